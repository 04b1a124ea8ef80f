/*
 * Checks the subject mask the image engine builds and edits, on the 256x256 test picture. run
 * calls execute with no points (x below 0) or one stroke point, and kept compares a result pixel
 * with the picture's (subject) or with 0 (background). The engine keeps its mask between calls,
 * and the tests read its size and points back from static fields of GARVOLOR_EditImageActivity.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageEngine;

/** The subject mask both engines share: detection, strokes within the radius, the screen's statics. */
public class GARVOLOR_SubjectMaskTest extends GARVOLOR_TestBase {

    final Bitmap picture = picture(256, 256);
    final Bitmap clear = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
    final GARVOLOR_ImageEngine engine = new GARVOLOR_ImageEngine();

    Bitmap run(float x, float y, int radius) {
        return engine.execute(picture, clear, radius,
                x < 0 ? new HashSet<>() : new HashSet<>(Collections.singleton(new PointF(x, y))));
    }

    void kept(Bitmap result, int x, int y, boolean subject) {
        assertEquals(x + "," + y, subject ? picture.getPixel(x, y) : 0, result.getPixel(x, y));
    }

    @Test
    public void firstCallDetectsAndPublishesTheSubject() {
        GARVOLOR_ImageEngine.initialize(RuntimeEnvironment.getApplication().getAssets(), null);
        Bitmap r = run(-1, 0, 10);
        kept(r, 128, 100, true);
        kept(r, 128, 128, true);
        kept(r, 20, 200, false);
        kept(r, 8, 20, false);
        assertEquals(256, GARVOLOR_EditImageActivity.bitwidth);
        assertEquals(256, GARVOLOR_EditImageActivity.bitheight);
        // The yellow square covers about pixels 85 to 170 on each axis, so the bounds allow one
        // pixel either side, and more than 6400 points means most of its area was found.
        int square = 0;
        for (PointF p : GARVOLOR_EditImageActivity.allredpath) {
            assertTrue(p.x >= 84 && p.x <= 171 && p.y >= 84 && p.y <= 171);
            square++;
        }
        assertTrue(square > 80 * 80);
    }

    @Test
    public void strokesActWithinTheRadiusOnTheKeptMask() {
        GARVOLOR_ImageEngine.initialize(RuntimeEnvironment.getApplication().getAssets(), null);
        run(-1, 0, 10);
        int detected = GARVOLOR_EditImageActivity.allredpath.size();
        engine.setBrushMode(GARVOLOR_ImageEngine.BrushMode.ERASER);
        // An eraser stroke of radius 10 at the centre clears pixels 8 away but not 12 away; a disk
        // of radius 10 holds about 314 pixels, hence the drop of over 250.
        Bitmap r = run(128, 128, 10);
        kept(r, 128, 128, false);
        kept(r, 136, 128, false);
        kept(r, 140, 128, true);
        assertTrue(GARVOLOR_EditImageActivity.allredpath.size() < detected - 250);
        // A call without points keeps the mask: no new detection.
        r = run(-1, 0, 10);
        kept(r, 128, 128, false);
        engine.setBrushMode(GARVOLOR_ImageEngine.BrushMode.BLUR);
        r = run(40, 220, 10);
        kept(r, 40, 220, true);
        kept(r, 40, 212, true);
        kept(r, 40, 206, false);
        kept(r, 128, 128, false);
    }
}
