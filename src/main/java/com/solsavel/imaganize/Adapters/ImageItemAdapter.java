/*
 * Binds a grid of image thumbnails where each cell shows the picture at a file path, along with
 * size and format text taken from three lists read at the same position. A shared list of selected
 * paths decides whether each cell shows the selection mark, so the owner must change that list and
 * rebind before the mark changes. When a PeekViewActivity is supplied, every bound thumbnail also
 * gets a full-screen preview that decodes the same path.
 */
package com.solsavel.imaganize.Adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.CustomViews.DynamicHeightImageView;
import com.solsavel.imaganize.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.klinker.android.peekview.PeekViewActivity;
import com.klinker.android.peekview.builder.Peek;
import com.klinker.android.peekview.builder.PeekViewOptions;
import com.klinker.android.peekview.callback.OnPeek;

import java.util.ArrayList;

public class ImageItemAdapter extends RecyclerView.Adapter{

    /**
     * Image file paths. The size and format lists must hold at least as many entries, because
     * getItemCount counts only this list and binding reads the other two at the same position.
     */
    ArrayList<String> images;
    ArrayList<String> size;
    ArrayList<String> format;
    Activity activity;
    /**
     * Paths the user has chosen. Membership is tested with contains, so entries must match the
     * strings in images exactly.
     */
    private ArrayList<String> selected;
    /**
     * Optional; when it is null, no cell gets a peek preview.
     */
    PeekViewActivity peekViewActivity;
    public ImageItemAdapter(ArrayList<String> images, ArrayList<String> size, ArrayList<String> format, ArrayList<String> selected, Activity activity, PeekViewActivity peekViewActivity) {
        this.images = images;
        this.size = size;
        this.format = format;
        this.activity = activity;
        this.selected = selected;
        this.peekViewActivity = peekViewActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity ).inflate(R.layout.image_item, parent, false);
        return new NewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewHolder h=(NewHolder) holder;

        h.imageView.setHeightRatio(1);
        RequestOptions requestOptions = new RequestOptions();
        // AUTOMATIC lets Glide choose what to keep in its disk cache for each load, so a cell that
        // scrolls back into view can reuse the cached image.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(activity).load(images.get(position)).apply(requestOptions).into(h.imageView);
        if(selected.contains(images.get(position))){
            // The fade-in runs only when the mark was hidden. Rebinding a cell that is already
            // selected, for example while scrolling, therefore does not restart the animation from
            // zero alpha.
            if (h.selectedImage.getVisibility() == View.INVISIBLE) {
                h.selectedImage.setVisibility(View.VISIBLE);
                h.selectedImage.setAlpha(0.0f);
                h.selectedImage.animate().alpha(1.0f);
            }
        }else {
            // A recycled holder may still show the mark from another row, so an unselected row has
            // to hide it explicitly.
            h.selectedImage.setVisibility(View.INVISIBLE);
        }
        h.size.setText(size.get(position));
        h.format.setText(format.get(position));
        //if peek view activity is provided
        if (peekViewActivity != null) {
            PeekViewOptions peekViewOptions = new PeekViewOptions();
            peekViewOptions.setFullScreenPeek(true);
            peekViewOptions.setBackgroundDim(1f);
            peekViewOptions.setBlurBackground(false);

            // The listener captures position, which is why the parameter is final. The preview
            // decodes the file directly with Drawable.createFromPath instead of going through
            // Glide, and that call returns null when the file cannot be decoded, which leaves the
            // preview empty.
            Peek.into(R.layout.image_preview, new OnPeek() {
                @Override
                public void onInflated(View peekView) {
                    ImageView imageView = peekView.findViewById(R.id.peekImage);
                    Drawable drawable = Drawable.createFromPath(images.get(position));
                    imageView.setImageDrawable(drawable);
                }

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
     * Keeps the four child views of image_item so binding does not search the layout again.
     */
    public class NewHolder extends RecyclerView.ViewHolder {

        private DynamicHeightImageView imageView;
        private TextView size;
        private TextView format;
        private ImageView selectedImage;

        public NewHolder(final View itemView){
            super(itemView);
            imageView = itemView.findViewById(R.id.imageItem);
            size = itemView.findViewById(R.id.imageItemSize);
            format = itemView.findViewById(R.id.imageItemFormat);
            selectedImage = itemView.findViewById(R.id.selectedImageItem);
        }
    }
}
