/*
 * Exercises the auto-cut editor, opened afresh by editor() before each test: blur modes,
 * background choices, neon frame, overlay, filter, adjustments, stickers and save. Nearly every
 * check renders a view and reads pixels. The assertions show the picture's white-striped top,
 * yellow at about 42% of its height and blue lower down. The current cut-out is reached through
 * the activity's static mCurrentView2. point() scales fractions by the source bitmap size and maps
 * them with the view's matrix, which lets taps and cutPixel() reach the subject at fixed spots.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.drag;
import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.editor;
import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.look;
import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.settle;
import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.shown;
import static garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;
import garvolor.bkm.autoblurbackgroundchanger.sticker.GARVOLOR_StickerView;
import garvolor.bkm.autoblurbackgroundchanger.sticker.GARVOLOR_StickerView_New;

public class GARVOLOR_CutEditorTest extends GARVOLOR_TestBase {

    /**
     * The editor under test, replaced by open() before every test.
     */
    GARVOLOR_AutoCutEditingActivity e;

    @Before
    public void open() {
        e = editor();
    }

    <T extends View> T view(int id) {
        return e.findViewById(id);
    }

    void tile(int list, int position) {
        ((RecyclerView) view(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    /** Pixel (fx, fy) of the current cut-out's bitmap, as its view draws it. */
    static int cutPixel(float fx, float fy) {
        GARVOLOR_StickerView_New v = GARVOLOR_AutoCutEditingActivity.mCurrentView2;
        float[] p = point(v, fx, fy);
        return look(v).getPixel((int) p[0], (int) p[1]);
    }

    /** A point of the cut-out's bitmap (as fractions of its size) in its view's coordinates. */
    static float[] point(GARVOLOR_StickerView_New v, float fx, float fy) {
        // Fractions are scaled by the size of the shared GARVOLOR_Utils.mBitmap, then mapped
        // through v.getMatrix(). For example, (1, 0) is the bitmap's top right corner, which the
        // copy test taps.
        float[] p = {fx * GARVOLOR_Utils.mBitmap.getWidth(), fy * GARVOLOR_Utils.mBitmap.getHeight()};
        v.getMatrix().mapPoints(p);
        return p;
    }

    /** The right end of the opaque subject on the view's middle row, as drawn (the edit frame is white). */
    static int edge(View v) {
        Bitmap b = look(v);
        int x = b.getWidth() - 1;
        // Walks left from the last column along the middle row, passing white pixels and any that
        // are not fully opaque, and stops at the first opaque non-white pixel.
        for (int p; (p = b.getPixel(x, b.getHeight() / 2)) == Color.WHITE || Color.alpha(p) < 255; ) {
            x--;
        }
        return x;
    }

    static int low(View v) {
        // Samples the middle column three quarters of the way down, where the background test
        // expects the chosen background colour.
        return look(v).getPixel(v.getWidth() / 2, v.getHeight() * 3 / 4);
    }

    static void tap(View v, float[] p) {
        // A tap is a drag that starts and ends at the same point, with an identity matrix.
        drag(v, new Matrix(), p[0], p[1], p[0], p[1]);
    }

    /** Max minus min red along 20 px of a row of the white-striped top, from x0. */
    static int spread(Bitmap b, int x0) {
        // A sharp stripe edge gives a spread near 255 and blur lowers it. The row at a tenth of
        // the height lies in the striped top.
        int min = 255, max = 0;
        for (int x = x0; x < x0 + 20; x++) {
            int r = Color.red(b.getPixel(x, b.getHeight() / 10));
            min = Math.min(min, r);
            max = Math.max(max, r);
        }
        return max - min;
    }

    @Test
    public void blurTypesAndStrength() {
        ImageView bg = view(R.id.bg_view);
        SeekBar strength = view(R.id.seekblur);
        slide(strength, 8);
        int weak = spread(shown(bg), 200);
        slide(strength, 51);
        int strong = spread(shown(bg), 200);
        // Strength 8 must already soften the stripes below 200, and strength 51 must more than
        // halve that spread again.
        assertTrue(weak < 200 && strong < weak / 2);
        view(R.id.mosaic).performClick();
        Bitmap mosaic = shown(bg);
        // Neighbouring blocks must differ, so the mosaic is not one flat colour.
        assertNotEquals(mosaic.getPixel(0, 30), mosaic.getPixel(25, 30));
        // Blocks of 25 px: progress 51 gives 51 * 25 / 51 dp, at density 1.
        for (int x = 0; x < 60; x++) {
            assertEquals(mosaic.getPixel(x / 25 * 25, 30), mosaic.getPixel(x, 30));
        }
        // The zoom blur grows with the distance from its centre, the top left corner.
        view(R.id.radial).performClick();
        // At x 0, next to the centre, the stripes stay sharp (over 200). At x 200 they are smeared
        // (under 150).
        assertTrue(spread(shown(bg), 0) > 200 && spread(shown(bg), 200) < 150);
        // Choosing the radial mode hides the seek_bg bar but keeps its space.
        assertEquals(View.INVISIBLE, view(R.id.seek_bg).getVisibility());
    }

    @Test
    public void backgroundTileGalleryAndBlur() throws Exception {
        ImageView bg = view(R.id.bg_view);
        view(R.id.btnbg).performClick();
        tile(R.id.bg_list, 1);
        // Background tile 1 must put exactly this colour at the low sample point.
        waitFor(() -> low(bg) == Color.rgb(240, 224, 160));

        // A 40 px green PNG in the cache dir is used as the gallery result.
        File file = new File(e.getCacheDir(), "green.png");
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
        // The gallery must be opened for result with code 205 and ACTION_PICK on the external
        // images URI. Answering with the file URI must turn the background green.
        assertEquals(205, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> low(bg) == Color.GREEN);

        view(R.id.iv_blur).performClick();
        // The blur runs behind a progress dialog. Once the dialog closes, the shown background
        // must equal e.Bgbit pixel for pixel.
        waitFor(() -> !e.progress.isShowing());
        assertTrue(shown(bg).sameAs(e.Bgbit));
    }

    @Test
    public void neonFrame() {
        ImageView neon = view(R.id.img_neon);
        view(R.id.btnneon).performClick();
        tile(R.id.neon_recy, 0);
        waitFor(() -> neon.getDrawable() != null);
        Bitmap frame = look(neon);
        int cyan = 0;
        // Counts exact cyan pixels across the frame's middle row; a count above zero shows the
        // neon was drawn there.
        for (int i = 0; i < frame.getWidth(); i++) {
            cyan += frame.getPixel(i, frame.getHeight() / 2) == Color.CYAN ? 1 : 0;
        }
        assertTrue(cyan > 0);
        // A drag on the cut-out's clear background goes through it to the neon frame below.
        drag(view(R.id.lay_img), new Matrix(), 30, 250, 60, 270, 60, 270);
        // The neon's offsets equal the drag distance: 60 - 30 across and 270 - 250 down.
        assertEquals(30, neon.getTranslationX(), 0.01);
        assertEquals(20, neon.getTranslationY(), 0.01);
        view(R.id.iv_none_neon).performClick();
        assertNull(neon.getDrawable());
    }

    @Test
    public void cutOutCopiesUpToSixAndKeepsOne() {
        ViewGroup frame = view(R.id.frame);
        for (int i = 0; i < 6; i++) {
            GARVOLOR_StickerView_New current = GARVOLOR_AutoCutEditingActivity.mCurrentView2;
            // Each tap is on the top right corner of whichever cut-out is current. Five taps add
            // copies up to six views, and the sixth tap is refused with the toast.
            tap(current, point(current, 1, 0));
        }
        assertEquals(6, frame.getChildCount());
        assertEquals("Max Stickers Added", ShadowToast.getTextOfLatestToast());
        // Walks the copies from last to first: a tap on the subject at (.5, .42) selects each one,
        // and a tap on its corner (0, 0) deletes it. The last one, the default, refuses, so
        // exactly one child is left.
        for (int i = 5; i >= 0; i--) {
            GARVOLOR_StickerView_New copy = (GARVOLOR_StickerView_New) frame.getChildAt(i);
            tap(copy, point(copy, .5f, .42f));
            tap(copy, point(copy, 0, 0));
            // Filters and adjustments keep acting on a cut-out that is shown.
            assertEquals(frame, GARVOLOR_AutoCutEditingActivity.mCurrentView2.getParent());
        }
        assertEquals(1, frame.getChildCount());
        assertEquals("You Can Not Delete Default Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayAndNone() {
        ImageView overlay = view(R.id.img_effect);
        view(R.id.btnovrly).performClick();
        tile(R.id.ovrly_recy, 0);
        waitFor(() -> overlay.getDrawable() != null);
        // Pixel (100, 100) must be semi-transparent, with alpha from 51 to 119, and full red.
        int c = look(overlay).getPixel(100, 100);
        assertTrue(Color.alpha(c) > 50 && Color.alpha(c) < 120 && Color.red(c) == 255);
        view(R.id.iv_none_effect).performClick();
        assertNull(overlay.getDrawable());
    }

    @Test
    public void filterKeepsPlace() {
        GARVOLOR_StickerView_New cut = GARVOLOR_AutoCutEditingActivity.mCurrentView2;
        // x is the subject's right edge on the middle row. Dragging from 10 px inside it by 40
        // across and 10 down must move the edge to x + 40.
        int y = cut.getHeight() / 2, x = edge(cut);
        drag(cut, new Matrix(), x - 10, y, x + 30, y + 10, x + 30, y + 10);
        assertEquals(x + 40, edge(cut));
        view(R.id.btnfilter).performClick();
        // Filter tile 3 is applied behind the progress dialog. The cut-out must keep the moved
        // place, and x + 35 on the row must then read blue.
        tile(R.id.filter_list, 3);
        waitFor(() -> !e.progress.isShowing());
        assertEquals(x + 40, edge(cut));
        assertEquals(Color.BLUE, look(cut).getPixel(x + 35, y));
    }

    @Test
    public void brightnessAndSaturation() {
        int before = cutPixel(.5f, .42f);
        SeekBar bright = view(R.id.seek_bright), sat = view(R.id.seek_sat);
        // Progress 250 must push the sampled spot to (255, 255, 100), and 150 must give back the
        // original, so 150 is the neutral brightness.
        bright.setProgress(250);
        assertEquals(Color.rgb(255, 255, 100), cutPixel(.5f, .42f));
        bright.setProgress(150);
        assertEquals(before, cutPixel(.5f, .42f));
        // Saturation 0 must give a grey with equal red and blue above 100, and 100 must give back
        // the original, so 100 is the neutral saturation.
        sat.setProgress(0);
        int grey = cutPixel(.5f, .42f);
        assertTrue(Color.red(grey) == Color.blue(grey) && Color.red(grey) > 100);
        sat.setProgress(100);
        assertEquals(before, cutPixel(.5f, .42f));
    }

    @Test
    public void stickersAddSelectMoveDelete() {
        ViewGroup frame = view(R.id.frame);
        view(R.id.btnsticker).performClick();
        tile(R.id.sticker_list, 0);
        GARVOLOR_StickerView first = GARVOLOR_AutoCutEditingActivity.mCurrentView;
        float x = first.getWidth() / 2f, y = first.getHeight() / 2f;
        int red = Color.rgb(224, 32, 32);
        // Sticker 0 draws this red at its centre.
        assertEquals(red, look(first).getPixel((int) x, (int) y));
        // A 100 px drag right moves the sticker: the old centre becomes transparent and the red is
        // found 100 px further right.
        drag(first, new Matrix(), x, y, x + 100, y, x + 100, y);
        assertEquals(0, Color.alpha(look(first).getPixel((int) x, (int) y)));
        assertEquals(red, look(first).getPixel((int) x + 100, (int) y));
        tile(R.id.sticker_list, 1);
        // The frame now holds the cut-out and two stickers, and the new sticker is current until
        // the first one is tapped again.
        assertEquals(3, frame.getChildCount());
        assertNotEquals(first, GARVOLOR_AutoCutEditingActivity.mCurrentView);
        tap(first, new float[]{x + 100, y});
        assertEquals(first, GARVOLOR_AutoCutEditingActivity.mCurrentView);
        // The delete control sits on the sticker's top left corner, where the red disc's box starts.
        Bitmap drawn = look(first);
        // Steps left and then up from the moved centre while the pixels stay red, ending at the
        // disc's left and top bounds.
        int left = (int) x + 100, top = (int) y;
        while (drawn.getPixel(left - 1, (int) y) == red) left--;
        while (drawn.getPixel((int) x + 100, top - 1) == red) top--;
        tap(first, new float[]{left, top});
        // A tap on that corner removes the sticker from the frame, leaving two children.
        assertEquals(2, frame.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void saveWritesScreenAndOpensShare() throws Exception {
        View busy = view(R.id.layprogress);
        // A file where the app's folder goes makes the save fail: the progress goes and the editor stays.
        File block = new File(Environment.getExternalStorageDirectory(), e.getString(R.string.app_name));
        assertTrue(block.createNewFile());
        // While the blocking file exists, the next button must leave the progress layout GONE and
        // start nothing.
        view(R.id.btnnext).performClick();
        assertEquals(View.GONE, busy.getVisibility());
        assertNull(shadowOf(e).peekNextStartedActivity());
        assertTrue(block.delete());
        // With the file removed, the save goes ahead; the test waits for the share-screen intent
        // and for the progress layout to hide.
        view(R.id.btnnext).performClick();
        waitFor(() -> shadowOf(e).peekNextStartedActivity() != null);
        waitFor(() -> busy.getVisibility() == View.GONE);
        assertEquals(GARVOLOR_ShareDeleteActivity_autocrop.class.getName(),
                shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        File saved = new File(GARVOLOR_Utils.savedImage);
        // The image is written into a folder named after app_name and is as wide as lay_img.
        // Yellow at 42% and blue at 85% of its height show the cut-out was drawn over the
        // background.
        assertEquals(e.getString(R.string.app_name), saved.getParentFile().getName());
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        View img = view(R.id.lay_img);
        assertEquals(img.getWidth(), b.getWidth());
        assertEquals(Color.YELLOW, b.getPixel(b.getWidth() / 2, b.getHeight() * 42 / 100));
        assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() * 85 / 100));
    }
}
