/*
 * Binds the cells of an album's image grid, and each cell loads the photo at a path with a
 * low-resolution thumbnail shown first. In organize mode the shared selected list drives a
 * multi-selection mark on each cell. Otherwise only the cell at the position given to the
 * constructor shows the mark. When the albumTagsView preference is on, each cell also gets a
 * horizontal PagerTagAdapter strip built from the Realm Tags and TagNames records for its path.
 * When a PeekViewActivity is supplied, each thumbnail also gets a full-screen preview.
 */
package com.solsavel.imaganize.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.CustomViews.DynamicHeightImageView;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.TagNames;
import com.solsavel.imaganize.Realm.Tags;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.klinker.android.peekview.PeekViewActivity;
import com.klinker.android.peekview.builder.Peek;
import com.klinker.android.peekview.builder.PeekViewOptions;
import com.klinker.android.peekview.callback.OnPeek;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;

public class StaggeredGridRecyclerAdapter extends RecyclerView.Adapter {

    private ArrayList<String> images;
    /**
     * Read only in organize mode, where paths are matched against it with contains.
     */
    private ArrayList<String> selected;
    Activity activity;
    /**
     * The highlighted index outside organize mode. The parameter of the same name in
     * onBindViewHolder shadows this field, which is why the comparison there uses this.position.
     */
    private int position;
    private boolean organize;
    /**
     * Queried during every bind while tags are shown: one Tags lookup for the cell, plus one
     * TagNames lookup for each of its tags.
     */
    Realm realm;
    PeekViewActivity peekViewActivity;
    SharedPreferences prefs;

    public StaggeredGridRecyclerAdapter(Activity activity, ArrayList<String> images, boolean organize, ArrayList<String> selected, int position, Realm realm, Context context, PeekViewActivity peekViewActivity) {
        this.images = images;
        this.selected = selected;
        this.activity = activity;
        this.position = position;
        this.organize = organize;
        this.realm = realm;
        this.peekViewActivity = peekViewActivity;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        prefs = context.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity ).inflate(R.layout.recycle_image, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder h=(Holder) holder;

        h.imageView.setHeightRatio(1);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // thumbnail(.1f) first shows the same image at a tenth of its size while the full load
        // finishes.
        Glide.with(activity).load(images.get(position)).apply(requestOptions).thumbnail(.1f).into(h.imageView);
        // The two modes read different state: the selected list in organize mode, and the fixed
        // constructor position otherwise.
        if(organize) {
            if (selected.contains(images.get(position))) {
                // Fading in only from the hidden state stops repeated binds of a selected cell
                // from flickering.
                if (h.selectedImage.getVisibility() == View.INVISIBLE) {
                    h.selectedImage.setVisibility(View.VISIBLE);
                    h.selectedImage.setAlpha(0.0f);
                    h.selectedImage.animate().alpha(1.0f);
                }
            } else {
                h.selectedImage.setVisibility(View.INVISIBLE);
            }
        }else{
            // No animation here. For example, with position 3 given to the constructor, only the
            // cell bound at index 3 shows the mark, and every recycled cell at another index is
            // hidden again.
            if(this.position==position) {
                h.selectedImage.setVisibility(View.VISIBLE);
            }
            else{
                h.selectedImage.setVisibility(View.INVISIBLE);
            }
        }
        // Defaults to true, so tag strips appear unless the preference has been turned off.
        if (prefs.getBoolean("albumTagsView", true)) {
            ArrayList<String> tagNames = new ArrayList<>();
            ArrayList<Integer> tagColors = new ArrayList<>();
            // A path with no Tags record leaves both lists empty and gives an empty strip. Names
            // with no TagNames record are skipped, so names and colours stay aligned.
            Tags image = realm.where(Tags.class).equalTo("path", images.get(position)).findFirst();
            if (image != null) {
                String tagsString = image.getTags();
                ArrayList<String> tagList =  new ArrayList<>(Arrays.asList(tagsString.split(",")));
                if(!tagList.isEmpty()){
                    for(int i =0;i<tagList.size();i++){
                        TagNames t = realm.where(TagNames.class).equalTo("name", tagList.get(i)).findFirst();
                        if(t!=null) {
                            tagNames.add(t.getName());
                            tagColors.add(t.getColor());
                        }
                    }
                }
            }
            // A new adapter and layout manager are set on every bind, so a recycled holder shows
            // this photo's tags and not the previous one's.
            PagerTagAdapter pagerTagAdapter = new PagerTagAdapter(tagNames, tagColors);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            h.recyclerView.setLayoutManager(layoutManager);
            h.recyclerView.setAdapter(pagerTagAdapter);
            pagerTagAdapter.notifyDataSetChanged();
        }
        //if peek view activity is provided
        if (peekViewActivity != null) {
            PeekViewOptions peekViewOptions = new PeekViewOptions();
            peekViewOptions.setFullScreenPeek(true);
            peekViewOptions.setBackgroundDim(1f);
            peekViewOptions.setBlurBackground(false);

            // Captures the final position so the preview decodes the bound cell's file.
            // Drawable.createFromPath returns null for a file it cannot decode.
            Peek.into(R.layout.image_preview, new OnPeek() {
                @Override
                public void onInflated(View peekView) {
                    ImageView imageView = peekView.findViewById(R.id.peekImage);
                    Drawable drawable = Drawable.createFromPath(images.get(position));
                    imageView.setImageDrawable(drawable); }
                @Override
                public void shown() {

                }

                @Override
                public void dismissed() {
                }
            }).with(peekViewOptions).applyTo(peekViewActivity, h.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Holds the thumbnail, the selection mark and the tag strip of recycle_image.
     */
    private class Holder extends RecyclerView.ViewHolder{

        private DynamicHeightImageView imageView;
        private ImageView selectedImage;
        private RecyclerView recyclerView;

        public Holder(final View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.recycleImage);
            selectedImage = itemView.findViewById(R.id.selectedImage);
            recyclerView = itemView.findViewById(R.id.image_tags_recycler);
        }
    }
}
