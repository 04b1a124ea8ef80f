/*
 * Lists the files in the app-named folder on external storage as a two-column grid, newest first,
 * under a back button and an adaptive banner ad. onCreate builds the views, sizes them against a
 * 1080×1920 reference and starts the banner. Each onResume runs SetData, which reads the folder on
 * a background thread. It then swaps the result into the static creation_models list and a new
 * adapter on the main thread. The back button and the system back key both just finish the
 * activity.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_CreationAdapter;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Creation_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GARVOLOR_CreationActivity extends AppCompatActivity {

    RecyclerView recy;
    Context mContext;
    /**
     * Static, so one list is shared by every instance of this screen; SetData clears and refills
     * it on each resume rather than appending.
     */
    public static ArrayList<GARVOLOR_Creation_Model> creation_models = new ArrayList();
    File file;
    ImageView back;
    LinearLayout laytop;

    AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_creation);

        mContext = this;
        init();
        resize();
        // The listener is empty, so the banner request below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.addView(adView);
        loadBanner();
    }

    private void init() {
        recy = findViewById(R.id.recy);
        laytop = findViewById(R.id.laytop);
        back = findViewById(R.id.btnback);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Two columns; the item views come from GARVOLOR_CreationAdapter, which is attached later
        // in SetData.
        recy.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    private void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Sizes are scaled from a 1080×1920 design: on a 720×1280 screen the top bar is
        // 1280*150/1920 = 100 px tall and the back button 720*90/1080 = 60 px square. Integer
        // division truncates, so a 2400 px height gives 187 px, not 187.5.
        LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 150 / 1920);
        laytop.setLayoutParams(rl);

        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(width * 90 / 1080, width * 90 / 1080);
        back.setLayoutParams(backParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so files added while another screen was open
        // appear when the user returns.
        new SetData().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    //Data Creation
    public class SetData extends AsyncTask<Void, Void, Void> {
        // Filled in the background; creation_models, which the shown grid reads, is only changed
        // on the main thread, in onPostExecute.
        ArrayList<GARVOLOR_Creation_Model> models = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The folder is the external storage root joined with the app_name string; if it does
            // not exist, models stays empty.
            File folder = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name));
            if (folder.exists()) {
                File[] files = folder.listFiles();
                // listFiles returns null when the path is not a readable directory; returning here
                // leaves models empty, so the grid is emptied too.
                if (files == null) {
                    return null;
                }
                // Sorts newest first by modification time: for times 2000 and 1000, compare
                // returns -1, which places the 2000 file before the 1000 one; equal times give 0.
                Arrays.sort(files, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                            return -1;
                        } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Every entry in the folder becomes a model with its absolute path and name;
                // subdirectories are not filtered out.
                for (int k = 0; k < files.length; k++) {
                    file = files[k];
                    GARVOLOR_Creation_Model model = new GARVOLOR_Creation_Model();
                    model.setFile_path(file.getAbsolutePath());
                    model.setFile_name(file.getName());
                    models.add(model);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A missing folder leaves an empty grid rather than old entries. A new adapter is
            // attached each time, so the grid always shows the list just built.
            creation_models.clear();
            creation_models.addAll(models);
            GARVOLOR_CreationAdapter adapter = new GARVOLOR_CreationAdapter(mContext, creation_models);
            recy.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadBanner() {
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive banner: 1080 px at density 2.625 gives 411 dp,
        // because the cast truncates the fraction.
        int adWidth = (int) (widthPixels / density);

        // The returned size depends on the current orientation, so it reflects the display width
        // at the time the activity is created.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
