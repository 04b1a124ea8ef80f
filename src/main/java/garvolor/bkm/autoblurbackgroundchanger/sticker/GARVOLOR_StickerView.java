package garvolor.bkm.autoblurbackgroundchanger.sticker;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A sticker: placed centred at half the view's size, moved, scaled and rotated by touch.
 */
public class GARVOLOR_StickerView extends GARVOLOR_StickerBase<GARVOLOR_StickerView> {

    public GARVOLOR_StickerView(Context context) {
        super(context, 0.5f);
    }

    public void SetStickBitmap(Bitmap bitmap) {
        setBitmap(bitmap, true);
    }

    public void setOperationListener(OperationListener listener) {
        setListener(listener);
    }

    public interface OperationListener extends Listener<GARVOLOR_StickerView> {
        void onDeleteClick();

        void onEdit(GARVOLOR_StickerView stickerView);

        void onTop(GARVOLOR_StickerView stickerView);
    }
}
