/*
 * Pixelates a bitmap into square blocks whose side is given in dp and converted to pixels with
 * dp2px. getGridMosaic paints each block onto a new ARGB_8888 bitmap in the colour of that block's
 * top-left source pixel. It returns null when the source has zero width or height.
 */
package garvolor.bkm.autoblurbackgroundchanger.FastBlur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

public class GARVOLOR_MosaicBlur {


    public static Bitmap getGridMosaic(Context context, Bitmap bitmap, int blockSizeDp) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int blockSize = dp2px(context, blockSizeDp);
        if (width > 0 && height > 0) {
            Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mosaic);
            // Rounding up covers a partial last block: width 100 with 30 px blocks gives 4
            // columns, the last spanning 90 to 100.
            int columns = (int) Math.ceil((float) width / blockSize);
            int rows = (int) Math.ceil((float) height / blockSize);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Fill each block with the color of its top-left pixel
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    int left = column * blockSize;
                    int top = row * blockSize;
                    int right = left + blockSize;
                    // Edge blocks are clipped to the bitmap so drawRect never paints past it.
                    if (right > width) {
                        right = width;
                    }
                    int bottom = top + blockSize;
                    if (bottom > height) {
                        bottom = height;
                    }
                    // left and top are always inside the bitmap, since column and row stay below
                    // the rounded-up counts.
                    int pixel = bitmap.getPixel(left, top);
                    paint.setColor(pixel);
                    canvas.drawRect(new Rect(left, top, right, bottom), paint);
                }
            }
            canvas.save();
            return mosaic;
        } else {
            return null;
        }
    }

    /**
     * Scales dp by the display density and rounds to the nearest pixel, e.g. 10 dp at density 2.0
     * becomes 20 px.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
