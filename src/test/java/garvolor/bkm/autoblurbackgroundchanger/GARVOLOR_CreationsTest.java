/*
 * Covers the screens that show saved work: the two share/delete screens, the creations grid and
 * the slider preview. save() makes each picture by writing a one-colour bitmap through the app's
 * own saver and dating the file, so the test controls which creation counts as newest. Results are
 * judged by the colour drawn in the middle of a view. A share passes when the chooser's content
 * URI reads back the file's exact bytes. Leaving a screen passes when it starts the start screen
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes itself.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The saved image, my creations and the preview.
 */
public class GARVOLOR_CreationsTest extends GARVOLOR_TestBase {

    // A one-colour picture saved into the app's folder as the editors save, dated at the given time.
    static String save(int color, long time) {
        // A 40 by 30 bitmap is enough to have a well-defined middle pixel.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        String path = GARVOLOR_MyUtils.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, "Img_" + time + "_");
        // The same time goes into both the name prefix and the file date, so a larger time means
        // newer by either measure; the tests use 1000, 2000 and 3000.
        new File(path).setLastModified(time);
        return path;
    }

    // The colour in the middle of the view as drawn.
    static int middle(View view) {
        // The view is rendered to a bitmap, so the colour read is the one drawn after any scaling,
        // not the source picture's.
        Bitmap shot = GARVOLOR_MyUtils.getBitmapFromView(view);
        return shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
    }

    // Share sent the file through a chooser, as a content URI that reads back the file.
    static void assertShares(Activity activity, String path) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream sent = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), sent.readAllBytes());
        }
    }

    // The activity finished and opened the start screen over what it came from.
    static void assertHome(Activity activity) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(GARVOLOR_MainActivity.class.getName(), home.getComponent().getClassName());
        // The mask tests only that CLEAR_TOP is set, whatever other flags are present.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedImageShownSharedDeletedAndHome() throws Exception {
        String path = GARVOLOR_Utils.savedImage = save(Color.GREEN, 1000);
        // As the editors set it after a save: leaving the share screen goes home, not into the editor.
        GARVOLOR_Utils.from_act = 0;
        Activity blur = Robolectric.buildActivity(GARVOLOR_ShareDeleteActivity.class).setup().get();
        // Both screen variants read the same static savedImage path, so one saved file serves
        // both.
        Activity cut = Robolectric.buildActivity(GARVOLOR_ShareDeleteActivity_autocrop.class).setup().get();
        assertEquals(Color.GREEN, middle(blur.findViewById(R.id.img_saved)));
        assertEquals(Color.GREEN, middle(cut.findViewById(R.id.img_saved)));
        blur.findViewById(R.id.btnshare).performClick();
        assertShares(blur, path);
        cut.findViewById(R.id.btnhome).performClick();
        assertHome(cut);
        // A fresh instance is needed because the previous one finished when home was pressed.
        cut = Robolectric.buildActivity(GARVOLOR_ShareDeleteActivity_autocrop.class).setup().get();
        cut.findViewById(R.id.btnback).performClick();
        assertHome(cut);
        // Delete comes last because it removes the file that the display and share checks used.
        blur.findViewById(R.id.btndelete).performClick();
        assertFalse(new File(path).exists());
        assertHome(blur);
    }

    @Test
    public void creationsNewestFirstAndTapOpensPreview() {
        save(Color.RED, 1000);
        save(Color.BLUE, 2000);
        ActivityController<GARVOLOR_CreationActivity> controller = Robolectric.buildActivity(GARVOLOR_CreationActivity.class).setup();
        Activity grid = controller.get();
        RecyclerView recy = grid.findViewById(R.id.recy);
        // Blue, saved at 2000, must come before red, saved at 1000: newest first.
        waitFor(() -> recy.getChildCount() == 2 && middle(recy.getChildAt(0)) == Color.BLUE
                && middle(recy.getChildAt(1)) == Color.RED);
        // Tapping the second tile must pass its adapter position, 1, as the "pos" extra.
        recy.getChildAt(1).findViewById(R.id.img).performClick();
        Intent preview = shadowOf(grid).getNextStartedActivity();
        assertEquals(GARVOLOR_SliderPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("pos", -1));
        // The preview covers the grid, which stops as on a device and lists the creations again on return.
        save(Color.GREEN, 3000);
        // Green is saved at 3000 while the grid is covered, then the grid goes back to resumed. It
        // must then show three tiles with green first, so the list is rebuilt on return, not only
        // on create.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> recy.getChildCount() == 3 && middle(recy.getChildAt(0)) == Color.GREEN);
    }

    @Test
    public void previewStartsAtPosAndActsOnShownPage() throws Exception {
        // Times 3000, 2000 and 1000 give red, green and blue in newest-first order, so position 1
        // is green.
        String[] paths = {save(Color.RED, 3000), save(Color.GREEN, 2000), save(Color.BLUE, 1000)};
        // Building the grid fills the static creation_models list, which the preview then reads;
        // the preview intent carries only the position.
        Robolectric.buildActivity(GARVOLOR_CreationActivity.class).setup();
        waitFor(() -> GARVOLOR_CreationActivity.creation_models.size() == 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GARVOLOR_SliderPreviewActivity.class).putExtra("pos", 1);
        Activity preview = Robolectric.buildActivity(GARVOLOR_SliderPreviewActivity.class, intent).setup().get();
        View slider = preview.findViewById(R.id.imageSlider);
        waitFor(() -> middle(slider) == Color.GREEN);
        preview.findViewById(R.id.btnshare).performClick();
        assertShares(preview, paths[1]);
        // After the shown page is deleted, the slider must show the page that followed it, blue.
        preview.findViewById(R.id.btndelete).performClick();
        assertFalse(new File(paths[1]).exists());
        waitFor(() -> middle(slider) == Color.BLUE);
    }
}
