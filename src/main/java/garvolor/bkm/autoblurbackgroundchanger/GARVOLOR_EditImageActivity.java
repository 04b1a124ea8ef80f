/*
 * Runs the photo edit screen: the picked image is blurred in the background with a normal, mosaic
 * or radial blur, and the blurred copy is merged with the sharp one by GARVOLOR_ImageEngine using
 * the points the user brushes. After each run, temp holds the latest output; colour filters start
 * from temp and store their result in filtered, and the brightness and saturation sliders work on
 * filtered when it is set and on temp otherwise. Overlays from the overlay_n assets and stickers
 * from the stickers_n assets are drawn on top. Next captures the savelay view, saves it, waits for
 * the media scan and then opens the share screen.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_Filter_Adapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_OverlayAdapter;
import garvolor.bkm.autoblurbackgroundchanger.Adapter.GARVOLOR_Stickers_Adapter;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_FastBlur;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_MosaicBlur;
import garvolor.bkm.autoblurbackgroundchanger.FastBlur.GARVOLOR_RadialBlur;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_BrushView;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageEngine;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_ImageUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_MyUtils;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Sticker_interface;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;
import garvolor.bkm.autoblurbackgroundchanger.sticker.GARVOLOR_StickerView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Implements the sticker interface so that a tap in the sticker list comes back as onStickerClick
 * with the tapped index.
 */
public class GARVOLOR_EditImageActivity extends AppCompatActivity implements GARVOLOR_Sticker_interface {

    LinearLayout laytop;
    /**
     * Starts as BLUR, and it is handed to imageEngine only when one of the two brush-mode buttons
     * is tapped.
     */
    GARVOLOR_ImageEngine.BrushMode brushMode = GARVOLOR_ImageEngine.BrushMode.BLUR;
    SeekBar seekblur;
    public int filter_pos;
    LinearLayout layprogress;
    ImageView btnback, btnnext, btnblur, btnbrush, btnerase,mosaic,radial,normal,btnovrly,btnfilter,btnadjst,btnsticker;
    GARVOLOR_BrushView brushView;
    LinearLayout laybrush, blur_lay,overly_lay,filter_lay,adjust_lay,sticker_lay;
    Context mContext;
    RelativeLayout layimage;
    ImageView setimg;
    /**
     * mainBitmap is the resized unblurred image that every blur starts from; savedBitmap holds a
     * bitmap of the latest engine result, and then of the captured view when saving.
     */
    Bitmap mainBitmap, savedBitmap;
    GARVOLOR_ImageEngine imageEngine;
    /**
     * True while the brush panel is open; btnbrush, btnnext and onBackPressed all read it, and
     * only btnbrush and onBackPressed flip it.
     */
    Boolean isbrushon = false;
    String path;
    MediaScannerConnection scannerConnection;
    RecyclerView ovrly_recy,filter_list,sticker_list;
    ImageView iv_none_effect,img_effect,blure_icon,brightness_icon,saturation_icon;
    GARVOLOR_OverlayAdapter ovrly_adapter;
    /**
     * Each entry is a bare file name inside the overlay_n or stickers_n asset folder, and the
     * folder prefix is added again when the file is loaded.
     */
    ArrayList<String> effects = new ArrayList<String>();
    ArrayList<String> stickers_array = new ArrayList<String>();
    SeekBar seek_sat, seek_bright;
    GARVOLOR_Stickers_Adapter sticker_adapter;
    /**
     * Static, so it outlives this activity until onDestroy clears it; it names the one sticker
     * currently in edit mode.
     */
    public static GARVOLOR_StickerView mCurrentView;
    FrameLayout frame;
    /**
     * The sticker views added to frame, kept in stacking order with the topmost last.
     */
    ArrayList<View> mViews = new ArrayList<View>();
    ImageView line;
    GARVOLOR_Filter_Adapter filter_adapter;
    View v1,v2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the window call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.garvolor_activity_edit_image);
        mContext = this;
        // init() has to run first because resize() sets params on the views that init() looks up.
        init();
        resize();
    }

    @SuppressLint("WrongConstant")
    private void init() {
        laytop=findViewById(R.id.laytop);
        btnback = findViewById(R.id.btnback);
        setimg = findViewById(R.id.setimg);
        seekblur = findViewById(R.id.seekblur);
        layprogress = findViewById(R.id.layprogress);
        brushView = findViewById(R.id.brushview);
        btnbrush = findViewById(R.id.btnbrush);
        laybrush = findViewById(R.id.laybrush);
        btnblur = findViewById(R.id.btnblur);
        btnerase = findViewById(R.id.btnerase);
        layimage = findViewById(R.id.layimage);
        btnnext = findViewById(R.id.btnnext);
        seek_bg = findViewById(R.id.seek_bg);
        mosaic = findViewById(R.id.mosaic);
        radial = findViewById(R.id.radial);
        normal = findViewById(R.id.normal);
        blur_lay = findViewById(R.id.blur_lay);
        btnblurtype = findViewById(R.id.btnblurtype);
        btnovrly = findViewById(R.id.btnovrly);
        btnfilter = findViewById(R.id.btnfilter);
        ovrly_recy = findViewById(R.id.ovrly_recy);
        iv_none_effect = findViewById(R.id.iv_none_effect);
        img_effect = findViewById(R.id.img_effect);
        overly_lay = findViewById(R.id.overly_lay);
        filter_lay = findViewById(R.id.filter_lay);
        filter_list = findViewById(R.id.filter_list);
        adjust_lay = findViewById(R.id.adjust_lay);
        btnadjst = findViewById(R.id.btnadjst);
        seek_sat = findViewById(R.id.seek_sat);
        seek_bright = findViewById(R.id.seek_bright);
        btnsticker = findViewById(R.id.btnsticker);
        sticker_lay = findViewById(R.id.sticker_lay);
        sticker_list = findViewById(R.id.sticker_list);
        frame = findViewById(R.id.frame);
        blure_icon=findViewById(R.id.blure_icon);
        brightness_icon=findViewById(R.id.brightness_icon);
        saturation_icon=findViewById(R.id.saturation_icon);
        v1 =findViewById(R.id.v1);
        v2 =findViewById(R.id.v2);

        // With no mask the next blur result rebuilds it, because onPostExecute tests redBitmap for
        // null.
        redBitmap = null;

        try {
            // If listing the overlay folder throws, the sticker folder is never read and
            // stickers_array stays empty.
            String[] list = getAssets().list("overlay_n");
            effects.clear();
            for (String str : list) {
                effects.add(str);
            }
            String[] list1 = getAssets().list("stickers_n");
            stickers_array.clear();
            for (String str : list1) {
                stickers_array.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        filter_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The filter strip is backed by GARVOLOR_MainActivity.bfilters, and a tap on it comes
        // back through OnFilterRecyClick.
        filter_adapter = new GARVOLOR_Filter_Adapter(mContext, GARVOLOR_MainActivity.bfilters);
        filter_list.setAdapter(filter_adapter);

        // The size of layimage is read in a posted runnable because, until layout has run,
        // getWidth and getHeight return 0.
        layimage.post(new Runnable() {
            @Override
            public void run() {

                // Each new image starts with no mask points, so the first result gets a blank
                // mask.
                allredpath.clear();
                // Checked before the copy, which can't be made of a missing source.
                if (GARVOLOR_SelectOptionActivity.mainBitmap == null) {
                    GARVOLOR_MyUtils.Toast(mContext, "Image Issue");
                    return;
                }
                mainBitmap = Bitmap.createBitmap(GARVOLOR_SelectOptionActivity.mainBitmap);
                savedBitmap = Bitmap.createBitmap(mainBitmap);
                // imageEngine must exist before btnblur.performClick below, since that click
                // handler calls setBrushMode on it.
                imageEngine = new GARVOLOR_ImageEngine();

                brushView.setDrawFinishedHadler(new GARVOLOR_BrushView.DrawFinishedHadler() {
                    @Override
                    public void finish(Set<PointF> points) {
                        // Each finished stroke blurs mainBitmap again at the slider's current
                        // strength, with the stroke's points passed on to the engine.
                        startProcessingAsyncBlur(mainBitmap, seekblur.getProgress(), points);
                    }
                });


                int width = layimage.getWidth();
                int height = layimage.getHeight();

                // brushView and savelay are both sized from the resized bitmap, so the brush
                // surface, the displayed image and the captured area all share its dimensions.
                mainBitmap = GARVOLOR_Utils.bitmapResize(mainBitmap, width, height);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mainBitmap.getWidth(), mainBitmap.getHeight());
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                brushView.setLayoutParams(params);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mainBitmap.getWidth(), mainBitmap.getHeight());
                findViewById(R.id.savelay).setLayoutParams(params1);

                brushView.setImageBitmap(mainBitmap);
                setimg.setImageBitmap(mainBitmap);
                temp = mainBitmap;
                // The first run uses an empty point set, so the engine starts with no brushed
                // area.
                startProcessingAsyncBlur(mainBitmap, seekblur.getProgress(), new HashSet<PointF>());

                seekblur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // onProgressChanged does nothing, so a drag triggers one blur when the
                        // thumb is released rather than one blur per step.
                        startProcessingAsyncBlur(mainBitmap, seekBar.getProgress(), new HashSet<PointF>());
                    }
                });

                brushView.setGravity(4);

                // Runs the btnblur click handler, which sets the brush images and hands the engine
                // its starting brush mode.
                btnblur.performClick();


            }
        });


        ovrly_recy.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ovrly_adapter = new GARVOLOR_OverlayAdapter(mContext, effects);
        ovrly_recy.setAdapter(ovrly_adapter);


        sticker_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sticker_adapter = new GARVOLOR_Stickers_Adapter(mContext, stickers_array, this);
        sticker_list.setAdapter(sticker_adapter);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnerase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblur.setImageResource(R.drawable.eb_blure_press_unpress);
                btnerase.setImageResource(R.drawable.eb_erase_press_unpress);
                brushMode = GARVOLOR_ImageEngine.BrushMode.BLUR;
                imageEngine.setBrushMode(brushMode);
            }
        });

        btnblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblur.setImageResource(R.drawable.eb_blure_press_unpress);
                btnerase.setImageResource(R.drawable.eb_erase_press_unpress);
                brushMode = GARVOLOR_ImageEngine.BrushMode.ERASER;
                imageEngine.setBrushMode(brushMode);
            }
        });

        btnbrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnbrush.setImageResource(R.drawable.edit_blur_press_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);

                if (!isbrushon) {
                    // Opening the brush panel shows laybrush and brushView, hides the slider
                    // container and closes every other tool panel.
                    manageVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                    if (blur_lay.getVisibility() == View.VISIBLE) {
                        blur_lay.setVisibility(View.INVISIBLE);
                    }
                    v1.setVisibility(View.INVISIBLE);
                    blure_icon.setVisibility(View.VISIBLE);
                    seekblur.setVisibility(View.VISIBLE);
                    overly_lay.setVisibility(View.INVISIBLE);
                    btnbrush.setVisibility(View.VISIBLE);
                    filter_lay.setVisibility(View.INVISIBLE);
                    adjust_lay.setVisibility(View.INVISIBLE);
                    sticker_lay.setVisibility(View.INVISIBLE);
                } else {
                    // This branch matches what onBackPressed does while the brush panel is open,
                    // so both ways of closing it restore the toolbar the same way.
                    manageVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                    btnblurtype.setVisibility(View.VISIBLE);
                    btnovrly.setVisibility(View.VISIBLE);
                    btnfilter.setVisibility(View.VISIBLE);
                    btnadjst.setVisibility(View.VISIBLE);
                    btnsticker.setVisibility(View.VISIBLE);
                }

                isbrushon = !isbrushon;

            }
        });


        // A click listener makes the progress overlay clickable, so it takes the taps that would
        // otherwise reach the controls under it while work is running.
        layprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btnnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isbrushon) {
                    // While the brush panel is open, Next only closes it, and saving needs a
                    // second tap.
                    btnbrush.performClick();
                } else {


                    // The active sticker is taken out of edit mode before the capture so that it
                    // is drawn without its edit state.
                    if (mCurrentView!=null)
                        mCurrentView.setInEdit(false);

                    layprogress.setVisibility(View.VISIBLE);
                    // The output is savelay as drawn right now, so the overlay, stickers and the
                    // current slider state on setimg are part of it.
                    savedBitmap = GARVOLOR_MyUtils.getBitmapFromView(findViewById(R.id.savelay));
                    String path = GARVOLOR_MyUtils.saveBitmap(mContext, savedBitmap, "Img_");
                    if (path != null) {
                        // The file is scanned first, and the share screen opens only once the scan
                        // completes. If saveBitmap returns null, the progress overlay is hidden again.
                        scannerConnection = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                                Log.e("AAA", "scan connect");
                                scannerConnection.scanFile(path, GARVOLOR_MyUtils.getMimeType(path));
                            }

                            public void onScanCompleted(String path, Uri uri) {
                                scannerConnection.disconnect();
                                GARVOLOR_Utils.from_act = 0;
                                GARVOLOR_Utils.savedImage = path;
                                startActivity(new Intent(mContext, GARVOLOR_ShareDeleteActivity.class));
                                // The scanner calls back off the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        layprogress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                        // connect() leads to onMediaScannerConnected, which starts the scan of the
                        // saved file; onScanCompleted then disconnects and opens the next screen.
                        scannerConnection.connect();
                    } else {
                        layprogress.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Clearing filtered makes the brightness and saturation sliders work on temp until a
        // filter has run.
        filtered = null;
        mosaic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // blur_type 0 selects GARVOLOR_FastBlur, 1 selects the mosaic grid and 2 selects
                // the radial blur, as startProcessingAsyncBlur branches on it.
                blur_type =1;
                if (seek_bg.getVisibility()==View.INVISIBLE)
                    seek_bg.setVisibility(View.VISIBLE);
                // Running init() again posts a new runnable, which rebuilds mainBitmap from the
                // selected image and blurs it with the new blur_type.
                init();
            }
        });

        radial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blur_type =2;
                // The radial blur ignores the slider value, so its container is hidden for this
                // type.
                if (seek_bg.getVisibility()==View.VISIBLE)
                    seek_bg.setVisibility(View.INVISIBLE);
                init();
            }
        });

        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blur_type =0;
                if (seek_bg.getVisibility()==View.INVISIBLE)
                    seek_bg.setVisibility(View.VISIBLE);
                init();
            }
        });


        btnblurtype.setImageResource(R.drawable.blur_type_press_button);
        btnblurtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.blur_type_press_button);
                btnbrush.setImageResource(R.drawable.edit_blur_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);

                // A second tap closes the blur-type panel, and the slider container is shown again
                // only for the types that use it (not 2).
                if (blur_lay.getVisibility() == View.VISIBLE) {
                    blur_lay.setVisibility(View.INVISIBLE);
                } else {
                    v1.setVisibility(View.VISIBLE);
                    blur_lay.setVisibility(View.VISIBLE);
                    if(blur_type!=2) {
                        seek_bg.setVisibility(View.VISIBLE);
                    }
                }
                laybrush.setVisibility(View.INVISIBLE);
                overly_lay.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);

            }
        });

        btnovrly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnbrush.setImageResource(R.drawable.edit_blur_button);
                btnovrly.setImageResource(R.drawable.overlay_press_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);

                if (blur_lay.getVisibility() == View.VISIBLE) {
                    blur_lay.setVisibility(View.INVISIBLE);
                }
                if (seek_bg.getVisibility()==View.VISIBLE)
                    seek_bg.setVisibility(View.INVISIBLE);
                // Toggles the overlay panel; whatever happens to it, the brush, filter, adjust and
                // sticker panels are closed.
                if (overly_lay.getVisibility() == View.INVISIBLE) {
                    overly_lay.setVisibility(View.VISIBLE);
                } else {
                    overly_lay.setVisibility(View.INVISIBLE);
                }
                v1.setVisibility(View.VISIBLE);
                laybrush.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);

            }
        });

        btnfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnbrush.setImageResource(R.drawable.edit_blur_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_press_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_button);

                if (filter_lay.getVisibility() == View.VISIBLE) {
                    filter_lay.setVisibility(View.INVISIBLE);
                } else {
                    filter_lay.setVisibility(View.VISIBLE);
                }
                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);

            }
        });

        btnsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnbrush.setImageResource(R.drawable.edit_blur_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_button);
                btnsticker.setImageResource(R.drawable.sticker_press_button);

                if (sticker_lay.getVisibility() == View.INVISIBLE) {
                    sticker_lay.setVisibility(View.VISIBLE);
                } else {
                    sticker_lay.setVisibility(View.INVISIBLE);
                }
                laybrush.setVisibility(View.INVISIBLE);
                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                adjust_lay.setVisibility(View.INVISIBLE);

            }
        });

        btnadjst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnblurtype.setImageResource(R.drawable.bl_type_button);
                btnbrush.setImageResource(R.drawable.edit_blur_button);
                btnovrly.setImageResource(R.drawable.overlay_button);
                btnfilter.setImageResource(R.drawable.filter_button);
                btnadjst.setImageResource(R.drawable.adjust_press_button);
                btnsticker.setImageResource(R.drawable.sticker_button);

                if (adjust_lay.getVisibility() == View.INVISIBLE) {
                    adjust_lay.setVisibility(View.VISIBLE);
                } else {
                    adjust_lay.setVisibility(View.INVISIBLE);
                }
                laybrush.setVisibility(View.INVISIBLE);
                overly_lay.setVisibility(View.INVISIBLE);
                blur_lay.setVisibility(View.INVISIBLE);
                seek_bg.setVisibility(View.INVISIBLE);
                filter_lay.setVisibility(View.INVISIBLE);
                sticker_lay.setVisibility(View.INVISIBLE);

            }
        });

        // The brightness slider runs from 0 to 300 and starts at 150, which gives an offset of 0.
        seek_bright.setMax(300);
        seek_bright.setProgress(150);
        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The offset is the progress minus 150, so progress 0 gives -150 and progress 300
                // gives +150.
                bri = (i - 150);
                Bitmap filterBit;
                // Each slider applies only its own change to the same base bitmap, so the image
                // shown reflects the slider that moved last.
                if (filtered != null)
                    filterBit = GARVOLOR_Utils.enhanceImage(filtered, con, bri);
                else
                    filterBit = GARVOLOR_Utils.enhanceImage(temp, con, bri);
                setimg.setImageBitmap(filterBit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The saturation slider runs from 0 to 200 and starts at 100, which gives a factor of 1.0.
        seek_sat.setMax(200);
        seek_sat.setProgress(100);
        seek_sat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // For example, progress 50 gives 0.5 and progress 200 gives 2.0.
                float sat = i / (float) 100;
                Bitmap filter_new;
                if (filtered != null) {
                    filter_new = GARVOLOR_Utils.updateSat(filtered, sat);
                } else {
                    filter_new = GARVOLOR_Utils.updateSat(temp, sat);
                }

                setimg.setImageBitmap(filter_new);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        iv_none_effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 clears the highlight in the overlay list, and clearing img_effect
                // removes the overlay from the image.
                GARVOLOR_OverlayAdapter.selected = -1;
                ovrly_adapter.notifyDataSetChanged();
                img_effect.setImageDrawable(null);
            }
        });

    }

    /**
     * Called from the filter adapter. i indexes GARVOLOR_MainActivity.filters, and the filter
     * runs off the UI thread.
     */
    public void OnFilterRecyClick(int i) {
        filter_pos = i;
        new
                ForImageFilters(i).execute();

    }

    private void resize()
    {

        // Each size below is scaled from a 1080 by 1920 reference layout with integer maths that
        // multiplies before dividing, so 1080-wide screens get the reference values exactly.
        int width= getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels;

        // For example, a 1920-pixel-high screen gives a 150 px top bar, and a 1280-pixel-high
        // screen gives 1280*150/1920 = 100 px.
        LinearLayout.LayoutParams lay= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height*150/1920);
        laytop.setLayoutParams(lay);

        lay= new LinearLayout.LayoutParams(width*90/1080,width*90/1080);
        btnback.setLayoutParams(lay);
        btnnext.setLayoutParams(lay);

        // On a 720 by 1280 screen, the image area is 720*988/1080 = 658 px wide and 1280*1184/1920
        // = 789 px high; the posted runnable in init() later reads these sizes.
        RelativeLayout.LayoutParams lay2= new RelativeLayout.LayoutParams(width*988/1080,height*1184/1920);
        layimage.setLayoutParams(lay2);

        lay= new LinearLayout.LayoutParams(width*188/1080,height*158/1920);
        lay.setMargins(0,0,GARVOLOR_Utils.w(30),0);
        iv_none_effect.setLayoutParams(lay);

        lay= new LinearLayout.LayoutParams(width*74/1080,height*74/1920);
        lay.setMargins(10,0,0,0);
        blure_icon.setLayoutParams(lay);
        lay= new LinearLayout.LayoutParams(width*90/1080,height*90/1920);
        lay.setMargins(20,0,0,0);
        brightness_icon.setLayoutParams(lay);
        lay= new LinearLayout.LayoutParams(width*90/1080,height*90/1920);
        lay.setMargins(20,0,0,0);
        saturation_icon.setLayoutParams(lay);

        // The six toolbar buttons share one params object and so all get the same size and left
        // margin.
        lay= new LinearLayout.LayoutParams(width*270/1080,height*176/1920);
        lay.setMargins(10,0,0,0);
        btnblurtype.setLayoutParams(lay);
        btnovrly.setLayoutParams(lay);
        btnfilter.setLayoutParams(lay);
        btnadjst.setLayoutParams(lay);
        btnsticker.setLayoutParams(lay);
        btnbrush.setLayoutParams(lay);

        lay= new LinearLayout.LayoutParams(width*316/1080,height*100/1920);
        lay.gravity = Gravity.CENTER;
        normal.setLayoutParams(lay);
        lay= new LinearLayout.LayoutParams(width*316/1080,height*100/1920);
        lay.gravity = Gravity.CENTER;
        lay.setMargins(20,0,0,0);
        radial.setLayoutParams(lay);
        mosaic.setLayoutParams(lay);

        lay= new LinearLayout.LayoutParams(width*416/1080,height*164/1920);
        lay.setMargins(00,0,00,0);
        btnblur.setLayoutParams(lay);
        lay= new LinearLayout.LayoutParams(width*416/1080,height*164/1920);
        lay.setMargins(40,0,00,0);
        btnerase.setLayoutParams(lay);
    }

    @Override
    public void onStickerClick(final int pos) {
        try {
            // The adapter's static selection is set before the list refreshes, so the tapped
            // sticker shows as selected.
            GARVOLOR_Stickers_Adapter.selected = pos;
            // The asset name comes from stickers_array at the same index the adapter showed, and
            // the stream is closed once it is decoded.
            InputStream stream = getAssets().open("stickers_n/" + stickers_array.get(pos));
            Bitmap bit = BitmapFactory.decodeStream(stream);
            stream.close();
            addStickerView(bit);
            sticker_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addStickerView(Bitmap mBitmap) {

        try {
            // Each tap adds a new sticker view, so tapping the same sticker twice places two
            // copies.
            final GARVOLOR_StickerView stickerView = new GARVOLOR_StickerView(this);
            stickerView.SetStickBitmap(mBitmap);
            stickerView.setOperationListener(new GARVOLOR_StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Removing the view from both mViews and frame keeps the list and the drawn
                    // stack in step.
                    mViews.remove(stickerView);
                    frame.removeView(stickerView);
                }

                @Override
                public void onEdit(GARVOLOR_StickerView stickerView) {
                    // mCurrentView is already set here, because addStickerView makes every new
                    // sticker current through setCurrentEdit.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(GARVOLOR_StickerView stickerView) {
                    // Moves the sticker to the end of mViews and does nothing if it is already
                    // last. Only the list order changes here; the sticker view has already
                    // brought itself to the front of the frame.
                    int position = mViews.indexOf(stickerView);
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    View stickerTemp = mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                }
            });
            // Each sticker view covers the whole frame.
            frame.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The sticker is added last to mViews, which puts it on top, and it becomes the one in
            // edit mode.
            mViews.add(stickerView);
            setCurrentEdit(stickerView);
        } catch (Exception e) {
            Log.e("SSS", e.toString());
        }
    }

    private void setCurrentEdit(GARVOLOR_StickerView stickerView) {
        // Only one sticker is in edit mode at a time, so the previous one is switched off first;
        // the null check handles the first sticker.
        if (mCurrentView!=null)
        mCurrentView.setInEdit(false);
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    LinearLayout seek_bg;
    /**
     * Holds the image the filter and slider code start from; startProcessingAsyncBlur sets it to
     * the raw blur, and each engine result then replaces it.
     */
    public Bitmap temp;
    ImageView btnblurtype;
    /**
     * Selects the blur in startProcessingAsyncBlur, with 0 as the default.
     */
    int blur_type =0;

    /**
     * Applies one colour filter off the UI thread, with the progress overlay shown while it runs.
     */
    private class ForImageFilters extends AsyncTask<Void, String, String> {

        int pos;

        private ForImageFilters(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            layprogress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(Void... voids) {
            // The filter starts from temp, so it lands on the latest blur output. The result is
            // kept in filtered for the brightness and saturation sliders.
            filtered = GARVOLOR_MainActivity.getBitmapWithFilterApplied(mContext, temp, GARVOLOR_MainActivity.filters.get(pos));
            return null;
        }

        protected void onPostExecute(String result) {
            layprogress.setVisibility(View.GONE);
            setimg.setImageBitmap(filtered);
            brushView.setImageBitmap(filtered);
            super.onPostExecute(result);
        }

    }

    /**
     * bri is the brightness offset set by the slider; con is passed as 1 and is never changed in
     * this class.
     */
    float bri = 0, con = 1;
    /**
     * Stays null until a filter runs, and init() resets it to null.
     */
    Bitmap filtered;

    public void OnEffectClick(int position) {
        iv_none_effect.setImageResource(R.drawable.ol_none);
        try {
            Uri imgSrc = Uri.parse("file:///android_asset/overlay_n/" + effects.get(position));
            Glide.with(mContext).load(imgSrc).into(img_effect);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * brushView always takes the brush panel's visibility, so the brush surface appears and hides
     * together with its controls.
     */
    public void manageVisibility(int brushButton, int brushPanel, int sliderPanel) {
        btnbrush.setVisibility(brushButton);
        laybrush.setVisibility(brushPanel);
        brushView.setVisibility(brushPanel);
        seek_bg.setVisibility(sliderPanel);
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while the progress overlay is up, so a background task can't finish
        // after the screen has closed.
        if (layprogress.getVisibility() == View.VISIBLE) {
            GARVOLOR_MyUtils.Toast(mContext, "please complete process");
            return;
        }

        // While the brush panel is open, Back restores the toolbar and flips isbrushon instead
        // of leaving.
        if (isbrushon)
        {
            manageVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
            btnblurtype.setVisibility(View.VISIBLE);
            btnovrly.setVisibility(View.VISIBLE);
            btnfilter.setVisibility(View.VISIBLE);
            btnadjst.setVisibility(View.VISIBLE);
            btnsticker.setVisibility(View.VISIBLE);
            isbrushon = !isbrushon;
        }
        else
        {
            // The mask list and mask bitmap are static, so they are cleared and released before
            // leaving; otherwise the next edit screen would see them.
            allredpath.clear();
            redBitmap.recycle();
            redBitmap = null;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The static current sticker would otherwise keep this screen and its bitmaps reachable.
        mCurrentView = null;
        super.onDestroy();
    }

    /*Blur Code*/

    public static ArrayList<PointF> allredpath = new ArrayList<>();
    public static Bitmap redBitmap;
    public static int bitwidth, bitheight;

    /**
     * Builds the blurred background from brushBit and passes both to startProcessingAsync along
     * with the brushed points; this step runs on the calling thread and only the merge runs in the
     * background.
     */
    public void startProcessingAsyncBlur(final Bitmap brushBit, int blur, final Set<PointF> s) {

        layprogress.setVisibility(View.VISIBLE);
        // Integer maths scales the slider down to about half, so progress 51 gives 25, 255 gives
        // 125, and 1 gives 0, which is then raised to 1.
        int blur_val = blur * 25 / 51;
        if (blur_val < 1)
            blur_val = 1;

        Log.e("AAA","blur val : "+blur_val);

        if (blur_type==0) {
            // temp holds the raw blur only until onPostExecute replaces it with the merged result.
            temp = GARVOLOR_FastBlur.blurBitmap(brushBit, blur_val, mContext);
            startProcessingAsync(brushBit, GARVOLOR_FastBlur.blurBitmap(brushBit, blur_val, mContext), s);

        } else if(blur_type ==1)
        {
            temp = GARVOLOR_MosaicBlur.getGridMosaic(mContext, brushBit, blur_val);
            startProcessingAsync(brushBit, temp, s);

        } else if(blur_type ==2)
        {

            // Radial blur uses fixed arguments and does not depend on blur_val.
            temp=    GARVOLOR_RadialBlur.doRadialBlur1(brushBit,0,0,0.01f,10);

            startProcessingAsync(brushBit, temp, s);

        }




    }

    public void startProcessingAsync(final Bitmap mainBit,final Bitmap back, final Set<PointF> s) {

        // The asset manager is fetched on the UI thread and captured for the background task,
        // which needs it for the first initialisation.
        final AssetManager assets = getAssets();
        new AsyncTask<Bitmap, Integer, Bitmap>() {


            public Bitmap doInBackground(Bitmap... bitmaps) {

                // The engine is initialised once, on the first run, and later runs skip this step.
                if (!imageEngine.isInitialized()) {
                    GARVOLOR_ImageEngine.initialize(assets, mContext);
                }
                // The engine merges the sharp and blurred bitmaps, using the point set for the
                // brushed area.
                return imageEngine.execute(mainBit, back, 31, s);


            }

            public void onPostExecute(Bitmap result) {
                Log.e("AAA", "done");


                Log.e("AAA","All Red Path : "+allredpath.size());


                // The mask is rebuilt when there are no points or no mask yet; otherwise the
                // previous mask is reused. A new ARGB_8888 bitmap starts fully transparent, so
                // with an empty list the mask is blank.
                if(allredpath.size() ==0 ||redBitmap==null)
                {
                    redBitmap = Bitmap.createBitmap(bitwidth, bitheight, Bitmap.Config.ARGB_8888);

                    for (PointF s : allredpath) {

                        // Each point colours a single pixel with redmask at its truncated
                        // coordinates before the whole mask is scaled to the result's size.
                        redBitmap.setPixel((int) s.x, (int) s.y, mContext.getResources().getColor(R.color.redmask));

                    }

                    redBitmap = GARVOLOR_ImageUtils.scaleBitmap(redBitmap, result.getWidth(), result.getHeight());
                }


                savedBitmap = Bitmap.createBitmap(result);
                setimg.setImageBitmap(result);
                // The merged result becomes temp, so later filters and slider changes start from
                // it.
                temp = result;

                // The brush surface shows the unblurred mainBitmap with the red mask drawn over
                // it, in a bitmap sized and configured like the result.
                Bitmap b = Bitmap.createBitmap(result.getWidth(), result.getHeight(), result.getConfig());
                Canvas canvas = new Canvas(b);
                canvas.drawBitmap(mainBitmap, new Matrix(), null);
                canvas.drawBitmap(redBitmap, 0f, 0f, null);
                brushView.setImageBitmap(b);

                // The overlay is hidden only once the image views have been updated, which blocks
                // Back and other taps until then.
                layprogress.setVisibility(View.GONE);

            }
        }.execute(new Bitmap[]{mainBit});
    }

}
