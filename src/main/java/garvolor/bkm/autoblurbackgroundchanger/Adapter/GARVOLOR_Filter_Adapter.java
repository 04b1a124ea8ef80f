/*
 * Shows a list of prebuilt filter preview bitmaps as rounded thumbnails. On a tap it forwards the
 * position to the editing activity chosen by GARVOLOR_Utils.blur_cut, then marks that row as
 * selected. The selection is held per adapter, and a full rebind after each tap moves the tick so
 * only the tapped row shows it.
 */
package garvolor.bkm.autoblurbackgroundchanger.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_AutoCutEditingActivity;
import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_EditImageActivity;
import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_Filter_Adapter extends RecyclerView.Adapter<GARVOLOR_Filter_Adapter.MyViewHolder> {

    Context mContext;
    ArrayList<Bitmap> filters;

    /**
     * Per instance, unlike the static selected field in the other adapters; -1 matches no row, so
     * no tick shows until the first tap.
     */
    public int selected = -1;

    public GARVOLOR_Filter_Adapter(Context mContext, ArrayList<Bitmap> filters) {
        this.mContext = mContext;
        this.filters = filters;
        selected = -1;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.garvolor_bg_adapter, viewGroup, false);

        MyViewHolder pro = new MyViewHolder(itemLayoutView);
        // A holder marked this way is not put back in the recycled pool when it leaves the screen,
        // so the adapter creates new holders instead of reusing old ones.
        pro.setIsRecyclable(false);
        return pro;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {

        GARVOLOR_Utils.width = mContext.getResources().getDisplayMetrics().widthPixels;
        GARVOLOR_Utils.height = mContext.getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(GARVOLOR_Utils.w(188), GARVOLOR_Utils.w(156));
        params.setMargins(GARVOLOR_Utils.w(15), 0, GARVOLOR_Utils.w(15), 0);
        holder.lay_resource_bg.setLayoutParams(params);
        holder.round_img.setCornerRadius(GARVOLOR_Utils.w(10));
        // The bitmap is set synchronously from the list, so the thumbnail is in place as soon as
        // this bind returns, with no loading request.
        holder.round_img.setImageBitmap(filters.get(i));

        if (selected==i)
        {
            holder.img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img.setVisibility(View.INVISIBLE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext is cast by blur_cut: 0 needs GARVOLOR_EditImageActivity, and any
                // other value needs GARVOLOR_AutoCutEditingActivity. The wrong context throws
                // ClassCastException.
                if (GARVOLOR_Utils.blur_cut == 0)
                {
                    ((GARVOLOR_EditImageActivity) mContext).OnFilterRecyClick(i);
                }
                else
                {
                    ((GARVOLOR_AutoCutEditingActivity) mContext).OnFilterRecyClick(i);
                }

                // Example: with selected at 2, a tap on row 5 sets selected to 5, and the rebind
                // turns row 2's tick INVISIBLE and row 5's VISIBLE.
                selected = i;
                notifyDataSetChanged();
            }
        });



    }






    @Override
    public int getItemCount() {
        return filters.size();
    }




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
