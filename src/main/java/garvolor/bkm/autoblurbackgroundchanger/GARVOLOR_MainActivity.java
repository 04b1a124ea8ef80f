/*
 * Starts the app. When the class loads, the static initializer builds the colour filter list and
 * one preview thumbnail for each filter, before any screen uses them. onCreate lays out the
 * screen, wires the three buttons and asks for storage and camera access. Blur and Auto cut differ
 * only in the value they put in GARVOLOR_Utils.blur_cut before opening the same picker, which
 * later reads it to choose the editor. My creations opens the list of saved files directly.
 */
package garvolor.bkm.autoblurbackgroundchanger;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

/**
 * Start screen: Blur and Auto cut both open the picker with blur_cut set, My creations lists the
 * saved files. It also holds the colour filters both editors offer.
 */
public class GARVOLOR_MainActivity extends AppCompatActivity {

    /**
     * Entry 0 is the identity, which the cut editor runs its background through.
     */
    public static ArrayList<ColorMatrix> filters = new ArrayList<>();
    /**
     * One thumbnail per filter, in the same order, for the filter strips.
     */
    public static ArrayList<Bitmap> bfilters = new ArrayList<>();

    Context mContext;
    ImageView btnblur, btnautocut, btncreation;
    LinearLayout laytop;

    static {
        // Each non-null entry is a 4x5 colour matrix in row order. Each of the four rows gives the
        // output red, green, blue or alpha as a weighted sum of the input channels, plus the
        // offset in the last column. For example, the fourth entry's first row sets red to 255 -
        // red, so the gradient's starting red 0xE5 (229) comes out as 26. Null stands for the
        // identity.
        float[][] matrices = {
                null,
                {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
                {0.39f, 0.77f, 0.19f, 0, 0, 0.35f, 0.69f, 0.17f, 0, 0, 0.27f, 0.53f, 0.13f, 0, 0, 0, 0, 0, 1, 0},
                {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
                {1.2f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, -20, 0, 0, 0, 1, 0},
                {0.8f, 0, 0, 0, -20, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0},
        };
        // Every thumbnail is made from this one fixed 120x100 diagonal gradient, so each preview
        // shows its filter's effect on the same colours.
        Bitmap sample = Bitmap.createBitmap(120, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 120, 100, 0xFFE5533D, 0xFF3D8FE5, Shader.TileMode.CLAMP));
        new Canvas(sample).drawPaint(paint);
        for (float[] m : matrices) {
            // filters and bfilters are filled in the same loop, which keeps an index in one list
            // pointing at the matching entry of the other.
            ColorMatrix matrix = m == null ? new ColorMatrix() : new ColorMatrix(m);
            filters.add(matrix);
            // getBitmapWithFilterApplied never reads its context argument, so null is passed here,
            // where no Context exists yet.
            bfilters.add(getBitmapWithFilterApplied(null, sample, matrix));
        }
    }

    /**
     * Returns a new bitmap with the filter applied; the source is left as it is.
     */
    public static Bitmap getBitmapWithFilterApplied(Context context, Bitmap source, ColorMatrix filter) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter));
        // Drawing at 0,0 into a bitmap of the same size gives a pixel-for-pixel filtered copy.
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content, because the
        // window rejects it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.garvolor_activity_main);

        mContext = this;
        // init must run first: it finds the views that resize and click use, and they would still
        // be null otherwise.
        init();
        resize();
        click();
        // Only the storage permission is checked. When it is missing, storage and camera are
        // requested together in one dialog under request code 100.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
        }
    }

    private void init() {
        GARVOLOR_Utils.width = getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = getResources().getDisplayMetrics().heightPixels;
        laytop = findViewById(R.id.laytop);
        btnblur = findViewById(R.id.btnblur);
        btnautocut = findViewById(R.id.btnautocut);
        btncreation = findViewById(R.id.btncreation);
    }

    private void resize() {
        laytop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GARVOLOR_Utils.h(150)));
        // One LayoutParams instance is shared by all three buttons, so they get the same size and
        // top margin.
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(GARVOLOR_Utils.w(600), GARVOLOR_Utils.h(200));
        button.setMargins(0, GARVOLOR_Utils.h(40), 0, 0);
        btnblur.setLayoutParams(button);
        btnautocut.setLayoutParams(button);
        btncreation.setLayoutParams(button);
    }

    private void click() {
        btnblur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blur puts 0 here and Auto cut puts 1. The picker's result handler opens the blur
                // editor on 0 and the cut editor on anything else.
                GARVOLOR_Utils.blur_cut = 0;
                startActivity(new Intent(mContext, GARVOLOR_SelectOptionActivity.class));
            }
        });
        btnautocut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARVOLOR_Utils.blur_cut = 1;
                startActivity(new Intent(mContext, GARVOLOR_SelectOptionActivity.class));
            }
        });
        btncreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GARVOLOR_CreationActivity.class));
            }
        });
    }
}
