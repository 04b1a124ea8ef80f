package garvolor.bkm.autoblurbackgroundchanger.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import garvolor.bkm.autoblurbackgroundchanger.R;

/**
 * A bitmap drawn through a matrix inside a view that fills its parent. One finger drags it, two
 * fingers scale and rotate it, and so does the resize handle. While in edit it shows a frame and
 * the delete (top left), top (top right) and resize (bottom right) controls. Touches that miss
 * the bitmap's visible pixels and the controls are not consumed, so stacked views below get them.
 */
abstract class GARVOLOR_StickerBase<V extends GARVOLOR_StickerBase<V>> extends View {

    /** The callbacks; each subclass's OperationListener narrows V to itself. */
    interface Listener<V> {
        void onDeleteClick();

        void onEdit(V view);

        void onTop(V view);
    }

    private static final int NONE = 0, DRAG = 1, PINCH = 2, RESIZE = 3;

    final Matrix mMatrix = new Matrix();
    private final float mFill;
    private final Bitmap mDeleteIcon, mTopIcon, mResizeIcon;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mCorners = new float[8];
    private Bitmap mBitmap;
    private Listener<V> mListener;
    private boolean mInEdit, mPlacePending;
    private int mMode = NONE;
    private float mLastX, mLastY, mLastDist, mLastAngle;

    /** fill: share of the view a freshly placed bitmap is scaled to fit. */
    GARVOLOR_StickerBase(Context context, float fill) {
        super(context);
        mFill = fill;
        mDeleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        mTopIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_top);
        mResizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
    }

    void setListener(Listener<V> listener) {
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    private V self() {
        return (V) this;
    }

    /** place: centre and fit afresh (done on the first layout if the view has no size yet). */
    void setBitmap(Bitmap bitmap, boolean place) {
        mBitmap = bitmap;
        if (place) {
            mPlacePending = true;
            placeIfSized();
        }
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    private void placeIfSized() {
        int w = getWidth(), h = getHeight();
        if (!mPlacePending || w == 0 || h == 0) return;
        mPlacePending = false;
        float s = Math.min(mFill * w / mBitmap.getWidth(), mFill * h / mBitmap.getHeight());
        mMatrix.setScale(s, s);
        mMatrix.postTranslate((w - mBitmap.getWidth() * s) / 2, (h - mBitmap.getHeight() * s) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfSized();
    }

    /** Bitmap corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(mCorners, src);
        return mCorners;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        if (!mInEdit) return;
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], mFramePaint);
        }
        drawIcon(canvas, mDeleteIcon, c[0], c[1]);
        drawIcon(canvas, mTopIcon, c[2], c[3]);
        drawIcon(canvas, mResizeIcon, c[4], c[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, mPaint);
    }

    private boolean onIcon(Bitmap icon, float cx, float cy, float x, float y) {
        return Math.hypot(x - cx, y - cy) <= icon.getWidth() * 0.75f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        // Only visible pixels count, so a drag on a cut-out's clear background reaches the neon frame below.
        return p[0] >= 0 && p[1] >= 0 && p[0] < mBitmap.getWidth() && p[1] < mBitmap.getHeight()
                && mBitmap.getPixel((int) p[0], (int) p[1]) >>> 24 > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mInEdit) {
                    float[] c = corners();
                    if (onIcon(mDeleteIcon, c[0], c[1], x, y)) {
                        if (mListener != null) mListener.onDeleteClick();
                        return true;
                    }
                    if (onIcon(mTopIcon, c[2], c[3], x, y)) {
                        bringToFront();
                        if (mListener != null) mListener.onTop(self());
                        return true;
                    }
                    if (onIcon(mResizeIcon, c[4], c[5], x, y)) {
                        // The handle scales and rotates about the bitmap's centre.
                        float[] m = centre();
                        mMode = RESIZE;
                        mLastDist = (float) Math.hypot(x - m[0], y - m[1]);
                        mLastAngle = angle(m[0], m[1], x, y);
                        return true;
                    }
                }
                if (!onBitmap(x, y)) return false;
                mMode = DRAG;
                mLastX = x;
                mLastY = y;
                if (mListener != null) mListener.onEdit(self());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mMode != NONE && event.getPointerCount() >= 2) {
                    mMode = PINCH;
                    mLastX = (event.getX(0) + event.getX(1)) / 2;
                    mLastY = (event.getY(0) + event.getY(1)) / 2;
                    mLastDist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    mLastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                } else if (mMode == PINCH && event.getPointerCount() >= 2) {
                    float mx = (event.getX(0) + event.getX(1)) / 2, my = (event.getY(0) + event.getY(1)) / 2;
                    float dist = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    float a = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mMatrix.postTranslate(mx - mLastX, my - mLastY);
                    scaleRotate(dist, a, mx, my);
                    mLastX = mx;
                    mLastY = my;
                } else if (mMode == RESIZE) {
                    float[] m = centre();
                    scaleRotate((float) Math.hypot(x - m[0], y - m[1]), angle(m[0], m[1], x, y), m[0], m[1]);
                }
                invalidate();
                return mMode != NONE;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == PINCH) {
                    // The finger that stays goes on dragging from where it is.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    mMode = DRAG;
                    mLastX = event.getX(keep);
                    mLastY = event.getY(keep);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMode = NONE;
                return true;
        }
        return false;
    }

    /** Scales by dist / mLastDist and rotates by the angle change, about (px, py). */
    private void scaleRotate(float dist, float angle, float px, float py) {
        if (mLastDist > 0 && dist > 0) {
            float s = dist / mLastDist;
            mMatrix.postScale(s, s, px, py);
            mLastDist = dist;
        }
        mMatrix.postRotate(angle - mLastAngle, px, py);
        mLastAngle = angle;
    }

    private float[] centre() {
        float[] p = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        mMatrix.mapPoints(p);
        return p;
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}
