/*
 * Shows the saved creations in a swipeable slider, one page for each entry of
 * GARVOLOR_CreationActivity.creation_models, opening at the index passed in the "pos" extra. Share
 * and delete look up the file by the slider's current page position in that same list, so the list
 * and the adapter pages must stay in the same order. Deleting removes the file and the adapter
 * page, and the screen closes once no page is left.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.smarteist.autoimageslider.SliderView;

import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_ImageSliderAdapter;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.io.File;

/**
 * Pages through the saved creations from the one tapped (extra "pos"); share and delete act on
 * the page shown.
 */
public class GARVOLOR_SliderPreviewActivity extends AppCompatActivity {

    Context mContext;
    ImageView btnback, btnshare, btndelete;
    LinearLayout laytop;
    SliderView imageSlider;
    GARVOLOR_ImageSliderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_activity_slider_preview);

        mContext = this;
        // init must come before resize and click, which use the views it finds.
        init();
        resize();
        click();
        // The adapter is built on the shared creation list, which the share and delete handlers
        // below index by page position.
        adapter = new GARVOLOR_ImageSliderAdapter(mContext, GARVOLOR_CreationActivity.creation_models);
        imageSlider.setSliderAdapter(adapter);
        // Without the extra, the slider opens at the first page.
        imageSlider.setCurrentPagePosition(getIntent().getIntExtra("pos", 0));
    }

    private void init() {
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        laytop = findViewById(R.id.laytop);
        btnback = findViewById(R.id.btnback);
        imageSlider = findViewById(R.id.imageSlider);
        btnshare = findViewById(R.id.btnshare);
        btndelete = findViewById(R.id.btndelete);
    }

    private void resize() {
        laytop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GARVOLOR_Utils.h(150)));
        btnback.setLayoutParams(new LinearLayout.LayoutParams(GARVOLOR_Utils.w(90), GARVOLOR_Utils.w(90)));
        imageSlider.setLayoutParams(new LinearLayout.LayoutParams(GARVOLOR_Utils.w(988), GARVOLOR_Utils.h(1184)));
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
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the share screen's static helper, so the same FileProvider rules apply
                // here.
                GARVOLOR_ShareDeleteActivity.share(mContext, GARVOLOR_CreationActivity.creation_models.get(imageSlider.getCurrentPagePosition()).getFile_path());
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read once and used for both the file and the adapter, so both
                // act on the same page.
                int position = imageSlider.getCurrentPagePosition();
                // The file path is read from the model at this position before adapter.deleteItem
                // runs.
                new File(GARVOLOR_CreationActivity.creation_models.get(position).getFile_path()).delete();
                adapter.deleteItem(position);
                GARVOLOR_MyUtils.Toast(mContext, "Image Deleted");
                // With no pages left there is nothing to show, so the screen closes.
                if (adapter.getCount() == 0) {
                    finish();
                }
            }
        });
    }
}
