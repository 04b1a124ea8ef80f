/*
 * Gets the picture to edit. The gallery button asks the system picker for an image, decodes the
 * chosen file into the shared mainBitmap and sends it to the crop screen. When the crop screen
 * returns OK, the result handler opens the blur editor or the cut editor depending on
 * GARVOLOR_Utils.blur_cut. The camera button hands over to the custom camera screen instead. The
 * Uri, its file path and the bitmap are kept in static fields that outlive this screen.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

/**
 * Picks the picture from the gallery or the camera. The decoded picture goes through the crop
 * screen in mainBitmap, then to the editor that blur_cut names.
 */
public class GARVOLOR_SelectOptionActivity extends AppCompatActivity {

    /**
     * The picture being worked on, handed between the pick, crop and editor screens.
     */
    public static Bitmap mainBitmap;

    Context mContext;
    ImageView btnback, btngallery, btncamera;
    LinearLayout laytop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_activity_select_option);

        mContext = this;
        // init finds the views before resize and click use them, so this order must stay.
        init();
        resize();
        click();
    }

    private void init() {
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        laytop = findViewById(R.id.laytop);
        btnback = findViewById(R.id.btnback);
        btngallery = findViewById(R.id.btngallery);
        btncamera = findViewById(R.id.btncamera);
    }

    private void resize() {
        laytop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GARVOLOR_Utils.h(150)));
        btnback.setLayoutParams(new LinearLayout.LayoutParams(GARVOLOR_Utils.w(90), GARVOLOR_Utils.w(90)));
        // The gallery and camera buttons share this one LayoutParams, so they always have the same
        // size and margin.
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(600), GARVOLOR_Utils.h(200));
        button.setMargins(0, GARVOLOR_Utils.h(40), 0, 0);
        btngallery.setLayoutParams(button);
        btncamera.setLayoutParams(button);
    }

    private void click() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection lets the user choose one stored
                // picture, and its content Uri comes back as the result Intent's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
            }
        });
        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera screen is started without asking for a result, so it never comes back
                // through onActivityResult here.
                startActivity(new Intent(mContext, GARVOLOR_CustomCameraActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop stops here with no message and leaves the user on this screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 101 is the gallery pick; 121 is the crop screen, routed on blur_cut as the camera
        // screen does.
        if (requestCode == 101 && data != null && data.getData() != null) {
            GARVOLOR_Utils.mUri = data.getData();
            // A null path skips decoding. That case and a file decodeBitmapFromFile can't read
            // both end in the same toast below.
            GARVOLOR_Utils.path = GARVOLOR_Utils.getPathFromUri(mContext, GARVOLOR_Utils.mUri);
            mainBitmap = GARVOLOR_Utils.path == null ? null : GARVOLOR_ImageUtils.decodeBitmapFromFile(GARVOLOR_Utils.path);
            if (mainBitmap == null) {
                GARVOLOR_MyUtils.Toast(mContext, "Image Issue");
                return;
            }
            // Request code 121 tags the crop request, so its result takes the second branch below.
            startActivityForResult(new Intent(mContext, GARVOLOR_CropActivity.class), 121);
        } else if (requestCode == 121) {
            // mainBitmap is checked again here because this branch runs on a later call, after the
            // crop screen has been shown.
            if (mainBitmap == null) {
                GARVOLOR_MyUtils.Toast(mContext, "Image Issue");
            } else if (GARVOLOR_Utils.blur_cut == 0) {
                startActivity(new Intent(mContext, GARVOLOR_EditImageActivity.class));
            } else {
                startActivity(new Intent(mContext, GARVOLOR_AutoCutActivity.class));
            }
        }
    }
}
