/*
 * Drives the editor through Robolectric with native graphics, so bitmaps are really drawn and can
 * be compared pixel for pixel. Each test builds a fresh editor after clearing Constants.imgBitmap.
 * It then taps tools, list rows and seek bars, or sends touch events, and checks the resulting
 * bitmaps, colour filters and transforms. idle() and await() are shared with the other tests: idle
 * runs main-thread work that has been posted, and await repeats it while background tasks finish.
 */
package com.pelnoro.gardenphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnoro.gardenphotoeditor.Commons.Constants;
import com.pelnoro.gardenphotoeditor.Views.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditingActivityTest
{
    private EditingActivity editor;

    @Before
    public void setUp() {
        // Without this, static state could carry a photo over from an earlier test.
        Constants.imgBitmap = null;
        editor = Robolectric.buildActivity(EditingActivity.class).setup().get();
    }

    static void idle() {
        // Advances the paused main looper by 100 ms of virtual time and runs everything posted up
        // to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until done holds, while the app's AsyncTasks work in the background. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Gives up after 200 rounds, each with 20 ms of real sleep, so about four seconds.
            assertTrue(i < 200);
            idle();
            // The real sleep lets background threads run, which advancing virtual time alone does
            // not.
            Thread.sleep(20);
        }
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    /** Clicks a tool, then the row at position of the list the tool's panel shows. */
    private void pick(int tool, int panel, int list, int position) {
        view(tool).performClick();
        assertEquals(View.VISIBLE, view(panel).getVisibility());
        idle();
        RecyclerView recycler = view(list);
        // This lookup needs the layout that idle() performed; before layout it returns null.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Bitmap bitmapOf(View image) {
        // Assumes the view is an ImageView holding a BitmapDrawable; otherwise the cast fails.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    // The manifest's launcher entry opens the editor; a screenshot goes to target/.
    @Test
    public void launcherOpensTheEditor() throws Exception {
        // Uses the manifest's launcher intent, so the test fails if the launcher entry points
        // anywhere other than EditingActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnoro.gardenphotoeditor");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // The cast throws if the launcher is some other activity.
        EditingActivity started = (EditingActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        assertTrue(started.findViewById(R.id.linGallery).isShown());
        assertTrue(started.findViewById(R.id.linAddText).isShown());
        assertTrue(bitmapOf(started.findViewById(R.id.imgFrame)).sameAs(Constants.getFrames(started).get(0)));
        // No photo has been picked yet, so the photo view's drawable holds no bitmap.
        assertNull(bitmapOf(started.findViewById(R.id.imgPhoto)));
        ActionBar bar = started.getSupportActionBar();
        assertTrue(bar.isShowing());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        View screen = started.getWindow().getDecorView();
        ArrayList<View> save = new ArrayList<>();
        // Save is found by its text anywhere in the window, including a menu item in the action
        // bar.
        screen.findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(save.get(0).isShown());

        // A full-window screenshot drawn from the decor view and written as lossless PNG. mkdirs
        // creates target/ if it is missing.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void bannerAdStandsFirstInItsContainer() {
        LinearLayout container = view(R.id.native_ad_container);
        TextView ad = (TextView) container.getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
        // The ad is a dark-grey box with white text.
        assertEquals(Color.DKGRAY, ((ColorDrawable) ad.getBackground()).getColor());
        assertEquals(Color.WHITE, ad.getCurrentTextColor());
    }

    @Test
    public void photoMovesWithOneFingerAndScalesAndTurnsWithTwo() {
        ImageView photo = view(R.id.imgPhoto);
        // One finger moves from (10,10) to (40,30), so the translation becomes (30,20). ACTION_UP
        // changes nothing.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 30, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        // Touch points pass through the view's matrix, which now holds the (30,20) translation.
        // Both fingers shift alike, so the distances and angles below are not affected.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The second finger comes down at (200,100), given as index 1 in the action's
        // pointer-index bits. The listener records both points, 100 px apart along x.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Finger 1 moves to (100,300). The spread goes from 100 to 200 and the line turns from 0
        // to 90 degrees, which gives scale 2 and rotation 90.
        photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(2, photo.getScaleY(), 0.01);
        assertEquals(90, photo.getRotation(), 0.01);
        // A two-finger move only scales and turns, so the earlier drag stays unchanged.
        assertEquals(30, photo.getTranslationX(), 0.01);
    }

    /** A touch event with one finger per (x, y) pair, in the view's coordinates. */
    private static MotionEvent fingers(int action, float... xy) {
        // Pointer ids run from 0 to count minus 1, in the order of the pairs.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The two 1s are the x and y precision. The zeros leave meta state, buttons, device, edge
        // flags, source and flags unset.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tappedFrameShowsInTheFrameView() {
        // Frame row 1 must show the second asset frame. It is matched by pixels because getFrames
        // decodes new copies.
        pick(R.id.linFrame, R.id.linFrames, R.id.recFrames, 1);
        assertTrue(bitmapOf(view(R.id.imgFrame)).sameAs(Constants.getFrames(editor).get(1)));
    }

    @Test
    public void tappedStickerIsAddedAndMoves() {
        pick(R.id.linSticker, R.id.linStickers, R.id.recStickers, 2);
        ViewGroup stickers = view(R.id.stickerView);
        // The picked sticker becomes the first child of the sticker layer.
        View sticker = stickers.getChildAt(0);
        assertTrue(bitmapOf(sticker).sameAs(Constants.getStickers(editor).get(2)));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A one-finger drag of 20 px along x.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 25, 5, 0));
        assertEquals(20, sticker.getTranslationX(), 0.01);
    }

    @Test
    public void tappedGlareIsAddedAsSticker() {
        pick(R.id.linGlare, R.id.linGlares, R.id.recGlare, 1);
        ViewGroup stickers = view(R.id.stickerView);
        // Glares go into the same layer as stickers, one child per pick.
        assertEquals(1, stickers.getChildCount());
        assertTrue(bitmapOf(stickers.getChildAt(0)).sameAs(Constants.getGlares(editor).get(1)));
    }

    // A step tints with a MULTIPLY colour, 0 clears it.
    @Test
    public void colourBarsTintPhotoAndFrame() {
        // Runs the same checks for the photo panel and the frame colour panel.
        tints(R.id.linColorPhoto, R.id.linColPhoto, R.id.seekPhoto, R.id.imgPhoto);
        tints(R.id.linColorFrame, R.id.linColFrame, R.id.seekFrame, R.id.imgFrame);
    }

    private void tints(int tool, int panel, int seek, int image) {
        view(tool).performClick();
        assertEquals(View.VISIBLE, view(panel).getVisibility());
        SeekBar bar = view(seek);
        ImageView target = view(image);
        // Any non-zero step gives a MULTIPLY tint; its colour is not checked here.
        bar.setProgress(30);
        PorterDuffColorFilter tint = (PorterDuffColorFilter) target.getColorFilter();
        assertEquals(PorterDuff.Mode.MULTIPLY, tint.getMode());
        // Back at 0, the image's colour filter is removed entirely.
        bar.setProgress(0);
        assertNull(target.getColorFilter());
    }

    @Test
    public void contrastBarSetsSaturationFilter() {
        view(R.id.linContra).performClick();
        assertEquals(View.VISIBLE, view(R.id.linContrast).getVisibility());
        ((SeekBar) view(R.id.seekContrast)).setProgress(100);
        ColorMatrix expected = new ColorMatrix();
        expected.setSaturation(0.05f);
        ColorMatrix actual = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) view(R.id.imgPhoto)).getColorFilter()).getColorMatrix(actual);
        assertTrue(expected.equals(actual));
    }

    // The text is drawn in the picked font and the dragged colour, and the panel closes.
    @Test
    public void okDrawsTextStickerInChosenFontAndColour() {
        // Picks font row 2, then drags the colour bar to its left end, which yields red.
        pick(R.id.linAddText, R.id.linText, R.id.recFont, 2);
        SeekBar colours = view(R.id.imgColor);
        drag(colours, 0);
        ((TextView) view(R.id.edtText)).setText("Hi");
        // OK must both hide the text panel and add the sticker.
        view(R.id.imgOK).performClick();

        assertEquals(View.GONE, view(R.id.linText).getVisibility());
        Bitmap text = bitmapOf(((ViewGroup) view(R.id.textStickerView)).getChildAt(0));
        // The expected result is drawn by a detached StickerTextView with the same font and
        // colour, so the editor must produce exactly what textAsBitmap draws from these inputs.
        StickerTextView expected = new StickerTextView(editor, null);
        expected.textAsBitmap("Hi", Constants.getFonts(editor).get(2), Color.RED);
        assertTrue(text.sameAs(bitmapOf(expected.getChildAt(0))));
        // At least one fully red pixel must appear. Anti-aliased edges blend, but glyph interiors
        // keep the exact colour.
        assertTrue(holds(text, Color.RED));
    }

    // With no colour dragged, the sticker takes the field's white, not transparent.
    @Test
    public void textStickerIsWhiteUntilAColourIsDragged() {
        // No font row is picked and no colour is dragged, so only defaults apply.
        view(R.id.linAddText).performClick();
        ((TextView) view(R.id.edtText)).setText("Hi");
        view(R.id.imgOK).performClick();
        assertTrue(holds(bitmapOf(((ViewGroup) view(R.id.textStickerView)).getChildAt(0)), Color.WHITE));
    }

    /** Drags the bar's thumb to x, as a finger would. */
    private static void drag(SeekBar bar, float x) {
        // Down then up at the same x moves the thumb there, as a tap would. A y of 10 keeps the
        // touch inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    private static boolean holds(Bitmap bitmap, int color) {
        // Requires an exact ARGB match, scanning column by column and stopping at the first hit. A
        // blank bitmap returns false.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void upArrowLeavesTheEditor() {
        // The up arrow finishes the editor.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void brightnessLightensAboveHundredAndDarkensBelow() {
        // A value of 150 must give white at alpha 127 blended with SRC_OVER. A value of 40 must
        // give black at alpha 153 blended with SRC_ATOP, which keeps the image's own alpha.
        PorterDuffColorFilter light = EditingActivity.setBrightness(150);
        assertEquals(Color.argb(127, 255, 255, 255), light.getColor());
        assertEquals(PorterDuff.Mode.SRC_OVER, light.getMode());
        PorterDuffColorFilter dark = EditingActivity.setBrightness(40);
        assertEquals(Color.argb(153, 0, 0, 0), dark.getColor());
        assertEquals(PorterDuff.Mode.SRC_ATOP, dark.getMode());
    }
}
