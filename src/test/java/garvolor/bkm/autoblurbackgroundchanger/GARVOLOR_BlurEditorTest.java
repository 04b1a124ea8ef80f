/*
 * Robolectric tests of the blur editor, started in blur mode on a 300 x 240 picture. start()
 * builds the activity and waits for the first blurred result, and o holds the unedited picture
 * that the checks compare against. await() marks each later change by a new bitmap object in
 * setimg once the progress layer is gone. Helpers click list items, send touches and move the
 * strength slider. The tests cover the auto blur and its mask, strength, blur types, brush
 * strokes, overlays, filters, adjustments, stickers, a missing picture and saving.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

/** The blur editor's jobs, on the cropped picture the picker hands over. */
public class GARVOLOR_BlurEditorTest extends GARVOLOR_TestBase {

    /**
     * o is the editor's picture before any edit, and w and h are its size.
     */
    GARVOLOR_EditImageActivity a;
    Bitmap o;
    int w, h;

    void start() {
        // The activity reads its picture and mode from these statics; 0 selects the blur editor.
        GARVOLOR_SelectOptionActivity.mainBitmap = picture(300, 240);
        GARVOLOR_Utils.blur_cut = 0;
        a = Robolectric.buildActivity(GARVOLOR_EditImageActivity.class).setup().get();
        // await(null) accepts any first result other than mainBitmap itself.
        await(null);
        o = a.mainBitmap;
        w = o.getWidth();
        h = o.getHeight();
    }

    /** Waits until setimg shows a new picture and no task runs. */
    void await(Bitmap before) {
        // Bitmaps are compared by identity: any new bitmap object counts, even one with equal
        // pixels, while the unedited mainBitmap never does.
        waitFor(() -> a.findViewById(R.id.layprogress).getVisibility() == View.GONE
                && ((ImageView) a.findViewById(R.id.setimg)).getDrawable() != null && shown() != before
                && shown() != a.mainBitmap);
    }

    static Bitmap bitmap(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    Bitmap shown() {
        return bitmap(a.findViewById(R.id.setimg));
    }

    void click(int list, int position) {
        RecyclerView r = a.findViewById(list);
        // The holder exists only after the list has laid out and bound that position, hence the
        // wait.
        waitFor(() -> r.findViewHolderForAdapterPosition(position) != null);
        r.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0; recycle returns the event to the pool once it has
        // been dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static void drag(View v, float x, float y, float dx, float dy) {
        // One MOVE jumps straight to the end point, and UP lifts there.
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Sum of colour differences along a row of the white stripes at the top. */
    int stripes(Bitmap b) {
        int sum = 0;
        for (int x = 0; x < w; x++) {
            // Red differences are taken along height h/8; with w 300, a mean change over 20 per
            // pixel pushes the sum past 6000.
            sum += Math.abs(Color.red(b.getPixel(x, h / 8)) - Color.red(o.getPixel(x, h / 8)));
        }
        return sum;
    }

    void seek(int progress) {
        SeekBar s = a.findViewById(R.id.seekblur);
        // The stop callback is called by hand, since setProgress does not end a touch.
        s.setProgress(progress);
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
    }

    @Test
    public void autoBlurKeepsSubjectSharpAndMasksItRed() {
        start();
        Bitmap s = shown();
        // Two points inside the subject match the original exactly, so the subject stays sharp.
        assertEquals(o.getPixel(w / 2, h / 2 - 20), s.getPixel(w / 2, h / 2 - 20));
        assertEquals(o.getPixel(w / 2, h / 2), s.getPixel(w / 2, h / 2));
        // The background blurs: the subject glows into it and the stripes smear.
        assertNotEquals(o.getPixel(w / 3 - 4, h / 2 - 20), s.getPixel(w / 3 - 4, h / 2 - 20));
        assertTrue(stripes(s) > 20 * w);
        Bitmap m = bitmap(a.findViewById(R.id.brushview));
        int subject = m.getPixel(w / 2, h / 2 - 20);
        // In brushview the subject is tinted red (red 255, green under 160), while the two
        // background points keep their original colours.
        assertTrue(Color.red(subject) == 255 && Color.green(subject) < 160);
        assertEquals(o.getPixel(10, h - 10), m.getPixel(10, h - 10));
        assertEquals(o.getPixel(10, h / 8), m.getPixel(10, h / 8));
    }

    @Test
    public void strengthSliderRedoesTheBlur() {
        start();
        seek(2);
        // Strength 2 and then 51: the stronger blur must more than double the stripe difference,
        // and the weak one must still change something.
        await(shown());
        int weak = stripes(shown());
        seek(51);
        await(shown());
        assertTrue(weak > 0 && stripes(shown()) > 2 * weak);
    }

    @Test
    public void blurTypesMosaicRadialNormal() {
        start();
        a.findViewById(R.id.mosaic).performClick();
        await(shown());
        // Counts colour changes between neighbours along the stripe row. A mosaic keeps more than
        // 5 of them but under a quarter of the original's count, because its blocks repeat one
        // colour.
        int changes = 0, before = 0;
        for (int x = 1; x < w; x++) {
            changes += shown().getPixel(x, h / 8) != shown().getPixel(x - 1, h / 8) ? 1 : 0;
            before += o.getPixel(x, h / 8) != o.getPixel(x - 1, h / 8) ? 1 : 0;
        }
        assertTrue(changes > 5 && changes * 4 < before);

        // A zoom towards the top left corner: the subject smears to its lower right only.
        a.findViewById(R.id.radial).performClick();
        await(shown());
        // The strength bar is hidden for radial blur.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.seek_bg).getVisibility());
        int y = h / 2 - 20;
        // Left of the subject the picture stays as it was, while right of it the picture changes.
        assertEquals(o.getPixel(w / 3 - 4, y), shown().getPixel(w / 3 - 4, y));
        assertNotEquals(o.getPixel(w * 2 / 3 + 4, y), shown().getPixel(w * 2 / 3 + 4, y));

        a.findViewById(R.id.normal).performClick();
        await(shown());
        // Normal blur changes the left side again.
        assertNotEquals(o.getPixel(w / 3 - 4, y), shown().getPixel(w / 3 - 4, y));
    }

    @Test
    public void blurAndEraseStrokes() {
        start();
        a.findViewById(R.id.btnbrush).performClick();
        View brush = a.findViewById(R.id.brushview);
        assertEquals(View.VISIBLE, brush.getVisibility());
        a.findViewById(R.id.btnblur).performClick();
        // Drags across the subject at mid-height, from w/3 + 10 to 2w/3 - 10: with w 300 and h
        // 240, that is from (110, 120) to (190, 120).
        drag(brush, w / 3f + 10, h / 2f, w / 3f - 20, 0);
        await(shown());
        assertNotEquals(o.getPixel(w / 2, h / 2), shown().getPixel(w / 2, h / 2));
        // Beyond the brush radius the subject stays sharp; the red mask leaves the stroke.
        assertEquals(o.getPixel(w / 2, h / 3 + 2), shown().getPixel(w / 2, h / 3 + 2));
        assertEquals(o.getPixel(w / 2, h / 2 - 20), bitmap(brush).getPixel(w / 2, h / 2 - 20));
        // (150, 100) lies near the stroke and lost its mask, while (150, 82) keeps it.
        assertNotEquals(o.getPixel(w / 2, h / 3 + 2), bitmap(brush).getPixel(w / 2, h / 3 + 2));
        a.findViewById(R.id.btnerase).performClick();
        drag(brush, w / 3f + 10, h / 2f, w / 3f - 20, 0);
        await(shown());
        // Erasing over the same path makes the centre sharp again and puts the red mask back at
        // (w/2, h/2 - 20).
        assertEquals(o.getPixel(w / 2, h / 2), shown().getPixel(w / 2, h / 2));
        assertNotEquals(o.getPixel(w / 2, h / 2 - 20), bitmap(brush).getPixel(w / 2, h / 2 - 20));
    }

    @Test
    public void overlayAndNone() {
        start();
        View save = a.findViewById(R.id.savelay);
        // The colour of the savelay composite at a background corner, before any overlay.
        int plain = GARVOLOR_MyUtils.getBitmapFromView(save).getPixel(10, h - 10);
        a.findViewById(R.id.btnovrly).performClick();
        click(R.id.ovrly_recy, 0);
        ImageView effect = a.findViewById(R.id.img_effect);
        // The overlay image may come later, so the test waits for its drawable.
        waitFor(() -> effect.getDrawable() != null);
        // The orange overlay tints the blue background.
        assertTrue(Color.red(GARVOLOR_MyUtils.getBitmapFromView(save).getPixel(10, h - 10)) > 60);
        a.findViewById(R.id.iv_none_effect).performClick();
        // None clears the effect image, and the composite returns to exactly its earlier colour.
        assertNull(effect.getDrawable());
        assertEquals(plain, GARVOLOR_MyUtils.getBitmapFromView(save).getPixel(10, h - 10));
    }

    @Test
    public void filterTileAppliesFilter() {
        start();
        Bitmap blurred = shown();
        a.findViewById(R.id.btnfilter).performClick();
        click(R.id.filter_list, 3);
        // Waits for a bitmap other than the blurred one.
        await(blurred);
        // Filter 3 inverts the colours.
        int p = blurred.getPixel(10, 10), q = shown().getPixel(10, 10);
        assertEquals(Color.rgb(255 - Color.red(p), 255 - Color.green(p), 255 - Color.blue(p)), q);
        // The filter covers the subject too: its centre now reads blue.
        assertEquals(Color.BLUE, shown().getPixel(w / 2, h / 2 - 20));
    }

    @Test
    public void brightnessAndSaturation() {
        start();
        Bitmap blurred = shown();
        a.findViewById(R.id.btnadjst).performClick();
        SeekBar bright = a.findViewById(R.id.seek_bright), sat = a.findViewById(R.id.seek_sat);
        bright.setProgress(200);
        // Brightness 200 turns the blue background corner into (50, 50, 255).
        assertEquals(Color.rgb(50, 50, 255), shown().getPixel(10, h - 10));
        bright.setProgress(150);
        // 150 is the neutral point: sameAs finds the result equal in size, config and pixels to
        // the blurred picture.
        assertTrue(blurred.sameAs(shown()));
        sat.setProgress(0);
        // Saturation 0 makes the subject pixel grey, equal in all three channels. 100 then
        // restores the blurred picture, with brightness still at its neutral point.
        int grey = shown().getPixel(w / 2, h / 2 - 20);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        sat.setProgress(100);
        assertTrue(blurred.sameAs(shown()));
    }

    @Test
    public void stickersAddMoveTopDelete() {
        start();
        a.findViewById(R.id.btnsticker).performClick();
        FrameLayout frame = a.findViewById(R.id.frame);
        click(R.id.sticker_list, 0);
        click(R.id.sticker_list, 1);
        // Waits until both stickers are children of the frame and the second is laid out.
        waitFor(() -> frame.getChildCount() == 2 && frame.getChildAt(1).getWidth() > 0);
        View first = frame.getChildAt(0), second = frame.getChildAt(1);
        // Placed centred at half the frame: side 0.5 * min(w, h), corners around the centre.
        float side = Math.min(w, h) / 2f, left = (w - side) / 2, top = (h - side) / 2;
        Bitmap before = GARVOLOR_MyUtils.getBitmapFromView(frame);
        // (220, 130) lies outside both stickers, so the frame is clear there.
        assertEquals(0, Color.alpha(before.getPixel(w / 2 + 70, h / 2 + 10)));
        // The second (on top) is dragged off the first; it moves with the finger and uncovers the first.
        drag(frame, w / 2f, h / 2f, 70, 10);
        Bitmap after = GARVOLOR_MyUtils.getBitmapFromView(frame);
        assertEquals(before.getPixel(w / 2, h / 2), after.getPixel(w / 2 + 70, h / 2 + 10));
        assertEquals(Color.rgb(224, 32, 32), after.getPixel(w / 2, h / 2));
        // Touch the first where the second no longer is, then its top control: where the two
        // overlap, the first now shows over the second.
        touch(frame, MotionEvent.ACTION_DOWN, left + 15, h / 2f);
        touch(frame, MotionEvent.ACTION_UP, left + 15, h / 2f);
        // At (180, 120) the two stickers overlap, and the second still shows over the first.
        assertNotEquals(Color.rgb(224, 32, 32), GARVOLOR_MyUtils.getBitmapFromView(frame).getPixel(w / 2 + 30, h / 2));
        // (210, 60) is the first sticker's top right corner, where its top control sits; it moves
        // the first to the end of mViews and of the frame's children.
        touch(frame, MotionEvent.ACTION_DOWN, left + side, top);
        assertSame(first, a.mViews.get(1));
        assertSame(first, frame.getChildAt(1));
        assertEquals(Color.rgb(224, 32, 32), GARVOLOR_MyUtils.getBitmapFromView(frame).getPixel(w / 2 + 30, h / 2));
        // The delete control of the one in edit removes it.
        touch(frame, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(1, frame.getChildCount());
        assertSame(second, frame.getChildAt(0));
        assertEquals(1, a.mViews.size());
    }

    @Test
    public void missingPictureShowsImageIssue() {
        // With a null picture, the toast must appear once the queued work runs.
        GARVOLOR_SelectOptionActivity.mainBitmap = null;
        Robolectric.buildActivity(GARVOLOR_EditImageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image Issue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextSavesAndOpensShareScreen() throws Exception {
        start();
        View save = a.findViewById(R.id.savelay), busy = a.findViewById(R.id.layprogress);
        // A file where the app's folder goes makes the save fail: the progress goes and the editor stays.
        File block = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        assertTrue(block.createNewFile());
        a.findViewById(R.id.btnnext).performClick();
        // The failed save hides the progress at once and starts nothing.
        assertEquals(View.GONE, busy.getVisibility());
        assertNull(shadowOf(a).peekNextStartedActivity());
        assertTrue(block.delete());
        // With the blocking file gone, the save goes through and the share screen starts.
        a.findViewById(R.id.btnnext).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Once the share screen opens, the editor below is no longer covered.
        waitFor(() -> busy.getVisibility() == View.GONE);
        assertEquals(GARVOLOR_ShareDeleteActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // savedImage names a file inside a folder named after the app. The file has the width of
        // savelay, and its pixels match setimg at a subject point and at a background point.
        File file = new File(GARVOLOR_Utils.savedImage);
        assertEquals(a.getString(R.string.app_name), file.getParentFile().getName());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(file));
        assertNotNull(saved);
        assertEquals(save.getWidth(), saved.getWidth());
        assertEquals(shown().getPixel(w / 2, h / 2 - 20), saved.getPixel(w / 2, h / 2 - 20));
        assertEquals(shown().getPixel(10, 10), saved.getPixel(10, 10));
    }
}
