/*
 * Checks the helper routines the pick, cut and save flows rest on: resizing that keeps the aspect
 * ratio, cutting by mask, the saver returning null when it cannot write, and the radial blur. Each
 * builds its input from picture() or a hand-made bitmap and checks sizes or single pixels.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Environment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_RadialBlur;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;

/**
 * The rules the pick, cut and save paths rest on.
 */
public class GARVOLOR_HelpersTest extends GARVOLOR_TestBase {

    @Test
    public void bitmapResizeFitsInsideKeepingAspect() {
        // 300x100 into 90x120: width limits, scale 0.3, giving 90x30. For 100x300 height limits,
        // scale 0.4, giving 40x120.
        Bitmap wide = GARVOLOR_Utils.bitmapResize(picture(300, 100), 90, 120);
        assertEquals(90, wide.getWidth());
        assertEquals(30, wide.getHeight());
        Bitmap tall = GARVOLOR_Utils.bitmapResize(picture(100, 300), 90, 120);
        assertEquals(40, tall.getWidth());
        assertEquals(120, tall.getHeight());
    }

    @Test
    public void getMaskKeepsSourceOnlyWhereMaskIsOpaque() {
        Bitmap source = picture(40, 40);
        // A red mask at half the size, opaque on its left half only.
        Bitmap mask = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.RED);
        Canvas canvas = new Canvas(mask);
        canvas.clipRect(10, 0, 20, 20);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // The 20 px mask comes out stretched over the 40 px source. Mask x 7.5 (source x 15) is
        // opaque and kept, and mask x 12.5 (source x 25) is cleared and comes out transparent.
        Bitmap out = GARVOLOR_Utils.getMask(RuntimeEnvironment.getApplication(), source, mask);
        assertEquals(source.getPixel(15, 24), out.getPixel(15, 24));
        assertEquals(source.getPixel(1, 1), out.getPixel(1, 1));
        assertEquals(0, Color.alpha(out.getPixel(25, 24)));
        assertEquals(0, Color.alpha(out.getPixel(33, 1)));
    }

    @Test
    public void saveBitmapGivesNullWhenItCannotWrite() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A plain file where the app's folder should be.
        new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).createNewFile();
        assertNull(GARVOLOR_MyUtils.saveBitmap(app, picture(10, 10), "Img_"));
    }

    @Test
    public void radialBlurSmearsAwayFromCentreKeepingSize() {
        Bitmap source = picture(60, 60);
        // With the centre at (0, 0), pixel (1, 1) next to it is unchanged while (59, 10), far
        // away, changes; the size stays 60x60.
        Bitmap out = GARVOLOR_RadialBlur.doRadialBlur1(source, 0, 0, 0.01f, 10);
        assertEquals(60, out.getWidth());
        assertEquals(60, out.getHeight());
        assertEquals(source.getPixel(1, 1), out.getPixel(1, 1));
        assertNotEquals(source.getPixel(59, 10), out.getPixel(59, 10));
    }
}
