/*
 * Builds the editing screen from two shared bitmaps in GARVOLOR_Utils: mOriginalBitmap feeds every
 * blurred, mosaic or radial background, and mBitmap feeds each cutout copy and every filter,
 * brightness and saturation result for it. onCreate runs init, which finds the views, builds the
 * first background, adds the first cutout and wires the listeners, adapters and sliders. Then
 * resize sizes the controls, an ad is requested and BackGroundSetter(0) shows the background. Each
 * bottom button marks itself pressed and toggles its own panel while hiding the rest. Saving
 * captures lay_img, writes it, waits for the media scan and opens the share screen.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_Background_Adapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_Filter_Adapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_NeonAdapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_OverlayAdapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_Stickers_Adapter;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_FastBlur;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_MosaicBlur;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_RadialBlur;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Bg_interface;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MultiTouchListener;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Sticker_interface;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;
import garvolor.bkm.autoblurbackgroundchanger.sticker.GARVOLOR_StickerView;
import garvolor.bkm.autoblurbackgroundchanger.sticker.GARVOLOR_StickerView_New;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Editing screen. It shows a blurred, mosaic or radial background built from
 * GARVOLOR_Utils.mOriginalBitmap, with one or more movable cutouts of GARVOLOR_Utils.mBitmap
 * on top. It also offers stickers, overlays, neon frames, filters, brightness and saturation, and
 * saves the whole lay_img area. It receives sticker and background taps from the adapters through
 * the two interfaces.
 */
public class GARVOLOR_AutoCutEditingActivity extends AppCompatActivity implements GARVOLOR_Sticker_interface, GARVOLOR_Bg_interface {

    MediaScannerConnection scannerConnection;
    Context mContext;
    /**
     * The sticker that currently takes edits. It is static and cleared in onDestroy;
     * setCurrentEdit and the sticker listener move edit mode to the newly chosen one.
     */
    public static GARVOLOR_StickerView mCurrentView;
    /**
     * The cutout copy that the filter list and the brightness and saturation sliders change. init
     * sets it to the first copy, and setCurrentEdit2 and the cutout listener change it, so those
     * handlers expect it to be non-null.
     */
    public static GARVOLOR_StickerView_New mCurrentView2;


    public static boolean selectedimg = false;
    /**
     * The view whose drawing is captured and saved when next is pressed; resize sets its size.
     */
    RelativeLayout lay_img;
    /**
     * Parent of every sticker and cutout view; its touch listener takes both current views out of
     * edit mode.
     */
    FrameLayout frame;
    LinearLayout laytop;
    ImageView btnback;
    ImageView btnnext;
    PhotoView bg_view;
    ImageView img_effect;
    LinearLayout sticker_lay;
    RecyclerView sticker_list;
    LinearLayout lay_bg_option;

    ImageView iv_blur;
    ImageView iv_gallery;
    RecyclerView bg_list;

    ImageView btnblurtype;
    ImageView btnovrly;
    ImageView btnfilter;
    ImageView btnadjst;
    ImageView btnsticker;
    ImageView btnneon;
    ImageView btnbg;

    /**
     * Full-screen progress overlay. init shows it until the 1500 ms timer in ApplySeekBar hides
     * it, and each save shows it again.
     */
    LinearLayout layprogress;

    ImageView img_neon;
    LinearLayout neon_lay;
    ImageView iv_none_neon;
    RecyclerView neon_recy;

    LinearLayout overly_lay;
    ImageView iv_none_effect;
    RecyclerView ovrly_recy;

    LinearLayout filter_lay;
    RecyclerView filter_list;

    LinearLayout adjust_lay;
    SeekBar seek_bright;
    SeekBar seek_sat;

    LinearLayout blur_lay;
    LinearLayout seek_bg;
    SeekBar seekblur;
    ImageView normal;
    ImageView mosaic;
    ImageView radial;
    GARVOLOR_NeonAdapter neonAdapter;

    InterstitialAd interstitialAd;
    View v1;
    View v2;

    /**
     * One modal dialog shared by both AsyncTasks while a filter runs; init makes it
     * non-cancelable, so it stays until onPostExecute dismisses it.
     */
    public ProgressDialog progress;

    /**
     * Names of the overlay images. After loadRecyclers it holds the entries of the overlay_n asset
     * folder, which OnEffectClick loads by position.
     */
    ArrayList<String> effects = new ArrayList<String>();

    /**
     * Stickers in the order they were added; onTop moves one to the end of this list.
     */
    ArrayList<View> mViews = new ArrayList<View>();
    /**
     * Cutout copies. init adds the first, and the cutout listener keeps the count between one and
     * six.
     */
    ArrayList<View> mViews2 = new ArrayList<View>();
    ArrayList<String> bg_images_array = new ArrayList<String>();
    ArrayList<String> stickers_array = new ArrayList<String>();
    ArrayList<String> neon_array = new ArrayList<String>();
    GARVOLOR_Filter_Adapter filter_adapter;
    GARVOLOR_Background_Adapter bg_adapter;
    public GARVOLOR_Stickers_Adapter sticker_adapter;
    GARVOLOR_OverlayAdapter effect_adapter;

    /**
     * Last bitmap made by a slider; it starts as GARVOLOR_Utils.mBitmap.
     */
    Bitmap temp;
    /**
     * Brightness offset from seek_bright, from -150 to 150, and 0 at start.
     */
    float bri = 0.0f;
    /**
     * Second argument to enhanceImage; the shown code keeps it at 1.0.
     */
    float con = 1.0f;
    ImageView blure_icon;
    ImageView brightness_icon;
    ImageView saturation_icon;
    /**
     * Current blurred, mosaic or radial version of mOriginalBitmap, kept so that iv_blur can
     * restore it after another background was picked.
     */
    Bitmap Bgbit;
    /**
     * Input of ForBackGroundFilter: either Bgbit or a bitmap decoded from a gallery pick.
     */
    Bitmap bgBitmap;
    /**
     * Chosen background effect: 0 normal blur, 1 mosaic, 2 radial. The seekblur release handler
     * uses it to rerun the matching effect.
     */
    int blur_type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_auto_cut_editing);
        mContext = this;

        // init must run first, because resize sets layout params on the views that init finds and
        // BackGroundSetter shows the Bgbit that init builds.
        init();

        resize();

        // Requests the interstitial now so it may be ready when next is pressed; btnnext saves
        // straight away if it is not loaded.
        loadInterstitial();

        BackGroundSetter(0);
    }


    /**
     * Scales the controls from a 1080 by 1920 reference to the real screen, with widths taken from
     * widthPixels and heights from heightPixels. Each size multiplies before it divides, so
     * integer math keeps its precision: on a 720 by 1280 screen the tab buttons get 720*270/1080 =
     * 180 by 1280*176/1920 = 117 pixels, while 270/1080 alone would give 0.
     */
    private void resize() {
        int wid = getResources().getDisplayMetrics().widthPixels;
        int hei = getResources().getDisplayMetrics().heightPixels;

        int lwt = wid * 270 / 1080;
        int lht = hei * 176 / 1920;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lwt, lht);
        lp.setMargins(10, 0, 0, 0);
        btnblurtype.setLayoutParams(lp);
        btnovrly.setLayoutParams(lp);
        btnfilter.setLayoutParams(lp);
        btnadjst.setLayoutParams(lp);
        btnsticker.setLayoutParams(lp);
        btnneon.setLayoutParams(lp);
        btnbg.setLayoutParams(lp);

        lwt = wid * 316 / 1080;
        lht = hei * 100 / 1920;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(lwt, lht);
        lp1.gravity = Gravity.CENTER;
        normal.setLayoutParams(lp1);

        // One params object is shared by radial and mosaic, so both get the same size and a 20
        // pixel left margin.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lwt, lht);
        lp2.gravity = Gravity.CENTER;
        lp2.setMargins(20, 0, 0, 0);
        radial.setLayoutParams(lp2);
        mosaic.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, hei * 150 / 1920);
        laytop.setLayoutParams(lp3);

        // Both sides come from the width, so back and next stay square, 90 by 90 on a 1080 pixel
        // wide screen.
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(wid * 90 / 1080, wid * 90 / 1080);
        btnback.setLayoutParams(lp4);
        btnnext.setLayoutParams(lp4);


        // On a 1080 by 1920 screen lay_img becomes 988 by 1184 pixels.
        RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(wid * 988 / 1080, hei * 1184 / 1920);
        lay_img.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(wid * 74 / 1080, hei * 74 / 1920);
        lp6.setMargins(10, 0, 0, 0);
        blure_icon.setLayoutParams(lp6);

        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(wid * 90 / 1080, hei * 90 / 1920);
        lp7.setMargins(20, 0, 0, 0);
        brightness_icon.setLayoutParams(lp7);

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(wid * 90 / 1080, hei * 90 / 1920);
        lp8.setMargins(20, 0, 0, 0);
        saturation_icon.setLayoutParams(lp8);

        // lp9 is shared by the none-overlay, none-neon and blur tiles; its right margin is scaled
        // by GARVOLOR_Utils.w.
        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(wid * 188 / 1080, hei * 158 / 1920);
        lp9.setMargins(0, 0, GARVOLOR_Utils.w(15), 0);
        iv_none_effect.setLayoutParams(lp9);
        iv_none_neon.setLayoutParams(lp9);
        iv_blur.setLayoutParams(lp9);


        LinearLayout.LayoutParams lp10 = new LinearLayout.LayoutParams(wid * 188 / 1080, hei * 158 / 1920);
        lp10.setMargins(GARVOLOR_Utils.w(15), 0, GARVOLOR_Utils.w(15), 0);
        iv_gallery.setLayoutParams(lp10);

    }


    private void init() {

        // Screen size goes into shared static fields of GARVOLOR_Utils before any view work.
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;


        laytop = findViewById(R.id.laytop);
        btnback = findViewById(R.id.btnback);
        btnnext = findViewById(R.id.btnnext);
        lay_img = findViewById(R.id.lay_img);
        bg_view = findViewById(R.id.bg_view);
        img_effect = findViewById(R.id.img_effect);
        frame = findViewById(R.id.frame);

        seek_bg = findViewById(R.id.seek_bg);
        seekblur = findViewById(R.id.seekblur);
        blur_lay = findViewById(R.id.blur_lay);

        normal = findViewById(R.id.normal);
        mosaic = findViewById(R.id.mosaic);
        radial = findViewById(R.id.radial);

        overly_lay = findViewById(R.id.overly_lay);
        iv_none_effect = findViewById(R.id.iv_none_effect);
        ovrly_recy = findViewById(R.id.ovrly_recy);

        filter_lay = findViewById(R.id.filter_lay);
        filter_list = findViewById(R.id.filter_list);

        adjust_lay = findViewById(R.id.adjust_lay);
        seek_bright = findViewById(R.id.seek_bright);
        seek_sat = findViewById(R.id.seek_sat);

        sticker_lay = findViewById(R.id.sticker_lay);
        sticker_list = findViewById(R.id.sticker_list);

        btnblurtype = findViewById(R.id.btnblurtype);
        btnovrly = findViewById(R.id.btnovrly);
        btnfilter = findViewById(R.id.btnfilter);
        btnadjst = findViewById(R.id.btnadjst);
        btnsticker = findViewById(R.id.btnsticker);

        layprogress = findViewById(R.id.layprogress);

        img_neon = findViewById(R.id.img_neon);
        btnneon = findViewById(R.id.btnneon);
        neon_lay = findViewById(R.id.neon_lay);
        iv_none_neon = findViewById(R.id.iv_none_neon);
        neon_recy = findViewById(R.id.neon_recy);

        lay_bg_option = findViewById(R.id.lay_bg_option);
        iv_blur = findViewById(R.id.iv_blur);
        iv_gallery = findViewById(R.id.iv_gallery);
        bg_list = findViewById(R.id.bg_list);
        btnbg = findViewById(R.id.btnbg);
        blure_icon = findViewById(R.id.blure_icon);
        brightness_icon = findViewById(R.id.brightness_icon);
        saturation_icon = findViewById(R.id.saturation_icon);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);

        // Covers the screen while the first blur and cutout are built; ApplySeekBar hides it after
        // 1500 ms.
        layprogress.setVisibility(View.VISIBLE);

        // ForImageFilters and ForBackGroundFilter both show and dismiss this one dialog.
        progress = new ProgressDialog(mContext);
        progress.setMessage("Loading...");
        progress.setCancelable(false);


        // Maps the slider to the blur argument: progress 51 gives 25, 20 gives 500/51 = 9, and 0
        // is raised to 1 by the next line. This local int hides the ProgressDialog field of the
        // same name for the rest of init; the AsyncTask classes still reach the field.
        int progress = seekblur.getProgress() * 25 / 51;
        if (progress < 1) progress = 1;
        Bgbit = GARVOLOR_FastBlur.blurBitmap(GARVOLOR_Utils.mOriginalBitmap, progress, mContext);


        // Touch gestures on the neon image are handled by GARVOLOR_MultiTouchListener, apart from
        // the sticker views.
        img_neon.setOnTouchListener(new GARVOLOR_MultiTouchListener());


        // temp and the first cutout both start from the unedited cutout bitmap; addStickerView2
        // also makes this copy the current one.
        temp = GARVOLOR_Utils.mBitmap;
        addStickerView2(GARVOLOR_Utils.mBitmap);


        // Tapping the frame takes the current sticker and cutout out of edit mode; returning false
        // leaves the touch unconsumed.
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);

                if (mCurrentView2 != null) {
                    mCurrentView2.setInEdit(false);

                }
                return false;
            }
        });

        // Mosaic background: the slider value is mapped as for normal blur and passed to
        // getGridMosaic with mOriginalBitmap. The result also becomes Bgbit, so iv_blur can bring
        // it back.
        mosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blur_type = 1;

                if (seek_bg.getVisibility() == View.INVISIBLE)
                    seek_bg.setVisibility(View.VISIBLE);

                if (seek_bg.getVisibility() == View.INVISIBLE)
                    seek_bg.setVisibility(View.VISIBLE);

                int progress = seekblur.getProgress() * 25 / 51;
                if (progress < 1) progress = 1;
                Bgbit = GARVOLOR_MosaicBlur.getGridMosaic(mContext, GARVOLOR_Utils.mOriginalBitmap, progress);
                bg_view.setImageBitmap(Bgbit);
            }
        });

        // Radial background with fixed arguments; it takes no slider value, so seek_bg is hidden.
        radial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blur_type = 2;

                if (seek_bg.getVisibility() == View.VISIBLE)
                    seek_bg.setVisibility(View.INVISIBLE);

                int xCenter = 0;
                int yCenter = 0;
                float sigma = 0.01f;
                int size = 10;
                Bgbit = GARVOLOR_RadialBlur.doRadialBlur1(GARVOLOR_Utils.mOriginalBitmap, xCenter, yCenter, sigma, size);
                bg_view.setImageBitmap(Bgbit);

            }
        });

        // Normal blur of mOriginalBitmap through doBlur, with the slider mapping from init; the
        // result replaces Bgbit.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blur_type = 0;

                if (seek_bg.getVisibility() == View.INVISIBLE)
                    seek_bg.setVisibility(View.VISIBLE);

                int progress = seekblur.getProgress() * 25 / 51;
                if (progress < 1) progress = 1;

                Bgbit = GARVOLOR_FastBlur.doBlur(mContext, GARVOLOR_Utils.mOriginalBitmap, progress, true);
                bg_view.setImageBitmap(Bgbit);
            }
        });

        // The blur tab starts selected, with its panel open.
        btnblurtype.setImageResource(R.drawable.blur_type_press_button);
        blur_lay.setVisibility(View.VISIBLE);
        // Each tab button below follows one pattern: it marks itself pressed and the others
        // unpressed, toggles its own panel and hides every other panel. Other tabs hide seek_bg,
        // so opening this panel shows it again, unless the current effect is radial, which takes
        // no slider value.
        btnblurtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.blur_type_press_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (blur_lay.getVisibility() == View.VISIBLE)
                    blur_lay.setVisibility(View.INVISIBLE);
                else {
                    blur_lay.setVisibility(View.VISIBLE);
                    if (blur_type != 2)
                        seek_bg.setVisibility(View.VISIBLE);
                }
                overly_lay.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        btnovrly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_press_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (blur_lay.getVisibility() == View.VISIBLE)
                    blur_lay.setVisibility(View.INVISIBLE);

                if (seek_bg.getVisibility() == View.VISIBLE)
                    seek_bg.setVisibility(View.INVISIBLE);

                if (overly_lay.getVisibility() == View.INVISIBLE)
                    overly_lay.setVisibility(View.VISIBLE);
                else
                    overly_lay.setVisibility(View.INVISIBLE);

                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_press_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (filter_lay.getVisibility() == View.VISIBLE)
                    filter_lay.setVisibility(View.INVISIBLE);
                else
                    filter_lay.setVisibility(View.VISIBLE);

                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_press_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (sticker_lay.getVisibility() == View.INVISIBLE)
                    sticker_lay.setVisibility(View.VISIBLE);
                else
                    sticker_lay.setVisibility(View.INVISIBLE);

                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        btnadjst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_press_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (adjust_lay.getVisibility() == View.INVISIBLE)
                    adjust_lay.setVisibility(View.VISIBLE);
                else
                    adjust_lay.setVisibility(View.INVISIBLE);

                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        // No overlay: the static selection in GARVOLOR_OverlayAdapter is set to -1, the list
        // redraws and the overlay image is removed.
        iv_none_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARVOLOR_OverlayAdapter.selected = -1;
                effect_adapter.notifyDataSetChanged();
                img_effect.setImageDrawable(null);
            }
        });

        // No neon: only the image is cleared, and no adapter selection is touched.
        iv_none_neon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_neon.setImageDrawable(null);
            }
        });

        btnneon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_press_button);
                btnbg.setImageResource(R.drawable.ac_background_button);

                if (neon_lay.getVisibility() == View.INVISIBLE)
                    neon_lay.setVisibility(View.VISIBLE);
                else
                    neon_lay.setVisibility(View.INVISIBLE);

                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                lay_bg_option.setVisibility(View.INVISIBLE);
            }
        });

        // Opening or closing the background panel sets the static selection index to -1 without
        // notifying bg_adapter; onBgClick and iv_blur notify it later.
        btnbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);
                btnneon.setImageResource(R.drawable.ac_neon_button);
                btnbg.setImageResource(R.drawable.ac_background_press_button);

                if (lay_bg_option.getVisibility() == View.INVISIBLE)
                    lay_bg_option.setVisibility(View.VISIBLE);
                else
                    lay_bg_option.setVisibility(View.INVISIBLE);

                GARVOLOR_Background_Adapter.selected = -1;

                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                neon_lay.setVisibility(View.INVISIBLE);
            }
        });

        // Back to the effect background: clears the list selection, shows Bgbit at once, then runs
        // it through ForBackGroundFilter, whose result replaces it with center crop.
        iv_blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARVOLOR_Background_Adapter.selected = -1;
                bg_adapter.notifyDataSetChanged();
                bg_view.setBackgroundColor(Color.TRANSPARENT);
                bg_view.setImageBitmap(Bgbit);
                bgBitmap = Bgbit;
                new ForBackGroundFilter().execute();

            }
        });

        // Picks an image from the device gallery; the request code 205 links this request to
        // onActivityResult.
        iv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 205);
            }
        });

        // Saves the composed image. If the interstitial is loaded, the save waits until the ad
        // closes; otherwise it runs at once. Both paths take both current views out of edit mode
        // before capturing lay_img, so the image is drawn in that state.
        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (mCurrentView != null)
                                mCurrentView.setInEdit(false);


                            if (mCurrentView2 != null)
                                mCurrentView2.setInEdit(false);


                            // Shown before the capture and save, and hidden when the scan
                            // completes or when saveBitmap returns null.
                            layprogress.setVisibility(View.VISIBLE);
                            Bitmap bitmap1 = GARVOLOR_MyUtils.getBitmapFromView(lay_img);

                            final String path = GARVOLOR_MyUtils.saveBitmap(mContext, bitmap1, "Img_");
                            // When saveBitmap returns null, no scan or navigation happens and the
                            // progress overlay is hidden again.
                            if (path != null) {
                                // The client reaches the connection through the scannerConnection
                                // field, because it calls scanFile and disconnect on the same
                                // object it is passed to.
                                scannerConnection = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
                                    @Override
                                    public void onMediaScannerConnected() {
                                        Log.e("AAA", "scan connect");
                                        // A file can be scanned only once the connection is up, so
                                        // scanning starts here rather than right after connect.
                                        scannerConnection.scanFile(path, GARVOLOR_MyUtils.getMimeType(path));
                                    }

                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        // The path parameter here is the scanned path and hides
                                        // the outer one. savedImage and from_act are set before
                                        // the share screen starts.
                                        scannerConnection.disconnect();
                                        GARVOLOR_Utils.from_act = 0;
                                        GARVOLOR_Utils.savedImage = path;
                                        startActivity(new Intent(mContext, GARVOLOR_ShareDeleteActivity_autocrop.class));
                                        // The scanner calls back off the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                layprogress.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                });
                                scannerConnection.connect();
                            } else {
                                layprogress.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Saving starts in onAdClosed, so it waits for the user to close the ad.
                    interstitialAd.show();
                } else {
                    // No loaded ad: the same save sequence runs at once.
                    if (mCurrentView != null)
                        mCurrentView.setInEdit(false);


                    if (mCurrentView2 != null)
                        mCurrentView2.setInEdit(false);

                    layprogress.setVisibility(View.VISIBLE);
                    Bitmap bitmap = GARVOLOR_MyUtils.getBitmapFromView(lay_img);

                    final String path = GARVOLOR_MyUtils.saveBitmap(mContext, bitmap, "Img_");
                    if (path != null) {
                        scannerConnection = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                                Log.e("AAA", "scan connect");
                                scannerConnection.scanFile(path, GARVOLOR_MyUtils.getMimeType(path));
                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                scannerConnection.disconnect();
                                GARVOLOR_Utils.from_act = 0;
                                GARVOLOR_Utils.savedImage = path;
                                startActivity(new Intent(mContext, GARVOLOR_ShareDeleteActivity_autocrop.class));
                                // layprogress is a view, so hiding it is posted to the main
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layprogress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        scannerConnection.connect();
                    } else {
                        layprogress.setVisibility(View.GONE);
                    }
                }

            }
        });
        loadRecyclers();
        ApplySeekBar();
    }

    /**
     * Handles only the gallery pick with code 205. With RESULT_OK and an image URI, the file is
     * decoded into bgBitmap and filtered onto bg_view; a cancel, empty data or an exception leaves
     * the background as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 205) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                try {
                    bgBitmap = GARVOLOR_ImageUtils.decodeBitmapFromFile(GARVOLOR_Utils.getImagePath(mContext, data.getData()));
                    // ForBackGroundFilter reads bgBitmap when it runs, so bgBitmap is assigned
                    // before execute.
                    new ForBackGroundFilter().execute();
                    bg_view.setBackgroundColor(Color.TRANSPARENT);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Only 0 is handled: it shows the effect background Bgbit and runs it through
     * ForBackGroundFilter, and any other value does nothing.
     */
    public void BackGroundSetter(int currentBG) {
        if (currentBG == 0) {
            bg_view.setBackgroundColor(Color.TRANSPARENT);

            bg_view.setImageBitmap(Bgbit);
            bgBitmap = Bgbit;
            new ForBackGroundFilter().execute();

        }
    }

    /**
     * pos indexes neon_array, the names from the neon_n asset folder, and Glide loads that file
     * into img_neon in the background. An out-of-range pos throws inside the try and is only
     * logged.
     */
    public void OnNeonClick(int pos) {
        iv_none_neon.setImageResource(R.drawable.ol_none);
        try {
            Glide.with(mContext).load(Uri.parse("file:///android_asset/neon_n/" + neon_array.get(pos))).into(img_neon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bg_interface callback. position indexes bg_images_array from backgrounds_n; the Glide load
     * replaces whatever bg_view showed, an effect or gallery image included, and the adapter is
     * notified so the list shows the new selection.
     */
    @Override
    public void onBgClick(int position) {
        // A transparent background, so only the loaded image shows.
        bg_view.setBackgroundColor(Color.TRANSPARENT);
        GARVOLOR_Background_Adapter.selected = position;
        try {
            Glide.with(mContext).load(Uri.parse("file:///android_asset/backgrounds_n/" + bg_images_array.get(position))).into(bg_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bg_adapter.notifyDataSetChanged();
    }

    /**
     * Fills the name lists from asset folders, then gives the filter, overlay, neon, sticker and
     * background lists each a horizontal layout and an adapter. One catch covers the whole block,
     * so a failure partway leaves the later lists and adapters unset.
     */
    @SuppressLint("WrongConstant")
    private void loadRecyclers() {
        try {
            String[] effectNames = getAssets().list("effect");
            effects.clear();
            for (String name : effectNames) effects.add(name);

            // effects ends up holding the overlay_n names, the folder that OnEffectClick loads
            // from.
            String[] overlayNames = getAssets().list("overlay_n");
            effects.clear();
            for (String name : overlayNames) effects.add(name);

            String[] stickerNames = getAssets().list("stickers_n");
            stickers_array.clear();
            for (String name : stickerNames) stickers_array.add(name);

            String[] neonNames = getAssets().list("neon_n");
            neon_array.clear();
            for (String name : neonNames) neon_array.add(name);

            String[] backgroundNames = getAssets().list("backgrounds_n");
            bg_images_array.clear();
            for (String name : backgroundNames) bg_images_array.add(name);


            filter_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            filter_adapter = new GARVOLOR_Filter_Adapter(mContext, GARVOLOR_MainActivity.bfilters);
            filter_list.setAdapter(filter_adapter);


            ovrly_recy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            effect_adapter = new GARVOLOR_OverlayAdapter(mContext, effects);
            ovrly_recy.setAdapter(effect_adapter);

            neon_recy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            neonAdapter = new GARVOLOR_NeonAdapter(mContext, neon_array);
            neon_recy.setAdapter(neonAdapter);


            sticker_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // The sticker and background adapters get this activity as their callback, which leads
            // to onStickerClick and onBgClick.
            sticker_adapter = new GARVOLOR_Stickers_Adapter(mContext, stickers_array, this);
            sticker_list.setAdapter(sticker_adapter);

            bg_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            bg_adapter = new GARVOLOR_Background_Adapter(mContext, bg_images_array, this);
            bg_list.setAdapter(bg_adapter);
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Decodes the chosen sticker from the stickers_n assets and adds it as a new, current sticker
     * view. An exception while opening or decoding is logged and no sticker is added.
     */
    @Override
    public void onStickerClick(int pos) {
        try {
            GARVOLOR_Stickers_Adapter.selected = pos;
            InputStream stream = getAssets().open("stickers_n/" + stickers_array.get(pos));
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            // The stream is closed once decodeStream has read it.
            stream.close();

            addStickerView(bitmap);
            sticker_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a filter position; the filtering itself runs in ForImageFilters.
     */
    public void OnFilterRecyClick(int pos) {
        new ForImageFilters(pos).execute();
    }

    /**
     * Applies one filter to mBitmap off the main thread, then puts the result on the current
     * cutout copy only; the other copies keep their bitmaps.
     */
    private class ForImageFilters extends AsyncTask<Void, String, String> {
        Bitmap filtered;
        int pos;

        private ForImageFilters(int pos) {
            this.pos = pos;
        }

        @Override

        public void onPreExecute() {

            progress.show();

            super.onPreExecute();

        }

        @Override

        public String doInBackground(Void... voids) {

            // pos indexes GARVOLOR_MainActivity.filters, while the list is built from
            // GARVOLOR_MainActivity.bfilters. The two lists must keep the same order and length
            // for a tap to apply the matching filter. The filter is applied to the unedited
            // mBitmap, so it drops brightness or saturation changes.
            filtered = GARVOLOR_MainActivity.getBitmapWithFilterApplied(mContext, GARVOLOR_Utils.mBitmap, GARVOLOR_MainActivity.filters.get(pos));

            return null;

        }

        @Override

        public void onPostExecute(String result) {
            progress.dismiss();
            // The matrix read before SetStickBitmap is passed back to setMatrix afterwards; both
            // sliders swap the cutout's bitmap the same way.
            Matrix matrix = GARVOLOR_AutoCutEditingActivity.mCurrentView2.getMatrix();
            GARVOLOR_AutoCutEditingActivity.mCurrentView2.SetStickBitmap(filtered, false);
            GARVOLOR_AutoCutEditingActivity.mCurrentView2.setMatrix(matrix);
            GARVOLOR_AutoCutEditingActivity.mCurrentView2.getMatrix();
            super.onPostExecute(result);

        }


    }

    /**
     * pos indexes effects, the overlay_n names; Glide loads the overlay into img_effect, replacing
     * any earlier one.
     */
    public void OnEffectClick(int pos) {
        iv_none_effect.setImageResource(R.drawable.ol_none);
        try {
            Glide.with(mContext).load(Uri.parse("file:///android_asset/overlay_n/" + effects.get(pos))).into(img_effect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a sticker as a full-frame view in frame, records it in mViews and makes it current. The
     * shown code sets no limit on stickers, and each can be deleted.
     */
    private void addStickerView(Bitmap b) {
        try {
            final GARVOLOR_StickerView stickerView = new GARVOLOR_StickerView(this);
            stickerView.SetStickBitmap(b);
            stickerView.setOperationListener(new GARVOLOR_StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {

                    // Removing it from both mViews and frame keeps the two in step.
                    mViews.remove(stickerView);
                    frame.removeView(stickerView);

                }

                @Override
                public void onEdit(GARVOLOR_StickerView stickerView) {
                    // Moves edit mode from the previous sticker to the tapped one.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(GARVOLOR_StickerView stickerView) {
                    // Only the order inside mViews changes; frame's child order is not touched
                    // here. With mViews [A, B, C], onTop(A) finds 0, removes it to get [B, C] and
                    // adds it at 2, giving [B, C, A], while onTop(C) does nothing.
                    int position = mViews.indexOf(stickerView);
                    if (position != mViews.size() - 1) {
                        GARVOLOR_StickerView StickerView2 = (GARVOLOR_StickerView) mViews.remove(position);
                        mViews.add(mViews.size(), StickerView2);
                    }
                }
            });
            frame.addView(stickerView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            mViews.add(stickerView);
            setCurrentEdit(stickerView);

        } catch (Exception e) {
            Log.e("SSS", e.toString());
        }
    }

    /**
     * Adds one cutout copy, built from the given bitmap, as a full-frame view in frame and makes
     * it current. init calls it with mBitmap for the first copy, and each copy's onTop callback
     * calls it again for a further copy.
     */
    private void addStickerView2(Bitmap b) {
        try {
            final GARVOLOR_StickerView_New stickerView = new GARVOLOR_StickerView_New(this);
            stickerView.SetStickBitmap(b, true);
            stickerView.setOperationListener(new GARVOLOR_StickerView_New.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // The cutout can be deleted only while another copy is left. With one copy in
                    // mViews2 the delete is refused, so the frame always keeps at least one cutout.
                    // Deleting the current one makes the last copy left current, so mCurrentView2
                    // stays a shown cutout for the filter and adjust code.
                    if (mViews2.size() == 1) {
                        Toast.makeText(mContext, "You Can Not Delete Default Image", Toast.LENGTH_SHORT).show();
                    } else {
                        // With copies [A, B, C] and C current, deleting C leaves [A, B] and makes
                        // B current; deleting A instead leaves C current.
                        mViews2.remove(stickerView);
                        frame.removeView(stickerView);
                        if (mCurrentView2 == stickerView)
                            setCurrentEdit2((GARVOLOR_StickerView_New) mViews2.get(mViews2.size() - 1));
                    }
                }

                @Override
                public void onEdit(GARVOLOR_StickerView_New stickerView) {
                    // Edit mode moves to the tapped copy, which becomes the target of the filter
                    // and the sliders.
                    mCurrentView2.setInEdit(false);
                    mCurrentView2 = stickerView;
                    mCurrentView2.setInEdit(true);
                }

                @Override
                public void onTop(GARVOLOR_StickerView_New stickerView) {
                    // This callback adds another copy of the cutout instead of reordering it. It
                    // adds while mViews2 holds 5 or fewer, so there are at most 6 copies: at 5 a
                    // sixth is added, and at 6 the toast is shown. Each new copy starts from the
                    // unedited GARVOLOR_Utils.mBitmap, not from the current view's filtered or
                    // adjusted bitmap.
                    if (mViews2.size() > 5) {
                        Toast.makeText(mContext, "Max Stickers Added", Toast.LENGTH_SHORT).show();
                    } else {
                        addStickerView2(GARVOLOR_Utils.mBitmap);
                    }
                }
            });
            frame.addView(stickerView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            mViews2.add(stickerView);
            setCurrentEdit2(stickerView);
        } catch (Exception e) {
            Log.e("SSS", e.toString());
        }
    }

    /**
     * The null check covers the first copy, when no cutout is current yet.
     */
    private void setCurrentEdit2(GARVOLOR_StickerView_New stickerView2) {
        if (mCurrentView2 != null) {
            mCurrentView2.setInEdit(false);
        }
        mCurrentView2 = stickerView2;
        stickerView2.setInEdit(true);
    }

    /**
     * The null check covers the first sticker, when none is current yet.
     */
    private void setCurrentEdit(GARVOLOR_StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);

    }

    /**
     * Sets up the brightness, saturation and blur sliders. Brightness and saturation each rebuild
     * the current cutout's bitmap from mBitmap on every change, and the blur slider acts only when
     * released.
     */
    private void ApplySeekBar() {
        // setMax comes first because setProgress is clamped to the current maximum, which is 100
        // by default. The listener is attached afterwards, so these starting values cause no
        // update.
        seek_bright.setMax(300);
        seek_bright.setProgress(150);
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Centers the range on 0: progress 150 gives 0, 300 gives 150, 0 gives -150 and
                // 200 gives 50.
                bri = ((progress) - 150);

                // Each brightness change starts from GARVOLOR_Utils.mBitmap, not from temp. The
                // result therefore holds only this slider's effect, and a later saturation or
                // filter change replaces it.
                temp = GARVOLOR_Utils.enhanceImage(GARVOLOR_Utils.mBitmap, con, bri);

                Matrix matrix = GARVOLOR_AutoCutEditingActivity.mCurrentView2.getMatrix();
                GARVOLOR_AutoCutEditingActivity.mCurrentView2.SetStickBitmap(temp, false);
                GARVOLOR_AutoCutEditingActivity.mCurrentView2.setMatrix(matrix);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Range 0 to 200 starting at 100, set before the listener as for brightness.
        seek_sat.setMax(200);
        seek_sat.setProgress(100);
        seek_sat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // progress 100 gives 1.0, 150 gives 1.5, 200 gives 2.0 and 0 gives 0.0. Like
                // brightness, each change starts from mBitmap, so it replaces any brightness or
                // filter result.
                float degree = progress / 100F;

                temp = GARVOLOR_Utils.updateSat(GARVOLOR_Utils.mBitmap, degree);

                Matrix matrix = GARVOLOR_AutoCutEditingActivity.mCurrentView2.getMatrix();
                GARVOLOR_AutoCutEditingActivity.mCurrentView2.SetStickBitmap(temp, false);
                GARVOLOR_AutoCutEditingActivity.mCurrentView2.setMatrix(matrix);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Recomputes only when the drag ends, by clicking the button for the current
            // blur_type; with blur_type 1, for example, mosaic.performClick rebuilds the mosaic
            // from the new slider value.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (blur_type == 0) {
                    normal.performClick();
                } else if (blur_type == 1) {
                    mosaic.performClick();
                } else {
                    radial.performClick();
                }

            }
        });


        // Hides the overlay shown in init after a fixed 1500 ms, whether or not the work has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layprogress.setVisibility(View.GONE);
            }
        }, 1500);

    }


    /**
     * Creates and loads one interstitial for this screen, with the ad unit from a string resource
     * and the request from ConsentSDK.getAdRequest. btnnext checks isLoaded before showing it.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        AdRequest interstitialAdRequest =
                ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(interstitialAdRequest);
    }

    /**
     * Runs bgBitmap through the first entry of GARVOLOR_MainActivity.filters off the main
     * thread, then shows it on bg_view with center crop so it fills the view. The result replaces
     * any image already set on bg_view.
     */
    private class ForBackGroundFilter extends AsyncTask<Void, String, String> {
        Bitmap filtered;

        @Override

        public void onPreExecute() {

            // This is the activity's dialog field; because init made it non-cancelable, it stays
            // until onPostExecute dismisses it.
            progress.show();

            super.onPreExecute();

        }

        @Override

        public String doInBackground(Void... voids) {

            // bgBitmap is read when this runs, so it must be assigned before execute; filter 0 is
            // used for every background.
            filtered = GARVOLOR_MainActivity.getBitmapWithFilterApplied(mContext, bgBitmap, GARVOLOR_MainActivity.filters.get(0));

            return null;

        }

        @Override

        public void onPostExecute(String result) {
            progress.dismiss();

            bg_view.setImageBitmap(filtered);
            bg_view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            super.onPostExecute(result);

        }


    }

    @Override
    protected void onDestroy() {
        // The static current sticker and cutout would otherwise keep this screen and its bitmaps
        // reachable.
        mCurrentView = null;
        mCurrentView2 = null;
        super.onDestroy();
    }

}
