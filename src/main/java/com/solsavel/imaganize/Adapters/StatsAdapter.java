/*
 * Renders one row per album in a statistics list, showing a colour swatch, the album name, its
 * size text and its image count. The four constructor lists run in parallel and are read at the
 * same position, while the row count comes from albums alone.
 */
package com.solsavel.imaganize.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;

import java.util.ArrayList;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.StatsViewHolder> {

    ArrayList<String> albums;
    ArrayList<String> sizes;
    /**
     * Image counts per album. They are bound through String.valueOf because TextView.setText with
     * an int would treat the number as a string resource id.
     */
    ArrayList<Integer> images;
    /**
     * Colour ints for the swatch, not resource ids, since they go straight to setBackgroundColor.
     */
    ArrayList<Integer> colors;
    Context context;

    public StatsAdapter(ArrayList<String> albums, ArrayList<String> sizes, ArrayList<Integer> images, ArrayList<Integer> colors) {
        this.albums = albums;
        this.sizes = sizes;
        this.images = images;
        this.colors = colors;
    }

    @NonNull
    @Override
    public StatsAdapter.StatsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stats_item, parent, false);
        this.context = parent.getContext();
        return new StatsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatsAdapter.StatsViewHolder holder, int position) {
        holder.colorLayout.setBackgroundColor(colors.get(position));
        holder.name.setText(albums.get(position));
        holder.size.setText(sizes.get(position));
        holder.images.setText(String.valueOf(images.get(position)));
    }

    @Override
    public int getItemCount() {
        // sizes, images and colors must each have at least this many entries, or binding throws
        // IndexOutOfBoundsException.
        return albums.size();
    }

    public class StatsViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView size;
        TextView images;
        LinearLayout colorLayout;

        public StatsViewHolder(@NonNull View itemView) {
            super(itemView);

            colorLayout = itemView.findViewById(R.id.colorLayout);
            name = itemView.findViewById(R.id.albumNameTextView);
            size = itemView.findViewById(R.id.albumSizeTextView);
            images = itemView.findViewById(R.id.albumImagesTextView);
        }
    }

}
