package com.solsavel.imaganize.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.CustomViews.DynamicHeightImageView;
import com.solsavel.imaganize.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Square album tiles. albumList and thumbnails are parallel lists indexed by position, and
 * selected holds album names. A thumbnail of "albumIco" means the album has no cover.
 */
public class AlbumsRecyclerAdapter extends RecyclerView.Adapter {
    Activity activity;
    ArrayList<String> albumList;
    ArrayList<String> thumbnails;
    ArrayList<String> selected;

    //Constructor that accepts an activity, a list containing the albums name, a list containing the paths of the cover images of those albums, and a list containing the selected albums
    public AlbumsRecyclerAdapter(Activity activity, ArrayList<String> albumList,
                           ArrayList<String> thumbnails, ArrayList<String> selected) {
        // The lists are held by reference, so the caller's later changes appear after a notify
        // call.
        this.activity = activity;
        this.albumList = albumList;
        this.thumbnails = thumbnails;
        this.selected = selected;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.album_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates Holder.
        final Holder h = (Holder) holder;

        //Sets the ratio of the image view as 1:1 where width:Height
        h.imageView.setHeightRatio(1.0);

        //Creates request options necessary to do further step for glide to work
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        //Checks if there is any image set as the cover of an album, if not a normal folder icon is loaded in the ImageView. Else a cover image is loaded from the "thumbnail" variable
        if(thumbnails.get(position).equals("albumIco"))
            Glide.with(activity).load(R.drawable.album_ico)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options).into(h.imageView);
        else
            Glide.with(activity).load(thumbnails.get(position))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options).into(h.imageView);

        h.albumName.setText(albumList.get(position));

        //If this album is selected then the select icon is faded in, else it is hidden
        if(selected.contains(albumList.get(position))) {
            // Fades in only when the mark goes from hidden to shown. Rebinding a tile that is
            // already marked does not replay the animation.
            if(h.selectedImageView.getVisibility() == View.INVISIBLE) {
                h.selectedImageView.setVisibility(View.VISIBLE);
                h.selectedImageView.setAlpha(0f);
                h.selectedImageView.animate().alpha(1f);
            }
        }
        else
            h.selectedImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The count follows albumList, so thumbnails must be at least as long.
        return albumList.size();
    }

    //A custom ViewHolder that takes the references of a specified views.
    public class Holder extends RecyclerView.ViewHolder {
        private DynamicHeightImageView imageView;
        private TextView albumName;
        private ImageView selectedImageView;
        private RelativeLayout tvBackground;

        public Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.albumsImageView);
            albumName = itemView.findViewById(R.id.albumName);
            selectedImageView = itemView.findViewById(R.id.albumSelectedItem);
            tvBackground = itemView.findViewById(R.id.textBgLayout);
        }
    }
}
