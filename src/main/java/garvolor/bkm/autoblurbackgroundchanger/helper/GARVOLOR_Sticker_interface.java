/*
 * Callback taking the int position of a clicked item.
 */
package garvolor.bkm.autoblurbackgroundchanger.helper;

public interface GARVOLOR_Sticker_interface {
    void onStickerClick(int position);
}
