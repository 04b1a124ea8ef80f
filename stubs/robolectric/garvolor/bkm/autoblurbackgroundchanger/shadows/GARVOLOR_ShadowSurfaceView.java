// Stands in for the window system's surfaces, which Robolectric never creates: once a SurfaceView
// is laid out with a size, its holder's callbacks hear surfaceCreated, then surfaceChanged with
// that size (and again on each new size), as on a device.
package garvolor.bkm.autoblurbackgroundchanger.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(SurfaceView.class)
public class GARVOLOR_ShadowSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realView;
    private boolean created;

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = reflector(SurfaceViewReflector.class, realView).setFrame(left, top, right, bottom);
        if (changed && right > left && bottom > top) {
            FakeSurfaceHolder holder = getFakeSurfaceHolder();
            if (!created) {
                created = true;
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
            holder.emitSurfaceChanged(PixelFormat.RGBX_8888, right - left, bottom - top);
        }
        return changed;
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }
}
