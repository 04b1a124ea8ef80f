/*
 * Drives the custom camera screen under Robolectric with the camera permission granted. It turns
 * the flash on, switches to the front lens and checks that the flash is reset to off and its
 * button disabled. It then captures and follows the result to the crop screen and, once the crop
 * returns OK, to the auto-cut screen. The capture is checked twice: as the JPEG written under
 * external storage, and as the bitmap in the select screen's static field. Both must have the same
 * width, and the shown one must be grey in the middle.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.engine.orchestrator.CameraState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;

/**
 * The camera: flash and switch, then a capture (the camera stand-in answers with a grey frame) is
 * saved, cropped and edited.
 */
public class GARVOLOR_CameraTest extends GARVOLOR_TestBase {

    /**
     * Returns the resource id the view's current drawable was inflated from, so the flash icon
     * state can be compared with drawable ids.
     */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void flashSwitchAndCapture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Mode 1 is the value the start screen's auto-cut button writes, as the pick test checks,
        // and the flow after the crop is expected to reach the auto-cut screen.
        GARVOLOR_Utils.blur_cut = 1;
        Activity camera = Robolectric.buildActivity(GARVOLOR_CustomCameraActivity.class).setup().get();
        CameraView view = camera.findViewById(R.id.camera_view);
        ImageView flash = camera.findViewById(R.id.flash);
        flash.performClick();
        assertEquals(Flash.ON, view.getFlash());
        assertEquals(R.drawable.flash_on_state_pressed, icon(flash));
        camera.findViewById(R.id.switch_cam).performClick();
        assertEquals(Facing.FRONT, view.getFacing());
        assertEquals(Flash.OFF, view.getFlash());
        assertEquals(R.drawable.flash_state_pressed, icon(flash));
        assertFalse(flash.isEnabled());

        // As a person would, shoot once the switched camera shows its preview again.
        CameraEngine engine = ReflectionHelpers.getField(view, "mCameraEngine");
        // The capture click must land only after the lens switch has finished: the engine is back
        // in PREVIEW and no longer changing state.
        waitFor(() -> engine.getState() == CameraState.PREVIEW && !engine.isChangingState());
        camera.findViewById(R.id.capture).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent crop = shadowOf(camera).getNextStartedActivity();
        assertEquals(GARVOLOR_CropActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), ".tempImages/img.jpg").getPath());
        Bitmap shown = GARVOLOR_SelectOptionActivity.mainBitmap;
        assertEquals(saved.getWidth(), shown.getWidth());
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Red, green and blue at the centre must each be within 3 of grey's channel value, which
        // is 136 for Color.GRAY.
        for (int channel : new int[]{Color.red(middle), Color.green(middle), Color.blue(middle)}) {
            assertEquals(Color.red(Color.GRAY), channel, 3);
        }
        // Answering the crop intent with RESULT_OK is what makes the camera screen start the next
        // editor.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(GARVOLOR_AutoCutActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
