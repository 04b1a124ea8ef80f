// Stands in for RenderScript's blur intrinsic, whose kernel Robolectric runs as a no-op: forEach
// writes a Gaussian blur, of the radius set, of the input allocation's bitmap into the output's.
package garvolor.bkm.autoblurbackgroundchanger.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(ScriptIntrinsicBlur.class)
public class GARVOLOR_ShadowScriptIntrinsicBlur {

    @RealObject
    private ScriptIntrinsicBlur realBlur;
    private float radius;

    @Implementation
    protected void setRadius(float radius) {
        // The real method still checks the range (0, 25].
        reflector(BlurReflector.class, realBlur).setRadius(radius);
        this.radius = radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        // Allocations made from ARGB_8888 bitmaps share the bitmap's memory, as here.
        Allocation ain = ReflectionHelpers.getField(realBlur, "mInput");
        Bitmap in = ReflectionHelpers.getField(ain, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        int w = in.getWidth();
        int h = in.getHeight();
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        // Blurred premultiplied, like the real kernel, so transparent pixels lend no colour.
        int[] pixels = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        float[][] channels = new float[4][w * h];
        for (int p = 0; p < pixels.length; p++) {
            float a = (pixels[p] >>> 24) / 255f;
            channels[0][p] = pixels[p] >>> 24;
            channels[1][p] = ((pixels[p] >> 16) & 0xff) * a;
            channels[2][p] = ((pixels[p] >> 8) & 0xff) * a;
            channels[3][p] = (pixels[p] & 0xff) * a;
        }
        channels = pass(pass(channels, kernel, w, h, true), kernel, w, h, false);
        for (int p = 0; p < pixels.length; p++) {
            float a = channels[0][p];
            int argb = 0;
            if (a >= 0.5f) {
                argb = Math.round(a) << 24;
                for (int c = 1; c < 4; c++) {
                    argb |= Math.min(255, Math.round(channels[c][p] * 255f / a)) << (24 - 8 * c);
                }
            }
            pixels[p] = argb;
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    // One direction of the separable blur; samples past the edge repeat the edge pixel.
    private static float[][] pass(float[][] src, float[] kernel, int w, int h, boolean horizontal) {
        int r = kernel.length / 2;
        int step = horizontal ? 1 : w;
        int length = horizontal ? w : h;
        float[][] dst = new float[4][w * h];
        for (int c = 0; c < 4; c++) {
            for (int p = 0; p < w * h; p++) {
                int pos = horizontal ? p % w : p / w;
                float sum = 0;
                for (int i = -r; i <= r; i++) {
                    int q = Math.max(0, Math.min(length - 1, pos + i));
                    sum += kernel[i + r] * src[c][p + (q - pos) * step];
                }
                dst[c][p] = sum;
            }
        }
        return dst;
    }

    @ForType(ScriptIntrinsicBlur.class)
    interface BlurReflector {
        @Direct
        void setRadius(float radius);
    }
}
