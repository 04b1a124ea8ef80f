/*
 * Displays a bitmap and lets the user paint a translucent red stroke over it with one finger.
 * While the finger moves, onTouchEvent extends the drawn path and records points spaced at most
 * half the brush radius apart. When the finger lifts, the path is cleared and finishStroke maps
 * the recorded points into the bitmap's pixel grid and passes them to the handler. The stroke list
 * and path are shared between touch handling and onDraw.
 */
package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shows a bitmap and lets the user paint strokes on it; a finished stroke's points go to the handler. */
public class GARVOLOR_BrushView extends ImageView {

    public interface DrawFinishedHadler {
        void finish(Set<PointF> points);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<PointF> stroke = new ArrayList<>();
    private int mBrushRadius;
    private int gravity;
    private DrawFinishedHadler drawFinishedHadler;

    public GARVOLOR_BrushView(Context context) {
        this(context, null);
    }

    public GARVOLOR_BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 0, 0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setmBrushRadius(GARVOLOR_SubjectMask.DEFAULT_RADIUS);
    }

    public void setmBrushRadius(int radius) {
        mBrushRadius = radius;
        // The width is the full diameter, so the drawn line covers the same band that circles of
        // this radius would along the stroke.
        paint.setStrokeWidth(2 * radius);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDrawFinishedHadler(DrawFinishedHadler handler) {
        drawFinishedHadler = handler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke.clear();
                stroke.add(new PointF(x, y));
                path.reset();
                path.moveTo(x, y);
                // With the round cap, this zero-length segment makes a single tap show as a dot.
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points every half radius along the segment, so the brush circles leave no gaps.
                PointF last = stroke.get(stroke.size() - 1);
                // Example: a radius of 20 gives a spacing of 10, so a 35 px move gives ceil(3.5) =
                // 4 new points, 8.75 px apart. Math.max keeps the spacing at least 1, so a radius
                // of 0 or 1 can't divide by zero. No movement gives 0 steps and adds nothing.
                int steps = (int) Math.ceil(Math.hypot(x - last.x, y - last.y) / Math.max(1, mBrushRadius / 2f));
                for (int i = 1; i <= steps; i++) {
                    stroke.add(new PointF(last.x + (x - last.x) * i / steps, last.y + (y - last.y) * i / steps));
                }
                path.lineTo(x, y);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The red line disappears when the finger lifts; only what the handler does
                    // with the points remains.
                    path.reset();
                    finishStroke();
                }
                break;
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes the view receive the MOVE and UP events that
        // follow.
        return true;
    }

    // Maps the stroke from view coordinates into the shown bitmap's pixels and hands it over.
    private void finishStroke() {
        Drawable d = getDrawable();
        // With no handler set or no drawable shown, the finished stroke is dropped.
        if (drawFinishedHadler == null || d == null) {
            return;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float sx = 1, sy = 1;
        if (d instanceof BitmapDrawable) {
            // Bitmap size over intrinsic size corrects for density scaling. For example, a bitmap
            // 1000 px wide with an intrinsic width of 500 gives sx = 2.
            sx = ((BitmapDrawable) d).getBitmap().getWidth() / (float) d.getIntrinsicWidth();
            sy = ((BitmapDrawable) d).getBitmap().getHeight() / (float) d.getIntrinsicHeight();
        }
        // Collected in a set, so the handler receives the points in no particular order.
        Set<PointF> points = new HashSet<>();
        float[] p = new float[2];
        for (PointF s : stroke) {
            // Padding is removed first because the image matrix places the drawable inside the
            // padded content area.
            p[0] = s.x - getPaddingLeft();
            p[1] = s.y - getPaddingTop();
            inverse.mapPoints(p);
            points.add(new PointF(p[0] * sx, p[1] * sy));
        }
        drawFinishedHadler.finish(points);
    }
}
