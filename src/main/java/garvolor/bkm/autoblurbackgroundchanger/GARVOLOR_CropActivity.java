/*
 * Lets the user rotate and crop the shared GARVOLOR_SelectOptionActivity.mainBitmap in a
 * CropImageView, and puts an interstitial ad before both exits when one is loaded. onCreate wires
 * the views, sizes them against a 1080×1920 reference and requests the first ad. Once the view is
 * laid out, the bitmap is resized to fit and shown. The crop button makes the view produce a
 * cropped bitmap asynchronously, and the completion listener stores it back in mainBitmap; the
 * next button returns without cropping.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;

/**
 * Shows the shared mainBitmap for cropping and rotation. It returns RESULT_OK with the result left
 * in GARVOLOR_SelectOptionActivity.mainBitmap.
 */
public class GARVOLOR_CropActivity extends AppCompatActivity {

    Context mContext;
    ImageView btnrotate, btncrop, btnback, btnnext;
    TextView settitle;
    CropImageView cropImageView;
    LinearLayout laytop;
    ImageView line;
    RelativeLayout footer, btm_lay;
    /**
     * Replaced by loadInterstitial after each shown ad, so a fresh object is requested for the
     * next press.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_crop);

        mContext = this;
        init();
        resize();
        click();
        loadInterstitial();
        // Posted so it runs after layout, when the view's width and height are known; the bitmap
        // is resized to those dimensions before display. If resizing yields null, the user is told
        // and the activity finishes without setting RESULT_OK.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                GARVOLOR_SelectOptionActivity.mainBitmap = GARVOLOR_MyUtils.getBitmapResize(mContext, GARVOLOR_SelectOptionActivity.mainBitmap, cropImageView.getWidth(), cropImageView.getHeight());
                if (GARVOLOR_SelectOptionActivity.mainBitmap == null) {
                    GARVOLOR_MyUtils.Toast(mContext, "Please select another image");
                    finish();
                    return;
                }
                cropImageView.setImageBitmap(GARVOLOR_SelectOptionActivity.mainBitmap);
            }
        });

        // Fires after getCroppedImageAsync from the crop button; the cropped bitmap replaces
        // mainBitmap before the RESULT_OK that the caller checks.
        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                GARVOLOR_SelectOptionActivity.mainBitmap = result.getBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void click() {
        btnrotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each press turns the image a further 90 degrees; four presses bring it back to
                // its starting orientation.
                cropImageView.rotateImage(90);
            }
        });

        btncrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an ad ready, cropping waits until the ad is closed, and a new ad is
                // requested then; without one, cropping starts at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            cropImageView.getCroppedImageAsync();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    cropImageView.getCroppedImageAsync();
                }
            }
        });

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mainBitmap is left as set when the view was laid out, since only the crop
                // listener reassigns it; the ad gating matches the crop button.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            setResult(RESULT_OK);
                            finish();
                            loadInterstitial();
                        }
                    });
                    interstitialAd.show();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    public void init() {
        cropImageView = findViewById(R.id.cropView);
        btnrotate = findViewById(R.id.btnrotate);
        btncrop = findViewById(R.id.btncrop);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        settitle = findViewById(R.id.settitle);
        laytop = findViewById(R.id.laytop);
        btm_lay = findViewById(R.id.btm_lay);
        footer = findViewById(R.id.footer);
    }

    public void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Heights scale from a 1920 px design height: on a 1280 px tall screen the top bar is 100
        // px, the bottom row 213 px and the footer 133 px.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 150 / 1920);
        laytop.setLayoutParams(rl);

        LinearLayout.LayoutParams btm_row = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 320 / 1920);
        btm_lay.setLayoutParams(btm_row);

        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 200 / 1920);
        // The footer is pinned to its parent's bottom edge, so its parent must be a
        // RelativeLayout.
        rl3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footer.setLayoutParams(rl3);

        // One params object is shared by the crop and rotate buttons, so both get the same size:
        // 124×124 px on a 720×1280 screen, from 720*187/1080 and 1280*187/1920 truncated.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(width * 187 / 1080, height * 187 / 1920);
        btncrop.setLayoutParams(buttonParams);
        btnrotate.setLayoutParams(buttonParams);

        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(width * 90 / 1080, width * 90 / 1080);
        // Margins are raw pixels and do not scale with the screen the way the sizes do.
        backParams.setMargins(20 , 0, 0, 0);
        btnback.setLayoutParams(backParams);

        LinearLayout.LayoutParams nextParams = new LinearLayout.LayoutParams(width * 184 / 1080, height * 86 / 1920);
        nextParams.setMargins(0 , 0, 30, 0);
        btnnext.setLayoutParams(nextParams);

        LinearLayout.LayoutParams crop = new LinearLayout.LayoutParams(width * 988 / 1080, height * 1184 / 1920);
        cropImageView.setScaleType(CropImageView.ScaleType.CENTER_CROP);
        cropImageView.setLayoutParams(crop);
    }

    // Load Interstitial
    private void loadInterstitial() {
        // A new object replaces the field on each call; its request is built by
        // ConsentSDK.getAdRequest.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

}
