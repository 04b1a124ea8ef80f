/*
 * Feeds an image slider with saved creations, loading each one from its file path with Glide. The
 * list can be replaced whole or shortened by index, and each change calls notifyDataSetChanged so
 * the slider rebinds. A tap on a slide only shows a toast with its position.
 */
package garvolor.bkm.autoblurbackgroundchanger.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.smarteist.autoimageslider.SliderViewAdapter;

import garvolor.bkm.autoblurbackgroundchanger.R;
import garvolor.bkm.autoblurbackgroundchanger.helper.GARVOLOR_Creation_Model;

import java.util.ArrayList;

public class GARVOLOR_ImageSliderAdapter extends
        SliderViewAdapter<GARVOLOR_ImageSliderAdapter.SliderAdapterVH> {

    private Context context;
    private ArrayList<GARVOLOR_Creation_Model> mSliderItems;

    public GARVOLOR_ImageSliderAdapter(Context context, ArrayList<GARVOLOR_Creation_Model> mSliderItems) {
        this.context = context;
        this.mSliderItems = mSliderItems;
    }

    /**
     * Keeps the passed list itself, not a copy, so later changes the caller makes to it show up at
     * the next rebind.
     */
    public void renewItems(ArrayList<GARVOLOR_Creation_Model> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove throws IndexOutOfBoundsException for a position outside 0..size-1, and the
     * notify is then never reached.
     */
    public void deleteItem(int position) {
        mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the inflater does not apply the layout_* attributes of the item's root
        // element from the XML.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.garvolor_image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        final GARVOLOR_Creation_Model sliderItem = mSliderItems.get(position);
        String file_path = sliderItem.getFile_path();
        // Skipping the disk cache makes each bind read the file again, so a file rewritten at the
        // same path is not served from Glide's disk cache.
        Glide.with(viewHolder.itemView)
                .load(file_path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(viewHolder.imageViewBackground);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "This is item in position " + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mSliderItems.size();
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;


        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            this.itemView = itemView;
        }
    }

}
