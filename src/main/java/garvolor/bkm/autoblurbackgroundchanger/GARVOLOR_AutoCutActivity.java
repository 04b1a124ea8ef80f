/*
 * Shows the picked picture, cuts its subject out on a background thread with GARVOLOR_ImageCutter,
 * feathers the cutout's edge, and hands the result to GARVOLOR_AutoCutEditingActivity through the
 * static GARVOLOR_Utils.mBitmap. onCreate runs init, then Resize, then click, but the bitmaps and
 * imageCutter are only built later in a runnable posted to laybrush. A first cut runs with an
 * empty point set, and each finished brush stroke reruns it with that stroke's points. State is
 * shared through statics: AutoCutBit, allredpath, bitwid and bithei here, and mBitmap and
 * mOriginalBitmap in GARVOLOR_Utils.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_FastBlur;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_BrushView;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageCutter;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GARVOLOR_AutoCutActivity extends AppCompatActivity {

    GARVOLOR_ImageCutter imageCutter;
    /**
     * Starts as BLUR even though curbtn starts at 1; setseekbar switches it to ERASER once setup
     * has run.
     */
    GARVOLOR_ImageCutter.BrushMode brushMode = GARVOLOR_ImageCutter.BrushMode.BLUR;

    /**
     * Static overlay drawn over the preview; it is recycled and nulled whenever this screen is
     * left by Next or Back.
     */
    public static Bitmap AutoCutBit;
    RelativeLayout laybrush, ImageLayout;
    LinearLayout SeekBarLayout, ProgressBarView, top_bar, bottom_bar;
    ImageView btnerase, btncutoff, btnback, btnnext;
    GARVOLOR_BrushView brushview;
    public Bitmap savedBitmap;
    SeekBar RadiusSeekBar;
    Bitmap mainBitmap;
    /**
     * 1 means the cutoff button is active (ERASER mode), 2 the erase button (BLUR mode), and 0
     * neither, with the seek bar hidden.
     */
    int curbtn = 1;
    Context mContext;
    View TouchView, v_line, line;
    public static int bitwid, bithei;
    /**
     * Each point becomes one red pixel in AutoCutBit before that overlay is scaled to the cutout's
     * size.
     */
    public static ArrayList<PointF> allredpath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.garvolor_activity_auto_cut);
        mContext = this;
        init();
        Resize();
        click();
    }

    private void init() {

        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        ProgressBarView = findViewById(R.id.layprogress);

        brushview = findViewById(R.id.brushview);
        laybrush = findViewById(R.id.laybrush);
        btncutoff = findViewById(R.id.btncutoff);

        btnerase = findViewById(R.id.btnerase);
        RadiusSeekBar = findViewById(R.id.seekradius);
        SeekBarLayout = findViewById(R.id.layseekbar);
        ImageLayout = findViewById(R.id.layimage);
        TouchView = findViewById(R.id.viewStopTouch);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        SeekBarLayout.setVisibility(View.VISIBLE);
        top_bar = findViewById(R.id.lay_header);

        bottom_bar = findViewById(R.id.lay_bottom_bg);
        // Deferred with post so the layout has been measured first. Before that, laybrush reports
        // zero width and height, and the source bitmap is resized to those values.
        laybrush.post(new Runnable() {
            @Override
            public void run() {
                allredpath.clear();
                // Checked before the resize and copies, which can't be made of a missing source.
                if (GARVOLOR_SelectOptionActivity.mainBitmap == null) {
                    Toast.makeText(mContext, "Image Issue", Toast.LENGTH_LONG).show();
                    return;
                }
                GARVOLOR_Utils.mBitmap = GARVOLOR_Utils.bitmapResize(GARVOLOR_SelectOptionActivity.mainBitmap, laybrush.getWidth(), laybrush.getHeight());
                // Both statics now refer to the same resized bitmap object.
                GARVOLOR_Utils.mOriginalBitmap = GARVOLOR_Utils.mBitmap;
                mainBitmap = Bitmap.createBitmap(GARVOLOR_Utils.mBitmap);

                savedBitmap = Bitmap.createBitmap(mainBitmap);
                imageCutter = new GARVOLOR_ImageCutter();
                // Every stroke is cut against mainBitmap, the resized source, and not against the
                // previous result.
                brushview.setDrawFinishedHadler(new GARVOLOR_BrushView.DrawFinishedHadler() {
                    @Override
                    public void finish(Set<PointF> set) {
                        startProcessingAsyncBlur(mainBitmap, set);
                    }
                });

                if (mainBitmap == null) {
                    Toast.makeText(mContext, "Image Issue", Toast.LENGTH_LONG).show();
                } else {
                    brushview.setImageBitmap(mainBitmap);
                    // An empty set gives the first, automatic cut with no user strokes.
                    startProcessingAsyncBlur(mainBitmap, new HashSet<>());
                    brushview.setGravity(4);
                    setseekbar();
                }
            }
        });
        // Stays disabled until onPostExecute finishes a cut, so savedBitmap holds a cutout before
        // it is handed on.
        btnnext.setEnabled(false);
    }

    public void click() {
        TouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                //this is only for disabled touch..
            }
        });

        btnnext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    // savedBitmap is passed on through the static GARVOLOR_Utils.mBitmap, not
                    // through the intent. The static AutoCutBit is recycled before this screen
                    // closes.
                    allredpath.clear();
                    if (AutoCutBit != null) {
                        AutoCutBit.recycle();
                    }
                    AutoCutBit = null;
                    GARVOLOR_Utils.mBitmap = savedBitmap;
                    // In every branch savedBitmap still reaches GARVOLOR_Utils.mBitmap and the
                    // editing screen opens. A Throwable that isn't an Exception is rethrown after
                    // that.
                    intent = new Intent(mContext, GARVOLOR_AutoCutEditingActivity.class);

                } catch (Exception e) {
                    e.toString();
                    GARVOLOR_Utils.mBitmap = savedBitmap;
                    intent = new Intent(mContext, GARVOLOR_AutoCutEditingActivity.class);
                } catch (Throwable e) {
                    GARVOLOR_Utils.mBitmap = savedBitmap;
                    startActivity(new Intent(mContext, GARVOLOR_AutoCutEditingActivity.class));
                    finish();
                    throw e;
                }
                startActivity(intent);
                finish();
            }
        });

        btnback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnerase.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active button again turns it off (curbtn 0) and hides the seek bar.
                // Either way the cutter mode is set to BLUR.
                if (curbtn != 2) {
                    SeekBarLayout.setVisibility(View.VISIBLE);
                    curbtn = 2;
                } else {
                    SeekBarLayout.setVisibility(View.GONE);
                    curbtn = 0;
                }
                TouchView.setVisibility(View.GONE);
                brushMode = GARVOLOR_ImageCutter.BrushMode.BLUR;
                imageCutter.setBrushMode(brushMode);
            }
        });
        btncutoff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the erase button, with value 1 and ERASER mode.
                if (curbtn != 1) {
                    SeekBarLayout.setVisibility(View.VISIBLE);
                    curbtn = 1;
                } else {
                    SeekBarLayout.setVisibility(View.GONE);
                    curbtn = 0;
                }
                TouchView.setVisibility(View.GONE);
                brushMode = GARVOLOR_ImageCutter.BrushMode.ERASER;
                imageCutter.setBrushMode(brushMode);
            }
        });

        // Having a click listener makes the progress overlay take taps, so they don't reach the
        // brush view under it while a cut runs.
        ProgressBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        RadiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            // The radius is applied only when the drag ends, and the brush view and the cutter
            // always get the same value.
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushview.setmBrushRadius(seekBar.getProgress());
                imageCutter.setBrushRadius(seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });


    }

    /**
     * Brings the seek bar, the touch-blocking view and the cutter's mode in line with curbtn. It
     * needs imageCutter, so it runs only from the posted setup.
     */
    public void setseekbar() {
        if (curbtn == 0) {
            SeekBarLayout.setVisibility(View.GONE);
            TouchView.setVisibility(View.VISIBLE);
        } else if (curbtn == 1) {

            SeekBarLayout.setVisibility(View.VISIBLE);
            TouchView.setVisibility(View.GONE);
            brushMode = GARVOLOR_ImageCutter.BrushMode.ERASER;
            imageCutter.setBrushMode(brushMode);
        } else {

            SeekBarLayout.setVisibility(View.VISIBLE);
            TouchView.setVisibility(View.GONE);
            brushMode = GARVOLOR_ImageCutter.BrushMode.BLUR;
            imageCutter.setBrushMode(brushMode);
        }

    }

    /**
     * The overlay is shown here on the main thread and hidden in onPostExecute, which also makes
     * onBackPressed refuse to leave while a cut runs.
     */
    public void startProcessingAsyncBlur(Bitmap bitmap, Set<PointF> set) {
        ProgressBarView.setVisibility(View.VISIBLE);
        startProcessingAsync(bitmap, set);
    }

    public void startProcessingAsync(Bitmap bitmap, Set<PointF> set) {
        final AssetManager assets = getAssets();
        new AsyncTask<Bitmap, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Bitmap... bitmaps) {

                // The cutter is initialized with the assets on the first background run only.
                // Later runs skip this.
                if (!imageCutter.isInitialized()) {
                    GARVOLOR_ImageCutter.initialize(assets, mContext);
                }
                // Uses the captured bitmap and set, not the bitmaps argument that execute passes
                // in.
                return imageCutter.execute(bitmap, set);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {

                Log.e("AAA", "done");
                Log.e("AAA", "All Blue Path : " + allredpath.size());
                GARVOLOR_FastBlur.doBlur(mContext, GARVOLOR_ImageUtils.scaleBitmap(bitmap, bitmap.getWidth() - GARVOLOR_Utils.w(15), bitmap.getHeight() - GARVOLOR_Utils.h(15)), 25, true);
                // Combines the source with the cutter's output into the cut-out picture that the
                // feathering steps below work on.
                Bitmap cutout = GARVOLOR_Utils.getMask(mContext, mainBitmap, bitmap);
                if (allredpath.size() > 0 && AutoCutBit != null) {

                } else {
                    // The overlay is bitwid by bithei, gets one red pixel per allredpath point,
                    // and is then scaled to the cutout's size so it lines up on the preview.
                    AutoCutBit = Bitmap.createBitmap(bitwid, bithei, Bitmap.Config.ARGB_8888);
                    for (PointF p : allredpath) {
                        AutoCutBit.setPixel((int) p.x, (int) p.y, getResources().getColor(R.color.redmask));
                    }
                    AutoCutBit = GARVOLOR_ImageUtils.scaleBitmap(AutoCutBit, cutout.getWidth(), cutout.getHeight());
                }


                savedBitmap = Bitmap.createBitmap(cutout);

                // One feathering pass. featheredCutout is the source masked by the blurred
                // silhouette.
                Bitmap feathered = process_Blur(savedBitmap);
                Bitmap featheredCutout = GARVOLOR_Utils.getMask(mContext, mainBitmap, feathered);

                // process_Blur shifts content toward the bottom right (see there), so the second
                // pass runs on a copy turned 180 degrees and is turned back. Its shift then falls
                // toward the top left.
                Bitmap rotated = GARVOLOR_Utils.RotateBitmap(savedBitmap, 180);

                feathered = process_Blur(rotated);
                feathered = GARVOLOR_Utils.RotateBitmap(feathered, 180);
                // Masks the first feathered result with the second, so both edges are softened.
                // This is what Next hands on.
                savedBitmap = GARVOLOR_Utils.getMask(mContext, featheredCutout, feathered);

                // The preview is the unmasked source with the red overlay on top. savedBitmap is
                // kept apart and is not what the user sees.
                Bitmap building = Bitmap.createBitmap(cutout.getWidth(), cutout.getHeight(), cutout.getConfig());
                Canvas canvas = new Canvas(building);
                canvas.drawBitmap(mainBitmap, new Matrix(), null);
                canvas.drawBitmap(AutoCutBit, 0, 0, null);
                brushview.setImageBitmap(building);
                ProgressBarView.setVisibility(View.GONE);
                btnnext.setEnabled(true);
            }
        }.execute(bitmap);
    }

    /**
     * Returns a copy of bm, the same size, with a white outer glow and an inner blur along the
     * edge of its opaque area. Content is drawn at a Width_Border offset into a larger canvas and
     * then scaled back down, so it moves slightly. With Width_Border 20 and width 1000, the canvas
     * is 1020 wide, and content starting at x 20 lands at about 19.6 after scaling.
     */
    public Bitmap process_Blur(Bitmap bm) {
        int Width_Border = GARVOLOR_Utils.w(20); //border size
        int		Blur__Radius =GARVOLOR_Utils.w(15); //blur radius
        int bmw = bm.getWidth();
        int bmh = bm.getHeight();

        //creating paint object i.e : paint
        Paint p = new Paint();

        //creating first bitmap i.e bm3
        Bitmap bm3 = Bitmap.createBitmap(bmw + Width_Border, bmh + Width_Border,
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bm3);
        // Keeps only alpha, so the white paint color gives a solid white silhouette.
        Bitmap alpha = bm.extractAlpha();
        p.setColor(Color.WHITE);
        c.drawBitmap(alpha, Width_Border, Width_Border, p);
        p.setMaskFilter(new BlurMaskFilter(
                Blur__Radius,
                BlurMaskFilter.Blur.OUTER));
        // OUTER blurs only outside the shape, adding a soft halo around the silhouette.
        c.drawBitmap(alpha, Width_Border, Width_Border, p);

        // finally drawing the original bitmap again over this bitmap(bm3)
        p.setMaskFilter(new BlurMaskFilter(
                Blur__Radius,
                BlurMaskFilter.Blur.INNER));
        // INNER softens the original image's edge inward, over the halo.
        c.drawBitmap(bm, Width_Border, Width_Border, p);
        bm3 = Bitmap.createScaledBitmap(bm3, bmw
                , bmh, true);
        return bm3;
    }

    @Override
    public void onBackPressed() {

        // The overlay is up while a cut is still running.
        if (ProgressBarView.getVisibility() == View.VISIBLE) {
            // Leaving now would clear the statics while onPostExecute still uses them.
            Toast.makeText(mContext, "please complete process", Toast.LENGTH_LONG).show();
            return;
        }
        allredpath.clear();
        //recycle bg.
        if (AutoCutBit != null) {
            AutoCutBit.recycle();
        }
        AutoCutBit = null;
        super.onBackPressed();
    }

    /**
     * Sizes are laid out on a 1080 by 1920 grid and scaled to the screen. On a 720 by 1280 screen,
     * btnerase is 416 * 720 / 1080 = 277 pixels wide and brushview is 1184 * 1280 / 1920 = 789
     * pixels high.
     */
    public void Resize() {
        int wi = getResources().getDisplayMetrics().widthPixels;
        int he = getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams param;

        param = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(1080), GARVOLOR_Utils.h(150));
        top_bar.setLayoutParams(param);

        param = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(90), GARVOLOR_Utils.w(90));
        btnback.setLayoutParams(param);
        param = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(90), GARVOLOR_Utils.w(90));
        btnnext.setLayoutParams(param);

        param = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(418), GARVOLOR_Utils.h(164));
        btncutoff.setLayoutParams(param);
        param = new LinearLayout.LayoutParams(416 * wi / 1080, 164 * he / 1920);
        // This margin is 40 raw pixels and does not scale with the screen.
        param.setMargins(40, 0, 0, 0);
        btnerase.setLayoutParams(param);

        RelativeLayout.LayoutParams param1;
        param1 = new RelativeLayout.LayoutParams(988 * wi / 1080, 1184 * he / 1920);

        brushview.setLayoutParams(param1);
    }
}
