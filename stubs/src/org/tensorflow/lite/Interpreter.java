// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter, whose model runs through Android-only native
// code that can't load here. It does not read the model: it labels as subject (1) the pixels whose colour stands
// apart from all four border pixels straight left, right, above and below them (so detail that reaches the
// border stays background), the rest 0. Input float[1][H][W][3] RGB 0..1, output float[1][H][W].
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public class Interpreter {

    private static final float THRESHOLD = 0.25f;

    public Interpreter(ByteBuffer model) {
    }

    public void run(Object input, Object output) {
        float[][][] in = ((float[][][][]) input)[0];
        float[][] out = ((float[][][]) output)[0];
        int h = in.length, w = in[0].length;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] p = in[y][x];
                boolean apart = far(p, in[y][0]) && far(p, in[y][w - 1]) && far(p, in[0][x]) && far(p, in[h - 1][x]);
                out[y][x] = apart ? 1f : 0f;
            }
        }
    }

    private static boolean far(float[] a, float[] b) {
        float d = 0;
        for (int c = 0; c < 3; c++) {
            d += (a[c] - b[c]) * (a[c] - b[c]);
        }
        return d > THRESHOLD * THRESHOLD;
    }
}
