package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view; two fingers also pinch-scale and rotate it. */
public class GARVOLOR_MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY, lastDist, lastAngle;
    private int lastCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int n = Math.min(event.getPointerCount(), 2);
        // The first and last used pointer, mapped out of the view's own (moving) coordinates.
        float[] p = {event.getX(0), event.getY(0), event.getX(n - 1), event.getY(n - 1)};
        view.getMatrix().mapPoints(p);
        float cx = (p[0] + p[2]) / 2, cy = (p[1] + p[3]) / 2;
        float dist = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        // A change in the finger count only sets new reference values.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && n == lastCount) {
            view.setTranslationX(view.getTranslationX() + cx - lastX);
            view.setTranslationY(view.getTranslationY() + cy - lastY);
            if (n == 2 && lastDist > 0) {
                float scale = view.getScaleX() * dist / lastDist;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastX = cx;
        lastY = cy;
        lastDist = dist;
        lastAngle = angle;
        lastCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : n;
        return true;
    }
}
