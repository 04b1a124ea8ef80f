/*
 * Captures a photo with a CameraView, saves it as a JPEG in a hidden folder on external storage,
 * loads it into the shared GARVOLOR_SelectOptionActivity.mainBitmap and sends it to
 * GARVOLOR_CropActivity. onCreate wires the camera and buttons. A shutter press leads to
 * onPictureTaken, which decodes the bytes and starts SaveBitmap to write the file off the main
 * thread behind a progress dialog. When the crop screen returns RESULT_OK for request 121,
 * GARVOLOR_Utils.blur_cut picks the next screen: GARVOLOR_EditImageActivity for 0,
 * GARVOLOR_AutoCutActivity otherwise.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;
import java.io.FileOutputStream;

public class GARVOLOR_CustomCameraActivity extends AppCompatActivity {

    Context mContext;
    ImageView capture, switch_cam, flash;
    LinearLayout btm_bar;
    ProgressDialog progress;
    CameraView camera_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_custom_camera);

        mContext = this;
        init();
        resize();
    }

    private void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // One params object sizes both the flash and switch buttons as squares scaled by width: a
        // 720 px wide screen gives 72 px, and the shutter button below gets 100 px.
        LinearLayout.LayoutParams rl3 = new LinearLayout.LayoutParams(width * 108 / 1080, width * 108 / 1080);
        flash.setLayoutParams(rl3);
        switch_cam.setLayoutParams(rl3);

        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(width * 150 / 1080, width * 150 / 1080);
        capture.setLayoutParams(button);

        // Bottom bar height scales from a 1920 px design: a 1280 px tall screen gives 152 px,
        // pinned to the bottom edge.
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 228 / 1920);
        rl4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btm_bar.setLayoutParams(rl4);
    }

    private void init() {
        // Stored in static GARVOLOR_Utils fields, so the screen size is shared beyond this
        // activity.
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        capture = findViewById(R.id.capture);
        switch_cam = findViewById(R.id.switch_cam);
        flash = findViewById(R.id.flash);
        camera_view = findViewById(R.id.camera_view);
        btm_bar = findViewById(R.id.btm_bar);

        // Not cancelable, so the user cannot dismiss it while SaveBitmap writes; onPostExecute
        // cancels it.
        progress = new ProgressDialog(mContext);
        progress.setMessage("Capturing...");
        progress.setCancelable(false);

        camera_init();

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camera_view.takePicture();
            }
        });

        switch_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching lenses always resets the flash to OFF along with its icon. The flash
                // button is disabled on the front camera and re-enabled for the back camera.
                if (camera_view.getFacing() == Facing.BACK){
                    camera_view.setFacing(Facing.FRONT);
                    flash.setEnabled(false);
                }else{
                    camera_view.setFacing(Facing.BACK);
                    flash.setEnabled(true);
                }
                flash.setImageResource(R.drawable.flash_state_pressed);
                camera_view.setFlash(Flash.OFF);
            }
        });

        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between OFF and ON only; any other flash mode counts as not OFF here and
                // is switched to OFF.
                if (camera_view.getFlash() == Flash.OFF) {
                    flash.setImageResource(R.drawable.flash_on_state_pressed);
                    camera_view.setFlash(Flash.ON);
                }else {
                    flash.setImageResource(R.drawable.flash_state_pressed);
                    camera_view.setFlash(Flash.OFF);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 121 is the request code used when SaveBitmap starts the crop screen, so only a finished
        // crop lands here. Backing out of the crop screen, or a failed resize there, gives no
        // RESULT_OK, and nothing happens.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            if (GARVOLOR_SelectOptionActivity.mainBitmap != null) {
                if (GARVOLOR_Utils.blur_cut == 0){
                    startActivity(new Intent(mContext, GARVOLOR_EditImageActivity.class));
                }else{
                    startActivity(new Intent(mContext, GARVOLOR_AutoCutActivity.class));
                }
            } else {
                GARVOLOR_MyUtils.Toast(mContext, "Image Issue");
            }
        }
    }

    public void camera_init() {
        // Binding to this activity's lifecycle lets the library open and close the camera with
        // resume and pause; audio is off because only stills are taken.
        camera_view.setLifecycleOwner(this);
        camera_view.setAudio(Audio.OFF);
        camera_view.open();
        camera_view.setFlash(Flash.OFF);
        camera_view.setFacing(Facing.BACK);
        // Pinch zooms, and a tap focuses at the touched point.
        camera_view.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        camera_view.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        camera_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // The result holds the encoded image, which is decoded to a full bitmap here
                // before SaveBitmap writes it out.
                byte[] data = result.getData();
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                new SaveBitmap(b).execute();
            }
        });
        camera_view.setMode(Mode.PICTURE);
        camera_view.setHdr(Hdr.ON);
    }

    @Override
    public void onBackPressed() {
        camera_view.close();
        super.onBackPressed();
    }

    class SaveBitmap extends AsyncTask<String, String, String> {

        File file;
        Bitmap bit;

        SaveBitmap(Bitmap bit){
            this.bit = bit;
        }

        @Override
        public void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }

        @SuppressLint("WrongThread")
        @Override
        public String doInBackground(String... params) {
            Bitmap b1 = bit;
            String root;
            root = String.valueOf(Environment.getExternalStorageDirectory());
            // Every capture goes to the same file, img.jpg in .tempImages; any existing copy is
            // deleted first, so only the latest photo is kept.
            File dir = new File(root + "/.tempImages");
            dir.mkdirs();
            file = new File(dir, "img" + ".jpg");
            if (file.exists())
                file.delete();

            try {
                // On Samsung and Oppo devices the decoded image is turned before saving: +90
                // degrees for the back camera, -90 for the front. Other makers' images are saved
                // as decoded.
                if ((Build.MANUFACTURER.equalsIgnoreCase("samsung")) || (Build.MANUFACTURER.equalsIgnoreCase("oppo"))){
                    if (camera_view.getFacing() == Facing.BACK){
                        b1 = GARVOLOR_Utils.RotateBitmap(b1, 90.0F);
                    }else{
                        b1 = GARVOLOR_Utils.RotateBitmap(b1, -90.0F);
                    }
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Quality 100 is the highest JPEG setting; closing in finally releases the
                    // stream even if compress or flush throws.
                    b1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                b1.recycle();
            } catch (Exception e) {
                Log.e("Save : ", "Failed" + e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            camera_view.close();
            progress.cancel();
            bit.recycle();
            System.gc();

            // The saved file is resolved to a path through its Uri and decoded into mainBitmap. It
            // is then handed to the crop screen under request code 121, which onActivityResult
            // matches.
            GARVOLOR_Utils.mUri = Uri.fromFile(file);
            GARVOLOR_Utils.path = GARVOLOR_Utils.getPathFromUri(mContext, GARVOLOR_Utils.mUri);
            GARVOLOR_SelectOptionActivity.mainBitmap = GARVOLOR_ImageUtils.decodeBitmapFromFile(GARVOLOR_Utils.path);
            startActivityForResult(new Intent(mContext, GARVOLOR_CropActivity.class).putExtra(result, GARVOLOR_Utils.path), 121);
            super.onPostExecute(result);
        }
    }
}
