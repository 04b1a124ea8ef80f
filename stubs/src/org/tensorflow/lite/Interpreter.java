// Stand-in for TensorFlow Lite's org.tensorflow.lite.Interpreter, whose model runs through Android-only native
// code that can't load here. It does not read the model: it labels as subject (1) the pixels whose colour lies
// far from the mean colour of the picture's border, the rest 0. Input float[1][H][W][3] RGB 0..1,
// output float[1][H][W].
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
        float[] border = new float[3];
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                for (int c = 0; c < 3; c++) {
                    border[c] += in[y][x][c];
                }
                n++;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = 0;
                for (int c = 0; c < 3; c++) {
                    float e = in[y][x][c] - border[c] / n;
                    d += e * e;
                }
                out[y][x] = d > THRESHOLD * THRESHOLD ? 1f : 0f;
            }
        }
    }
}
