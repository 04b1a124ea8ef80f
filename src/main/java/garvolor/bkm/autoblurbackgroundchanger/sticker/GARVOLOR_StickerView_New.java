package garvolor.bkm.autoblurbackgroundchanger.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A cut-out: placed to fit the whole view, and its bitmap can be swapped while keeping its place.
 */
public class GARVOLOR_StickerView_New extends GARVOLOR_StickerBase<GARVOLOR_StickerView_New> {

    public GARVOLOR_StickerView_New(Context context) {
        super(context, 1f);
    }

    /** place: true centres and fits it afresh; false keeps the current placement. */
    public void SetStickBitmap(Bitmap bitmap, boolean place) {
        setBitmap(bitmap, place);
    }

    /** A copy of the placement matrix (not View's transform), to hand back to setMatrix. */
    @Override
    public Matrix getMatrix() {
        return new Matrix(mMatrix);
    }

    public void setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        setListener(listener);
    }

    public interface OperationListener extends Listener<GARVOLOR_StickerView_New> {
        void onDeleteClick();

        void onEdit(GARVOLOR_StickerView_New stickerView);

        void onTop(GARVOLOR_StickerView_New stickerView);
    }
}
