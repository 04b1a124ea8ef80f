package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GARVOLOR_ImageUtils {

    // Larger files are decoded at a power-of-two fraction so neither side exceeds this.
    private static final int MAX_SIDE = 2048;

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Decodes the file, downsampled if large; null when it can't be decoded. */
    public static Bitmap decodeBitmapFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
