/*
 * Stand-in for the image compressor library at the 2.x calls the app makes (the registry serves
 * only 3.x, whose calls differ): it scales a picture down and writes it as a JPEG. See README.md.
 */
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor
{
    /**
     * Fits the longer side to 1280, unlike Compressor 2.x, whose defaults cap width at 612 and
     * height at 816.
     */
    private static final int MAX_SIDE = 1280;
    private final Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    /** Writes a scaled-down JPEG copy of file into the app's cache folder and returns it. */
    public File compressToFile(File file) throws IOException {
        Bitmap bitmap = compressToBitmap(file);
        File compressed = new File(context.getCacheDir(), "compressed_" + file.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return compressed;
    }

    /** Decodes file and scales it so that its longer side fits MAX_SIDE. */
    public Bitmap compressToBitmap(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
