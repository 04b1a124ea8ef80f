/*
 * Follows the entry flow: the start screen buttons, the select screen's camera and gallery
 * buttons, the crop screen and the screen after it. The mode in GARVOLOR_Utils.blur_cut and the
 * picture in GARVOLOR_SelectOptionActivity.mainBitmap are statics shared between screens, so each
 * test sets them before building an activity. Results of started activities are fed back with
 * receiveResult to move the flow on.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;
import java.nio.file.Files;

/**
 * The start, the gallery pick (and the camera entry) and the crop.
 */
public class GARVOLOR_PickTest extends GARVOLOR_TestBase {

    static String next(Activity activity) {
        // Class name of the next started activity, which is removed from the queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startButtonsSetModeAndOpenScreens() {
        Activity main = Robolectric.buildActivity(GARVOLOR_MainActivity.class).setup().get();
        int[] buttons = {R.id.btnblur, R.id.btnautocut, R.id.btncreation};
        Class<?>[] screens = {GARVOLOR_SelectOptionActivity.class, GARVOLOR_SelectOptionActivity.class, GARVOLOR_CreationActivity.class};
        for (int i = 0; i < 3; i++) {
            // 7 is written by no button, so a button that leaves the flag alone shows up: blur
            // writes 0, auto-cut writes 1 and creations leaves 7.
            GARVOLOR_Utils.blur_cut = 7;
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
            assertEquals(i < 2 ? i : 7, GARVOLOR_Utils.blur_cut);
        }
    }

    @Test
    public void galleryPickGoesThroughCropToEditor() throws Exception {
        // Mode 0 is the one the blur button writes; after the crop, this path must reach the plain
        // edit screen.
        GARVOLOR_Utils.blur_cut = 0;
        Activity select = Robolectric.buildActivity(GARVOLOR_SelectOptionActivity.class).setup().get();
        select.findViewById(R.id.btncamera).performClick();
        assertEquals(GARVOLOR_CustomCameraActivity.class.getName(), next(select));
        select.findViewById(R.id.btngallery).performClick();
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image is written through the app's saver and handed back as a file URI.
        String path = GARVOLOR_MyUtils.saveBitmap(select, picture(60, 40), "pick");
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(GARVOLOR_CropActivity.class.getName(), crop.getComponent().getClassName());
        // Next on the real crop screen keeps the whole picture, only fitted to the crop view.
        Activity cropper = Robolectric.buildActivity(GARVOLOR_CropActivity.class, crop).setup().get();
        cropper.findViewById(R.id.btnnext).performClick();
        Bitmap kept = GARVOLOR_SelectOptionActivity.mainBitmap;
        // A 60x40 picture has an aspect ratio of 1.5; the kept bitmap must match it within 0.02
        // and keep the white top left pixel.
        assertEquals(1.5f, kept.getWidth() / (float) kept.getHeight(), 0.02f);
        assertEquals(Color.WHITE, kept.getPixel(0, 0));
        // The cropper's own result code is passed back to the select screen, which must then open
        // the editor.
        shadowOf(select).receiveResult(crop, shadowOf(cropper).getResultCode(), null);
        assertEquals(GARVOLOR_EditImageActivity.class.getName(), next(select));

        // A pick that does not decode.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        // Text saved under a .jpg name does not decode, so the screen must show the toast and
        // start nothing.
        Files.write(bad.toPath(), "not a picture".getBytes());
        select.findViewById(R.id.btngallery).performClick();
        pick = shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        assertEquals("Image Issue", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void cropTurnsAndCutsTheShownPicture() {
        // The crop screen reads mainBitmap, so it is set before the screen is built.
        GARVOLOR_SelectOptionActivity.mainBitmap = picture(300, 200);
        Activity cropper = Robolectric.buildActivity(GARVOLOR_CropActivity.class).setup().get();
        Bitmap shown = GARVOLOR_SelectOptionActivity.mainBitmap;
        cropper.findViewById(R.id.btnrotate).performClick();
        cropper.findViewById(R.id.btncrop).performClick();
        // The crop finishes on its own time, so the test waits for finishing before reading the
        // result.
        waitFor(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap out = GARVOLOR_SelectOptionActivity.mainBitmap;
        // Cut: smaller than shown. Turned: the white stripes at the top are now on the right, the
        // left edge is background.
        assertTrue(out.getWidth() < shown.getHeight() && out.getHeight() < shown.getHeight());
        int white = 0;
        // Every row's leftmost pixel must be blue, and more than a quarter of the rightmost column
        // must be white.
        for (int y = 0; y < out.getHeight(); y++) {
            white += out.getPixel(out.getWidth() - 1, y) == Color.WHITE ? 1 : 0;
            assertEquals(Color.BLUE, out.getPixel(0, y));
        }
        assertTrue(white > out.getHeight() / 4);
    }
}
