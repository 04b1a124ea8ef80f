package garvolor.bkm.autoblurbackgroundchanger.FastBlur;

import android.graphics.Bitmap;

public class GARVOLOR_RadialBlur {

    /**
     * Zoom blur around (xCenter, yCenter): each pixel averages size samples taken along the ray
     * toward the centre, sample k stepping k * sigma of the distance. Returns a new bitmap.
     */
    public static Bitmap doRadialBlur1(Bitmap src, int xCenter, int yCenter, float sigma, int size) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = 0; k < size; k++) {
                    float t = k * sigma;
                    int sx = Math.round(x + (xCenter - x) * t);
                    int sy = Math.round(y + (yCenter - y) * t);
                    int c = in[Math.min(h - 1, Math.max(0, sy)) * w + Math.min(w - 1, Math.max(0, sx))];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[y * w + x] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | (b / size);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }
}
