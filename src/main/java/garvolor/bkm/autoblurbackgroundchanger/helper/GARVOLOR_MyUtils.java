/*
 * Small helpers shared by the screens: null-tolerant resizing, toasts, a snapshot of a view,
 * saving a PNG into the app's folder, and looking up a MIME type from a file name.
 */
package garvolor.bkm.autoblurbackgroundchanger.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import garvolor.bkm.autoblurbackgroundchanger.R;

public class GARVOLOR_MyUtils {

    public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int w, int h) {
        // A null bitmap gives null instead of reaching the resize; the context is not used.
        if (bitmap == null) {
            return null;
        }
        return GARVOLOR_Utils.bitmapResize(bitmap, w, h);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static Bitmap getBitmapFromView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves a PNG into the app's folder (the one My creations lists); its path, or null on failure. */
    public static String saveBitmap(Context context, Bitmap bitmap, String prefix) {
        File dir = new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.app_name));
        // If the folder can't be made, opening the stream throws an IOException and the method
        // returns null.
        dir.mkdirs();
        // The millisecond timestamp keeps the names of separate saves distinct.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public static String getMimeType(String path) {
        // An unknown or missing extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
