/*
 * Robolectric tests of the auto cut screen and of the cut it hands on. autoCut() starts the screen
 * on a 300 x 300 picture and waits for its first cut, and editor() follows Next into the cut
 * editor. drag, settle and slide drive the views, while shown and look read what they show. The
 * tests check the red mask over the subject, the cut left in GARVOLOR_Utils.mBitmap, and how brush
 * strokes change that cut.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

public class GARVOLOR_AutoCutTest extends GARVOLOR_TestBase {

    /** Auto cut as the picker starts it, after its first cut. */
    static GARVOLOR_AutoCutActivity autoCut() {
        // The activity reads its picture and mode from these statics, so they are set before it is
        // built; 1 selects auto cut.
        GARVOLOR_SelectOptionActivity.mainBitmap = picture(300, 300);
        GARVOLOR_Utils.blur_cut = 1;
        GARVOLOR_AutoCutActivity a = Robolectric.buildActivity(GARVOLOR_AutoCutActivity.class).setup().get();
        // Next being enabled is taken to mean the first cut is done.
        waitFor(() -> a.findViewById(R.id.btnnext).isEnabled());
        return a;
    }

    /** The cut editor as auto cut's Next starts it, once its loading is over. */
    static GARVOLOR_AutoCutEditingActivity editor() {
        GARVOLOR_AutoCutActivity a = autoCut();
        a.findViewById(R.id.btnnext).performClick();
        // The editor is built from the intent that auto cut started, so it sees the same extras.
        GARVOLOR_AutoCutEditingActivity e = Robolectric.buildActivity(GARVOLOR_AutoCutEditingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Two seconds of looper time let delayed posts run before the wait for the progress dialog
        // to close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !e.progress.isShowing());
        return e;
    }

    /** A touch from the first point through the others, given in the coordinates m maps to the view's. */
    static void drag(View v, Matrix m, float... xy) {
        settle();
        m.mapPoints(xy);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is DOWN, the last is UP and the rest are MOVE, so two pairs at one
            // point make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
    }

    /** Lets the views lay out and the posted work run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** The view as drawn. */
    static Bitmap look(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    static void slide(SeekBar s, int progress) {
        s.setProgress(progress);
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
    }

    @Test
    public void cutsOutSubjectWithRedMask() {
        GARVOLOR_AutoCutActivity a = autoCut();
        Bitmap shown = shown(a.findViewById(R.id.brushview));
        int w = shown.getWidth();
        // The point 42% of the way down the centre line lies on the subject, tinted red by the
        // mask: red is 255 and green is between 100 and 160.
        int subject = shown.getPixel(w / 2, w * 42 / 100);
        assertEquals(255, Color.red(subject));
        assertTrue(Color.green(subject) > 100 && Color.green(subject) < 160);
        assertEquals(Color.BLUE, shown.getPixel(w / 2, w * 9 / 10));

        a.findViewById(R.id.btnnext).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GARVOLOR_AutoCutEditingActivity.class.getName(), next.getComponent().getClassName());
        // The cut has the picture's size: the subject keeps its yellow, the background turns fully
        // clear, and the original stays whole.
        Bitmap cut = GARVOLOR_Utils.mBitmap;
        assertEquals(Color.YELLOW, cut.getPixel(w / 2, w * 42 / 100));
        assertEquals(0, Color.alpha(cut.getPixel(w / 2, w * 9 / 10)));
        assertEquals(Color.BLUE, GARVOLOR_Utils.mOriginalBitmap.getPixel(w / 2, w * 9 / 10));
    }

    @Test
    public void strokesCutOffAndEraseWithRadius() {
        GARVOLOR_AutoCutActivity a = autoCut();
        ImageView bv = a.findViewById(R.id.brushview);
        View busy = a.findViewById(R.id.layprogress);
        int w = shown(bv).getWidth(), y = w * 42 / 100, x = w / 2, low = w * 9 / 10;
        slide(a.findViewById(R.id.seekradius), 10);
        // Pressing erase and then cut off leaves cut off as the brush mode for the first tap.
        a.findViewById(R.id.btnerase).performClick();
        a.findViewById(R.id.btncutoff).performClick();
        drag(bv, bv.getImageMatrix(), x, y, x, y);
        waitFor(() -> busy.getVisibility() == View.GONE);
        // Right after the cut off, the shown pixel is plain yellow, with the red tint gone.
        assertEquals(Color.YELLOW, shown(bv).getPixel(x, y));
        a.findViewById(R.id.btnerase).performClick();
        drag(bv, bv.getImageMatrix(), x, low, x, low);
        waitFor(() -> busy.getVisibility() == View.GONE);

        a.findViewById(R.id.btnnext).performClick();
        assertEquals(GARVOLOR_AutoCutEditingActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap cut = GARVOLOR_Utils.mBitmap;
        // Cut off cleared the tapped subject spot and erase brought back the tapped background.
        // Points 25 pixels to the side are outside the radius-10 strokes and stay as they were.
        assertEquals(0, Color.alpha(cut.getPixel(x, y)));
        assertEquals(Color.YELLOW, cut.getPixel(x + 25, y));
        assertEquals(Color.BLUE, cut.getPixel(x, low));
        assertEquals(0, Color.alpha(cut.getPixel(x + 25, low)));
    }
}
