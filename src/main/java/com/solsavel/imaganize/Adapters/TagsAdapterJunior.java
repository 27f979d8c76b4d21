/*
 * Displays a compact list of tags, with each row showing a tag name beside a block filled with its
 * colour. The two constructor lists are read at the same position, so colors needs at least as
 * many entries as tags, which sets the row count.
 */
package com.solsavel.imaganize.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;

import java.util.ArrayList;

public class TagsAdapterJunior extends RecyclerView.Adapter<TagsAdapterJunior.JuniorTagsViewHolder> {

    ArrayList<String> tags;
    ArrayList<Integer> colors;

    public TagsAdapterJunior(ArrayList<String> tags, ArrayList<Integer> colors) {
        this.tags = tags;
        this.colors = colors;
    }

    @NonNull
    @Override
    public JuniorTagsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tag_junior, parent, false);
        return new JuniorTagsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JuniorTagsViewHolder holder, int position) {
        // The colour is applied directly as a colour int for the background, not as a resource id.
        holder.color.setBackgroundColor(colors.get(position));
        holder.name.setText(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Holds the name text and the colour block of row_tag_junior.
     */
    public class JuniorTagsViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        RelativeLayout color;
        public JuniorTagsViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tagNameJunior);
            color = itemView.findViewById(R.id.tagColorJunior);
        }
    }
}
