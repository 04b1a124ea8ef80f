/*
 * Shows each asset file name in the list as a rounded thumbnail loaded by Glide from the
 * backgrounds_n asset folder, and forwards taps to a GARVOLOR_Bg_interface callback with the
 * tapped position. The tick view is shown only on the row whose position equals the static
 * selected field. Each constructor resets that field to -1, so a new adapter starts with no tick.
 * The Context is kept in a static field, so the most recently constructed adapter's Context is the
 * one every instance uses when binding.
 */
package garvolor.bkm.autoblurbackgroundchanger.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Bg_interface;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_Background_Adapter extends RecyclerView.Adapter<GARVOLOR_Background_Adapter.MyViewHolder> {

    /**
     * Shared by all instances; each constructor call replaces it, and every bind reads it.
     */
    static  Context mContext;
    ArrayList<String> list;
    GARVOLOR_Bg_interface bg_interface;

    /**
     * Static, so every instance reads the same value; nothing in this class changes it after the
     * constructor, and -1 matches no position.
     */
    public static int selected = -1;

    public GARVOLOR_Background_Adapter(Context mContext, ArrayList<String> list, GARVOLOR_Bg_interface bg_interface) {
        this.mContext = mContext;
        this.list = list;
        this.bg_interface = bg_interface;
        this.selected = -1;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.garvolor_bg_adapter, viewGroup, false);


        return new MyViewHolder(itemLayoutView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {
        // Screen size is written into GARVOLOR_Utils's shared static fields on each bind, before
        // the w calls below.
        GARVOLOR_Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(188), GARVOLOR_Utils.w(158));
        params.setMargins(GARVOLOR_Utils.w(15),0,GARVOLOR_Utils.w(15),0);
        holder.lay_resource_bg.setLayoutParams(params);
        holder.round_img.setCornerRadius(GARVOLOR_Utils.w(10));
        // An exception thrown while building the URI or starting the Glide request is printed, and
        // the rest of the bind still runs, so the tick and the click listener are still set.
        try {

            Uri uri = Uri.parse("file:///android_asset/backgrounds_n/" + list.get(i));

            Glide.with(mContext)
                    .load(uri)
                    .into(holder.round_img);

        } catch (Exception e) {
            e.printStackTrace();
        }





        if (selected==i)
        {

            holder.img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img.setVisibility(View.INVISIBLE);
        }

        // The listener captures i from this bind; the callback is skipped when no interface was
        // passed to the constructor.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bg_interface!=null)
                {
                    bg_interface.onBgClick(i);
                }
            }
        });



    }



    @Override
    public int getItemCount() {
        return list.size();
    }



    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public RoundedImageView round_img;
        RelativeLayout lay_resource_bg;

        public MyViewHolder(View view) {
            super(view);
            lay_resource_bg = view.findViewById(R.id.lay_resource_bg);
            img = view.findViewById(R.id.img);
            // Hidden at creation; every bind then switches it to VISIBLE or INVISIBLE, so GONE
            // lasts only until the first bind.
            img.setVisibility(View.GONE);
            round_img = view.findViewById(R.id.round_img);
        }
    }
}
