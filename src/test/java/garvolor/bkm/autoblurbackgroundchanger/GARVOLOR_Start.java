/*
 * Renders the app's launcher screen under Robolectric and saves it as a PNG. The launch intent
 * names the activity class, which is built, set up and laid out on the configured 360x640dp xhdpi
 * screen; its decor view is then drawn into a bitmap written under target.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the Android host, launches the start screen as the launcher intent
 * does, and writes a PNG of it (run with: mvn test -Dtest=GARVOLOR_Start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GARVOLOR_Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("garvolor.bkm.autoblurbackgroundchanger");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity to resumed and visible, so the decor view has been measured
        // and laid out; without it the width and height are 0 and createBitmap throws.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        String path = System.getProperty("user.dir") + "/target/start-screen.png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen written to " + path);
    }
}
