package garvolor.bkm.autoblurbackgroundchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * J3 camera: the capture reaches the listener camera_init registers (the library delivers no
 * picture here), is saved, cropped and edited; switch camera and flash.
 */
public class GARVOLOR_CameraTest extends GARVOLOR_TestBase {

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void captureSwitchAndFlash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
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

        PictureResult.Stub stub = ReflectionHelpers.callConstructor(PictureResult.Stub.class);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture(180, 120).compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        stub.data = jpeg.toByteArray();
        List<CameraListener> listeners = ReflectionHelpers.getField(view, "mListeners");
        listeners.get(0).onPictureTaken(ReflectionHelpers.callConstructor(PictureResult.class,
                ClassParameter.from(PictureResult.Stub.class, stub)));
        waitFor(() -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(GARVOLOR_CropActivity.class.getName(), crop.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), ".tempImages/img.jpg").getPath());
        assertEquals(180, saved.getWidth());
        assertEquals(saved.getPixel(90, 48), GARVOLOR_SelectOptionActivity.mainBitmap.getPixel(90, 48));
        // The yellow subject of the captured frame.
        assertEquals(0xff, saved.getPixel(90, 48) >> 16 & 0xff, 30);
        assertEquals(0, saved.getPixel(90, 48) & 0xff, 30);
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(GARVOLOR_AutoCutActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
