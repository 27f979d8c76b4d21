package com.solsavel.imaganize.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.CustomViews.DynamicHeightImageView;
import com.solsavel.imaganize.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Square grid of drawable resource ids for choosing an icon.
 */
public class ChooseIconAdapter extends RecyclerView.Adapter<ChooseIconAdapter.NewViewHolder> {
    ArrayList<Integer> items;
    Context activity;

    //Constructor for this class that accepts arraylist of images that will be loaded into views and an activity for context
    public ChooseIconAdapter(ArrayList<Integer> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public NewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.recycle_image, parent, false);
        return new NewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NewViewHolder holder, int position) {
        // A 1.0 height ratio keeps each cell square.
        holder.imageView.setHeightRatio(1.0);
        //Creates request options necessary to do further step for glide to work and sets just a few of it
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Loads a resource id, not a path. The memory cache is skipped, while the disk cache keeps
        // both the source and the resized images.
        Glide.with(activity).load(items.get(position)).apply(options).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //A custom ViewHolder that takes the references of a specified views.
    public class NewViewHolder extends RecyclerView.ViewHolder {
        DynamicHeightImageView imageView;
        public NewViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.recycleImage);
            // Set once per holder. FIT_CENTER shows the whole icon inside the square without
            // cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }
}
