/*
 * Shows a list of sticker asset names as tiles in a RecyclerView and reports taps on them.
 * onBindViewHolder first stores the screen size in GARVOLOR_Utils, then sizes each tile with
 * GARVOLOR_Utils.w. It loads the image from the app's assets with Glide and shows the img overlay
 * only on the row whose position equals the static selected. selected is shared by every instance
 * of the adapter, and the constructor resets it to -1. Nothing in this class sets it to a row, so
 * the onStickerClick handler must change it and refresh the list for the overlay to move.
 */
package garvolor.bkm.autoblurbackgroundchanger.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Sticker_interface;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_Stickers_Adapter extends RecyclerView.Adapter<GARVOLOR_Stickers_Adapter.MyViewHolder> {
    ArrayList<String> list;
    GARVOLOR_Sticker_interface sticker_interface;
    Context mContext;
    /**
     * -1 marks no tile, since adapter positions start at 0.
     */
    public static int selected = -1;
    public GARVOLOR_Stickers_Adapter(Context mContext, ArrayList<String> list, GARVOLOR_Sticker_interface sticker_interface) {
        this.mContext = mContext;
        this.list = list;
        this.sticker_interface = sticker_interface;
        selected = -1;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.garvolor_bg_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, final int position) {
        // Refreshes the shared static screen size in GARVOLOR_Utils on every bind, before the w()
        // sizing calls below run.
        GARVOLOR_Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams llparams_main = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(188), GARVOLOR_Utils.w(158));
        llparams_main.setMargins(GARVOLOR_Utils.w(15), 0, GARVOLOR_Utils.w(15), 0);
        myViewHolder.lay_resource_bg.setLayoutParams(llparams_main);
        myViewHolder.round_img.setCornerRadius(GARVOLOR_Utils.w(75));
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(120), GARVOLOR_Utils.w(120));
        llParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        myViewHolder.round_img.setLayoutParams(llParams);
        myViewHolder.lay_resource_bg.setBackgroundResource(R.drawable.bga);
        try {
            Uri uri = Uri.parse("file:///android_asset/" + "stickers_n/" + list.get(position));
            Glide.with(mContext).load(uri).into(myViewHolder.round_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
        myViewHolder.round_img.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Both branches are needed because holders are recycled, and a view that showed the
        // overlay for another position must be hidden again; INVISIBLE keeps its space so the tile
        // layout does not shift.
        if (selected == position) {
            myViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.img.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on each bind, so a recycled holder reports the position it
        // now shows.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (sticker_interface != null) {
                    sticker_interface.onStickerClick(position);
                }
            }
        });
    }




    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds the tile container, the rounded image and the overlay, looked up once from
     * garvolor_bg_adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public RoundedImageView round_img;
        RelativeLayout lay_resource_bg;

        public MyViewHolder(View view) {
            super(view);
            lay_resource_bg = view.findViewById(R.id.lay_resource_bg);
            img = view.findViewById(R.id.img);
            round_img = view.findViewById(R.id.round_img);
        }
    }
}
