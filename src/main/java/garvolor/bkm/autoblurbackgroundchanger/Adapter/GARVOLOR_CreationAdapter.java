/*
 * Lays out each saved creation as a square thumbnail loaded by Glide from its file path. On a tap
 * it records the image in GARVOLOR_Utils statics and opens GARVOLOR_SliderPreviewActivity with the
 * tapped position.
 */
package garvolor.bkm.autoblurbackgroundchanger.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import garvolor.bkm.autoblurbackgroundchanger.GARVOLOR_SliderPreviewActivity;
import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Creation_Model;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Utils;

import java.util.ArrayList;

public class GARVOLOR_CreationAdapter extends RecyclerView.Adapter<GARVOLOR_CreationAdapter.Holder> {
    Context mContext;
    ArrayList<GARVOLOR_Creation_Model>creation_models;
    public GARVOLOR_CreationAdapter(Context mContext, ArrayList<GARVOLOR_Creation_Model> creation_models) {
        this.mContext = mContext;
        this.creation_models = creation_models;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.garvolor_creations_items,parent,false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The side length is 478/1080 of the screen width, multiplied before dividing so integer
        // division loses less than one pixel: 1080 px gives 478, and 720 px gives 344160/1080 =
        // 318.
        int i = mContext.getResources().getDisplayMetrics().widthPixels*478/1080;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(i,i);
        holder.imageView.setLayoutParams(params);
        final GARVOLOR_Creation_Model model = creation_models.get(position);
        String file_path = model.getFile_path();
        Glide.with(mContext).load(file_path).into(holder.imageView);

        // from_act and savedImage are set before startActivity, so they hold this item's values
        // when the activity is launched; the position also travels as the "pos" extra.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GARVOLOR_Utils.from_act = 1;
                GARVOLOR_Utils.savedImage = model.getFile_path();
                Intent intent = new Intent(mContext, GARVOLOR_SliderPreviewActivity.class);
                intent.putExtra("pos",position);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return creation_models.size();
    }


    /**
     * Non-static inner holder, so each one keeps a reference to its adapter.
     */
    public class Holder extends RecyclerView.ViewHolder{

        RoundedImageView imageView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

}
