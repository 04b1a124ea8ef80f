/*
 * Shows the last saved image and offers share, delete and a way back home. onCreate decodes the
 * file named by GARVOLOR_Utils.savedImage into the preview. Share sends that file to another app
 * through a FileProvider content Uri, and delete removes it from storage. Back, from both the
 * on-screen button and the system key, goes through onBackPressed, which uses
 * GARVOLOR_Utils.from_act to choose between going home and an ordinary back.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;

/**
 * Shows the image just saved (GARVOLOR_Utils.savedImage) with share, delete and home.
 */
public class GARVOLOR_ShareDeleteActivity extends AppCompatActivity {

    Context mContext;
    ImageView btnback, btnhome, img_saved, btnshare, btndelete;
    LinearLayout laytop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_activity_share_delete);

        mContext = this;
        // init finds the views that resize and click use, so it runs first.
        init();
        resize();
        click();
        // decodeBitmapFromFile returns null for a file it can't read, which leaves the preview
        // empty instead of failing.
        img_saved.setImageBitmap(GARVOLOR_ImageUtils.decodeBitmapFromFile(GARVOLOR_Utils.savedImage));
    }

    private void init() {
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        laytop = findViewById(R.id.laytop);
        btnback = findViewById(R.id.btnback);
        btnhome = findViewById(R.id.btnhome);
        img_saved = findViewById(R.id.img_saved);
        btnshare = findViewById(R.id.btnshare);
        btndelete = findViewById(R.id.btndelete);
    }

    private void resize() {
        laytop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GARVOLOR_Utils.h(150)));
        // Back and home share one LayoutParams, as share and delete do below, so each pair always
        // matches in size.
        LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(90), GARVOLOR_Utils.w(90));
        btnback.setLayoutParams(top);
        btnhome.setLayoutParams(top);
        img_saved.setLayoutParams(new LinearLayout.LayoutParams(GARVOLOR_Utils.w(988), GARVOLOR_Utils.h(1184)));
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(416), GARVOLOR_Utils.h(164));
        btnshare.setLayoutParams(button);
        btndelete.setLayoutParams(button);
    }

    private void click() {
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the editors above the start screen.
                startActivity(new Intent(mContext, GARVOLOR_MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                // finish closes this screen even when no start screen is below it for CLEAR_TOP to
                // return to.
                finish();
            }
        });
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(mContext, GARVOLOR_Utils.savedImage);
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is removed first, then the back rule runs, so after a save this also
                // lands on the start screen.
                new File(GARVOLOR_Utils.savedImage).delete();
                GARVOLOR_MyUtils.Toast(mContext, "Image Deleted");
                onBackPressed();
            }
        });
    }

    /**
     * The on-screen back button calls this too, so both follow the same rule; any from_act other
     * than 0 does an ordinary back.
     */
    @Override
    public void onBackPressed() {
        // After a save (from_act 0), leave to the start screen rather than back into the editor.
        if (GARVOLOR_Utils.from_act == 0) btnhome.performClick();
        else super.onBackPressed();
    }

    /**
     * Sends the file through a content URI, as the preview screen does too.
     */
    public static void share(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The authority packageName + ".provider" must match a FileProvider declared in the
        // manifest, and the file must lie under one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
        // Lets the app picked in the chooser read the content Uri without holding a storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // createChooser shows the list of apps on every share rather than reusing a default.
        context.startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
