// Stands in for the media scanner, which Robolectric lacks (the real scanFile throws "not
// connected" there): scanFile reports the file to the connection's client from the main looper,
// later, as the real scan's callback arrives.
package garvolor.bkm.autoblurbackgroundchanger.shadows;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class GARVOLOR_ShadowMediaScannerConnection extends ShadowMediaScannerConnection {

    @RealObject
    private MediaScannerConnection realConnection;

    @Implementation
    protected void scanFile(final String path, String mimeType) {
        final MediaScannerConnection.MediaScannerConnectionClient client = ReflectionHelpers.getField(realConnection, "mClient");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                client.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        });
    }
}
