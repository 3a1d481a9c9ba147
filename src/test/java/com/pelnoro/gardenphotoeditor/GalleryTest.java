package com.pelnoro.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.Commons.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
    /** The gallery in the media host's place: rows of _id, _data and _size, filtered by size. */
    public static class Gallery extends ContentProvider
    {
        /**
         * Static so the test can fill it while Robolectric owns the provider instance. setUp
         * clears it so rows don't carry over between tests.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_size"});
            for (Object[] row : rows) {
                // With no selection arguments every row is returned; otherwise only rows whose
                // _size exceeds the first argument. The (long) cast needs sizes stored as Long,
                // hence the L literals in the tests.
                if (args == null || (long) row[2] > Long.parseLong(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private EditingActivity editor;
    private ImageView photo;

    @Before
    public void setUp() {
        Constants.imgBitmap = null;
        Gallery.rows.clear();
        // Registered under the MediaStore authority, so the app's media queries reach this class
        // instead of the system provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        photo = editor.findViewById(R.id.imgPhoto);
    }

    private File image(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Solid blue, so the cropped result can be checked by its colour, allowing for JPEG noise.
        bitmap.eraseColor(Color.BLUE);
        File file = new File(editor.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) photo.getDrawable()).getBitmap();
    }

    // Gallery tool, picked image, crop screen, back to the editor's photo.
    @Test
    public void pickedPhotoIsCroppedIntoTheEditor() throws Exception {
        // A row with id 1 for a 400 by 300 image of 200000 bytes.
        Gallery.rows.add(new Object[]{1, image("garden.jpg", 400, 300).getPath(), 200000L});
        editor.findViewById(R.id.linGallery).performClick();
        ShadowActivity shadow = shadowOf(editor);
        // The gallery tool starts a chooser for a result with request code 10, wrapping an
        // ACTION_PICK intent.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(10, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Answers the chooser as if row 1 were chosen: the pick intent's data URI with /1
        // appended.
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The crop screen starts only after background work, so the looper is pumped until it
        // appears. The one-element array lets the lambda hand back the started intent.
        EditingActivityTest.await(() -> (crop[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(100, crop[0].requestCode);
        String path = crop[0].intent.getStringExtra("path");
        // The crop screen gets a path in the cache directory, not the gallery file's own path.
        assertTrue(path.startsWith(editor.getCacheDir().getPath()));

        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop[0].intent).setup().get();
        EditingActivityTest.idle();
        // Save stores the square snapshot in Constants.imgBitmap and finishes with RESULT_OK.
        shadowOf(cropper).clickMenuItem(R.id.menu_save);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
        assertEquals(Constants.imgBitmap.getWidth(), Constants.imgBitmap.getHeight());
        int middle = Constants.imgBitmap.getPixel(Constants.imgBitmap.getWidth() / 2, Constants.imgBitmap.getHeight() / 2);
        // The bounds are loose because JPEG compression shifts the blue slightly; the centre pixel
        // must still be strongly blue and hardly red.
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);

        shadow.receiveResult(crop[0].intent, Activity.RESULT_OK, null);
        // The editor shows the very bitmap object that the crop screen stored.
        assertSame(Constants.imgBitmap, shown());

        // A pick that can't be compressed leaves a toast and opens no crop screen.
        Gallery.rows.set(0, new Object[]{1, "/nowhere/broken.jpg", 200000L});
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        EditingActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load image /nowhere/broken.jpg", ShadowToast.getTextOfLatestToast());
        // No crop screen may have been started after the failure.
        assertNull(shadow.getNextStartedActivityForResult());
    }

    // Only images over 90000 bytes are drawn; an undecodable one leaves a toast.
    @Test
    public void shuffleShowsALargeImageOrToastsAFailure() throws Exception {
        // At 1000 bytes this image is below the size filter, so shuffle can pick only the
        // 100000-byte image.
        Gallery.rows.add(new Object[]{1, image("small.jpg", 10, 10).getPath(), 1000L});
        Gallery.rows.add(new Object[]{2, image("large.jpg", 300, 200).getPath(), 100000L});
        editor.findViewById(R.id.linShuffle).performClick();
        EditingActivityTest.await(() -> shown() != null);
        // A width of 300 shows that the large image was drawn.
        assertEquals(300, shown().getWidth());

        // With the only large row pointing at a missing file, shuffle must fail and show the
        // toast.
        Gallery.rows.set(1, new Object[]{2, "/nowhere/broken.jpg", 100000L});
        editor.findViewById(R.id.linShuffle).performClick();
        EditingActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to load image /nowhere/broken.jpg", ShadowToast.getTextOfLatestToast());
    }
}
