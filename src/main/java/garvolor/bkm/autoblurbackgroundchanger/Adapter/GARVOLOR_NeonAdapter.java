/*
 * Shows neon effect thumbnails from the neon_n asset folder as rounded images centred on a framed
 * tile. On a tap it passes the position to GARVOLOR_AutoCutEditingActivity and moves the tick to
 * that row. The selected row is held in a static field shared by every instance and reset to -1 by
 * each constructor. A full rebind after each tap keeps only one row ticked.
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
import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_NeonAdapter extends RecyclerView.Adapter<GARVOLOR_NeonAdapter.Holder> {
    Context mContext;
    ArrayList<String> list;
    /**
     * Static, so constructing a new adapter clears the selection seen by any other instance.
     */
    public static int selected = -1;

    public GARVOLOR_NeonAdapter(Context mContext, ArrayList<String> list) {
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
        // Screen size is stored in GARVOLOR_Utils's shared static fields on each bind, ahead of
        // the w calls that size this row.
        GARVOLOR_Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(188),GARVOLOR_Utils.w(158));
        params.setMargins(GARVOLOR_Utils.w(15),0,GARVOLOR_Utils.w(15),0);
        holder.lay_resource_bg.setLayoutParams(params);
        holder.round_img.setCornerRadius(GARVOLOR_Utils.w(75));
        // The image gets its own w(120) by w(120) box, centred in the tile whose bga background is
        // set next.
        RelativeLayout.LayoutParams params1= new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(120),GARVOLOR_Utils.w(120));
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.round_img.setLayoutParams(params1);
        holder.lay_resource_bg.setBackgroundResource(R.drawable.bga);

        // An exception from building the URI or starting the Glide load is printed, and the bind
        // goes on to set the scale type, tick and click listener.
        try {

            Uri uri = Uri.parse("file:///android_asset/neon_n/" + list.get(position));

            Glide.with(mContext)
                    .load(uri)
                    .into(holder.round_img);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // CENTER_CROP keeps the aspect ratio, fills the image's box and crops whatever overflows.
        holder.round_img.setScaleType(ImageView.ScaleType.CENTER_CROP);


        if (selected==position)
        {
            holder.img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img.setVisibility(View.INVISIBLE);
        }

        holder.round_img.setCornerRadius(GARVOLOR_Utils.w(10));


        // This cast does not check blur_cut, so mContext must be a
        // GARVOLOR_AutoCutEditingActivity, or a tap throws ClassCastException.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((GARVOLOR_AutoCutEditingActivity) mContext).OnNeonClick(position);
                // Example: after a tap on position 3, notifyDataSetChanged rebinds every row, and
                // only row 3 now matches selected and shows its tick.
                selected = position;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        public ImageView img;
        public RoundedImageView round_img;
        RelativeLayout lay_resource_bg;

        public Holder(@NonNull View itemView) {
            super(itemView);

            lay_resource_bg = itemView.findViewById(R.id.lay_resource_bg);
            img = itemView.findViewById(R.id.img);
            // GONE lasts only until the first bind, which sets VISIBLE or INVISIBLE.
            img.setVisibility(View.GONE);
            round_img = itemView.findViewById(R.id.round_img);
        }
    }
}
