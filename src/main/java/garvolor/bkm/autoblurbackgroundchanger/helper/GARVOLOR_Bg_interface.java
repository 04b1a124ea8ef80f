/*
 * Callback taking the int position of a clicked item.
 */
package garvolor.bkm.autoblurbackgroundchanger.helper;

public interface GARVOLOR_Bg_interface {
    void onBgClick(int position);
}
