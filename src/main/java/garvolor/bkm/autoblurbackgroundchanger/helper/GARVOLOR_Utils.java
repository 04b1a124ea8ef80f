/*
 * Static helpers and state shared by the screens: the screen size, with w() and h() scaling sizes
 * laid out for 1080 x 1920, the bitmaps and paths passed between screens, and bitmap operations
 * that leave their input as it is. enhanceImage and updateSat each build a ColorMatrix and hand it
 * to applyColorMatrix, and getImagePath goes through getPathFromUri.
 */
package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

public class GARVOLOR_Utils {

    // Screen size; w() and h() scale sizes laid out for a 1080 x 1920 screen.
    public static int width, height;
    /**
     * mBitmap gets the cut that auto cut's Next passes on, and mOriginalBitmap keeps the uncut
     * picture.
     */
    public static Bitmap mBitmap, mOriginalBitmap;
    public static Uri mUri;
    public static String path;
    // 0 = blur editor, 1 = auto cut.
    public static int blur_cut;
    public static int from_act;
    public static String savedImage;

    public static int w(int v) {
        // Multiplies before dividing, so integer rounding happens once: with width 720, w(300) =
        // 300 * 720 / 1080 = 200.
        return v * width / 1080;
    }

    public static int h(int v) {
        return v * height / 1920;
    }

    /** Scales the bitmap to fit inside maxW x maxH, keeping its aspect ratio. */
    public static Bitmap bitmapResize(Bitmap bitmap, int maxW, int maxH) {
        // The smaller ratio makes both sides fit: 4000 x 3000 into 1080 x 1920 gives 0.27, so 1080
        // x 810. A bitmap smaller than the box is scaled up.
        float ratio = Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight());
        // Each side is kept at least 1, since rounding a very thin bitmap can give 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Source pixels kept where the mask (scaled to the source's size) is opaque. */
    public static Bitmap getMask(Context context, Bitmap source, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mask, null, new Rect(0, 0, source.getWidth(), source.getHeight()), paint);
        // SRC_IN keeps the source only where the stretched mask has alpha, scaled by that alpha;
        // elsewhere the result stays clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }

    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** file:// gives its path; content:// is looked up in MediaStore's DATA column. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String result = null;
        // The result stays null when there is no cursor or no row, and getColumnIndexOrThrow
        // throws if DATA is absent.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return result;
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPathFromUri(context, uri);
    }

    /** RGB scaled by contrast, then brightness added; (1, 0) leaves the pixels as they are. */
    public static Bitmap enhanceImage(Bitmap bitmap, float contrast, float brightness) {
        // For each channel the value is contrast * value + brightness on 0..255, clamped: contrast
        // 1.2 and brightness 10 turn 100 into 130.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0});
        return applyColorMatrix(bitmap, cm);
    }

    public static Bitmap updateSat(Bitmap bitmap, float sat) {
        ColorMatrix cm = new ColorMatrix();
        // 0 gives grey, and 1 leaves the colours unchanged.
        cm.setSaturation(sat);
        return applyColorMatrix(bitmap, cm);
    }

    private static Bitmap applyColorMatrix(Bitmap bitmap, ColorMatrix cm) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
