package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.tensorflow.lite.Interpreter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Set;

/**
 * Shared part of GARVOLOR_ImageCutter and GARVOLOR_ImageEngine: the segmentation model and a subject
 * mask kept at the model's resolution. The first call detects the subject, later calls apply strokes.
 */
abstract class GARVOLOR_SubjectMask {

    public enum BrushMode { BLUR, ERASER }

    static final int DEFAULT_RADIUS = 30;
    private static final String MODEL = "segment.tflite";
    private static final int SIZE = 256;
    private static Interpreter interpreter;

    private BrushMode brushMode = BrushMode.BLUR;
    private boolean[] mask;

    public static synchronized void initialize(AssetManager assets, Context context) {
        try (InputStream in = assets.open(MODEL)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                bytes.write(chunk, 0, n);
            }
            ByteBuffer model = ByteBuffer.allocateDirect(bytes.size()).order(ByteOrder.nativeOrder());
            model.put(bytes.toByteArray()).rewind();
            interpreter = new Interpreter(model);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load " + MODEL, e);
        }
    }

    public boolean isInitialized() {
        return interpreter != null;
    }

    public void setBrushMode(BrushMode brushMode) {
        this.brushMode = brushMode;
    }

    /** Sets the screen's mask width and height and returns its list of subject points. */
    abstract List<PointF> publish(int width, int height);

    static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    /**
     * Updates the mask from the bitmap (first call) or the stroke (points and radius in the bitmap's
     * pixels), publishes it, and returns a bitmap of the bitmap's size: subject[i] where the subject
     * is, rest[i] elsewhere.
     */
    Bitmap apply(Bitmap bitmap, Set<PointF> points, int radius, int[] subject, int[] rest) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (mask == null) {
            mask = detect(bitmap);
        } else {
            float rx = Math.max(0.5f, radius * (float) SIZE / w), ry = Math.max(0.5f, radius * (float) SIZE / h);
            boolean join = brushMode == BrushMode.BLUR;
            for (PointF p : points) {
                float cx = p.x * SIZE / w, cy = p.y * SIZE / h;
                int y1 = Math.min(SIZE - 1, (int) (cy + ry)), x1 = Math.min(SIZE - 1, (int) (cx + rx));
                for (int y = Math.max(0, (int) Math.ceil(cy - ry)); y <= y1; y++) {
                    float dy = (y - cy) / ry;
                    for (int x = Math.max(0, (int) Math.ceil(cx - rx)); x <= x1; x++) {
                        float dx = (x - cx) / rx;
                        if (dx * dx + dy * dy <= 1f) {
                            mask[y * SIZE + x] = join;
                        }
                    }
                }
            }
        }
        List<PointF> list = publish(SIZE, SIZE);
        list.clear();
        for (int i = 0; i < mask.length; i++) {
            if (mask[i]) {
                list.add(new PointF(i % SIZE, i / SIZE));
            }
        }
        int[] out = new int[w * h];
        for (int y = 0, i = 0; y < h; y++) {
            int row = y * SIZE / h * SIZE;
            for (int x = 0; x < w; x++, i++) {
                out[i] = mask[row + x * SIZE / w] ? subject[i] : rest[i];
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    // Runs the model on the bitmap scaled to SIZE x SIZE: input RGB 0..1, output 1 where the subject is.
    private static synchronized boolean[] detect(Bitmap bitmap) {
        int[] p = pixels(Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true));
        float[][][][] input = new float[1][SIZE][SIZE][3];
        float[][][] output = new float[1][SIZE][SIZE];
        for (int i = 0; i < p.length; i++) {
            float[] rgb = input[0][i / SIZE][i % SIZE];
            rgb[0] = (p[i] >> 16 & 0xFF) / 255f;
            rgb[1] = (p[i] >> 8 & 0xFF) / 255f;
            rgb[2] = (p[i] & 0xFF) / 255f;
        }
        interpreter.run(input, output);
        boolean[] m = new boolean[SIZE * SIZE];
        for (int i = 0; i < m.length; i++) {
            m[i] = output[0][i / SIZE][i % SIZE] > 0.5f;
        }
        return m;
    }
}
