package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the job tests share: a picture to work on and a wait that runs the main looper while the
 * screens' background tasks finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GARVOLOR_TestBase {

    @Before
    public void forgetStatics() {
        // Glide and FileProvider keep their setup in statics, while each test has its own app and storage.
        Glide.tearDown();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * A yellow square with a red stripe, on a plain blue background.
     */
    public static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        canvas.drawRect(width / 3f, height / 3f, width * 2 / 3f, height * 2 / 3f, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(width / 3f, height / 2f - 4, width * 2 / 3f, height / 2f + 4, paint);
        // Detail in the background, so a blur shows there.
        paint.setColor(Color.WHITE);
        for (int x = 0; x < width; x += 8) {
            canvas.drawRect(x, 0, x + 3, height / 4f, paint);
        }
        return bitmap;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
