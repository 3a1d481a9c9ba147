/*
 * Runs the editor's save flow under Robolectric with native graphics, so bitmaps are really drawn,
 * written as JPEG and decoded again. Each test builds EditingActivity, lets its setup work settle
 * through EditingActivityTest.idle, clicks the save menu item, and then polls with
 * EditingActivityTest.await. The two success tests load a red photo into the static
 * Constants.imgBitmap first, and read the saved file back from the path in the intent that starts
 * ShareActivity. The failure test blocks the output folder and checks the toast instead.
 */
package com.pelnoro.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.pelnoro.gardenphotoeditor.Commons.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest
{
    /** Opens the editor on a red photo of the given size, saves, and returns ShareActivity's intent. */
    private Intent save(int width, int height, boolean frame) throws InterruptedException {
        // The photo reaches the editor only through this static field, so it is set before the
        // activity is built.
        Constants.imgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Constants.imgBitmap.eraseColor(Color.RED);
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        // With the frame drawable cleared, only the photo is saved, which the trim test relies on.
        if (!frame) {
            ((ImageView) editor.findViewById(R.id.imgFrame)).setImageDrawable(null);
        }
        EditingActivityTest.idle();
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // The share screen is not started at once, so this polls until it is;
        // getNextStartedActivity then takes that intent off the queue.
        EditingActivityTest.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        return shadowOf(editor).getNextStartedActivity();
    }

    // The whole square is saved as a JPEG under <external storage>/<app_name>/ and shared.
    @Test
    public void saveWritesTheSquareAndSharesIt() throws Exception {
        Intent shown = save(100, 100, true);
        assertEquals(ShareActivity.class.getName(), shown.getComponent().getClassName());
        // The saved path travels as the "file" string extra.
        File file = new File(shown.getStringExtra("file"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Garden Photo Editor"),
                file.getParentFile());
        // The name is eight digits, an underscore, six digits and ".jpeg".
        assertTrue(file.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // A square 100 x 100 photo with its frame fills the whole 320-pixel square.
        assertEquals(320, saved.getWidth());
        assertEquals(320, saved.getHeight());

        // ShareActivity is built from the very intent the editor sent.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shown).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.imgShare)).getDrawable());
        share.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the saved
        // file's Uri.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // The trim rule: a wide photo without a frame fills a 320 x 160 band in the middle of the square.
    @Test
    public void saveTrimsTheEmptyEdges() throws Exception {
        // The photo is 2:1, so at the full 320 width it is 160 high; trimming leaves only that
        // band.
        Bitmap saved = BitmapFactory.decodeFile(save(200, 100, false).getStringExtra("file"));
        assertEquals(320, saved.getWidth());
        assertEquals(160, saved.getHeight());
        // Red in both far corners shows that no empty margin is left; the loose threshold of 200
        // allows for JPEG loss.
        assertTrue(Color.red(saved.getPixel(0, 0)) > 200);
        assertTrue(Color.red(saved.getPixel(319, 159)) > 200);
    }

    // A save that can't write its file says so and opens no share screen.
    @Test
    public void failedWriteOpensNoShareScreen() throws Exception {
        // A plain file where the folder should be makes the write fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Garden Photo Editor").createNewFile());
        EditingActivity editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
        EditingActivityTest.idle();
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // A failed save shows a toast rather than starting an activity, so the test waits for the
        // toast.
        EditingActivityTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to save image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
