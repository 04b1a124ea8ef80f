/*
 * Shows overlay thumbnails loaded from the overlay_n asset folder. On a tap it sends the position
 * to whichever editing activity GARVOLOR_Utils.blur_cut selects, then moves the tick to the tapped
 * row. The selection lives in a static field shared by all instances and cleared to -1 by each
 * constructor. notifyDataSetChanged after each tap rebinds every row, so the tick shows on one row
 * only.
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

import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutEditingActivity;
import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_EditImageActivity;
import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_OverlayAdapter extends RecyclerView.Adapter<GARVOLOR_OverlayAdapter.Holder> {
    Context mContext;
    /**
     * Static, so a write through any instance or through the class changes the tick for every
     * overlay list; -1 matches no position.
     */
    public static int selected=-1;
    ArrayList<String> list;

    public GARVOLOR_OverlayAdapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;
        this.selected = -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvolor_bg_adapter,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Each bind rewrites GARVOLOR_Utils.width and height from the current display metrics
        // before the w calls below.
        GARVOLOR_Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(188),GARVOLOR_Utils.w(158));
        params.setMargins(GARVOLOR_Utils.w(15),0,GARVOLOR_Utils.w(15),0);
        holder.lay_resource_bg.setLayoutParams(params);
        // Exceptions from parsing the URI or starting the Glide request are printed and ignored,
        // so the tick, corner radius and click handling below are still set up.
        try {

            Uri uri = Uri.parse("file:///android_asset/overlay_n/" + list.get(position));

            Glide.with(mContext)
                    .load(uri)
                    .into(holder.round_img);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (selected==position)
        {
            holder.img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img.setVisibility(View.INVISIBLE);
        }
        holder.round_img.setCornerRadius(GARVOLOR_Utils.w(10));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast by blur_cut: 0 needs GARVOLOR_EditImageActivity, and any
                // other value needs GARVOLOR_AutoCutEditingActivity. The wrong context throws
                // ClassCastException.
                if (GARVOLOR_Utils.blur_cut == 0)
                {
                    ((GARVOLOR_EditImageActivity) mContext).OnEffectClick(position);
                }
                else
                {
                    ((GARVOLOR_AutoCutEditingActivity) mContext).OnEffectClick(position);
                }

                // Example: with selected at 1, tapping row 4 sets it to 4, and the rebind hides
                // row 1's tick and shows row 4's.
                selected = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner holder, so each keeps a reference to its adapter; img keeps its XML
     * visibility until the first bind sets it.
     */
    public class Holder extends RecyclerView.ViewHolder{

        public ImageView img;
        public RoundedImageView round_img;
        RelativeLayout lay_resource_bg;

        public Holder(@NonNull View itemView) {
            super(itemView);
            lay_resource_bg = itemView.findViewById(R.id.lay_resource_bg);
            img = itemView.findViewById(R.id.img);
            round_img = itemView.findViewById(R.id.round_img);
        }
    }
}
