// Stand-in for the image cropper library's CropImageView (not on Maven Central): shows a bitmap,
// rotates it and crops it to a fixed crop window, drawn over the image: the part of the bitmap on
// screen, 10% in from each edge.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CropImageView extends FrameLayout {

    public enum ScaleType { CENTER_CROP }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap mBitmap;

        CropResult(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    private final ImageView mImageView;
    private final Paint mWindowPaint = new Paint();
    private Bitmap mBitmap;
    private OnCropImageCompleteListener mListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWindowPaint.setStyle(Paint.Style.STROKE);
        mWindowPaint.setColor(Color.WHITE);
        mWindowPaint.setStrokeWidth(3);
        setWillNotDraw(false);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        mImageView.setScaleType(ImageView.ScaleType.valueOf(scaleType.name()));
    }

    /** Turns the shown bitmap clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    /** Crops now and hands the result to the listener from the main looper, as an async crop would. */
    public void getCroppedImageAsync() {
        Rect window = cropWindow();
        final CropResult result = new CropResult(Bitmap.createBitmap(mBitmap, window.left, window.top, window.width(), window.height()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onCropImageComplete(CropImageView.this, result);
            }
        });
    }

    // The crop window in bitmap pixels: the part of the bitmap on screen, 10% in from each edge.
    private Rect cropWindow() {
        RectF shown = new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        Matrix toBitmap = new Matrix();
        mImageView.getImageMatrix().invert(toBitmap);
        toBitmap.mapRect(shown);
        shown.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        shown.inset(shown.width() / 10, shown.height() / 10);
        Rect window = new Rect();
        shown.round(window);
        return window;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBitmap != null) {
            RectF window = new RectF(cropWindow());
            mImageView.getImageMatrix().mapRect(window);
            window.offset(mImageView.getLeft(), mImageView.getTop());
            canvas.drawRect(window, mWindowPaint);
        }
    }
}
