package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutActivity;

/** Subject mask for the auto cut screen: opaque where the subject is, transparent elsewhere. */
public class GARVOLOR_ImageCutter extends GARVOLOR_SubjectMask {

    private int brushRadius = DEFAULT_RADIUS;

    public void setBrushRadius(int brushRadius) {
        this.brushRadius = brushRadius;
    }

    public Bitmap execute(Bitmap bitmap, Set<PointF> points) {
        int[] opaque = new int[bitmap.getWidth() * bitmap.getHeight()];
        Arrays.fill(opaque, Color.WHITE);
        return apply(bitmap, points, brushRadius, opaque, new int[opaque.length]);
    }

    @Override
    List<PointF> publish(int width, int height) {
        GARVOLOR_AutoCutActivity.bitwid = width;
        GARVOLOR_AutoCutActivity.bithei = height;
        // Dropped, so the screen paints its red mask again from the new points after a stroke.
        GARVOLOR_AutoCutActivity.AutoCutBit = null;
        return GARVOLOR_AutoCutActivity.allredpath;
    }
}
