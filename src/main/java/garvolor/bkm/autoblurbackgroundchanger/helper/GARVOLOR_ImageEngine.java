package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.List;
import java.util.Set;

import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_EditImageActivity;

/** Blur compositor for the blur editor: the original where the subject is, the blurred copy elsewhere. */
public class GARVOLOR_ImageEngine extends GARVOLOR_SubjectMask {

    public Bitmap execute(Bitmap original, Bitmap blurred, int radius, Set<PointF> points) {
        return apply(original, points, radius, pixels(original), pixels(blurred));
    }

    @Override
    List<PointF> publish(int width, int height) {
        GARVOLOR_EditImageActivity.bitwidth = width;
        GARVOLOR_EditImageActivity.bitheight = height;
        // Dropped, so the screen paints its red mask again from the new points after a stroke.
        GARVOLOR_EditImageActivity.redBitmap = null;
        return GARVOLOR_EditImageActivity.allredpath;
    }
}
