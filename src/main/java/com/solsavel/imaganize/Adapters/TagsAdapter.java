/*
 * Shows the tags as swipeable rows, each with a name, a description and a colour block. Rows are
 * SwipeToAction view holders whose data object pairs the row's position with its tag name. The
 * constructor pads the name and description lists to equal length before any binding happens.
 */
package com.solsavel.imaganize.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.dift.ui.SwipeToAction;

import com.solsavel.imaganize.ObjRetPosition;
import com.solsavel.imaganize.R;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {

    ArrayList<String> tags;
    ArrayList<Integer> tagColors;
    ArrayList<String> tagDescription;
    Context context;

    public TagsAdapter(Context context,ArrayList<String> tags, ArrayList<Integer> tagColors, ArrayList<String> tagDescription) {
        this.tags = tags;
        this.tagColors = tagColors;
        this.tagDescription = tagDescription;
        this.context = context;

        // Pads the shorter list with empty strings and changes the caller's lists in place. For
        // example, 3 tags and 1 description become 3 and 3, with two blank descriptions. Colours
        // are not padded, so tagColors needs an entry for every row after padding.
        while(tags.size()!=tagDescription.size()){
            if(tags.size()>tagDescription.size()){
                tagDescription.add("");
            }else{
                tags.add("");
            }
        }

    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, final int position) {
        // A new ObjRetPosition is made on each bind, so a recycled holder carries the position and
        // name of the row it now shows rather than one it showed before.
        holder.data = new ObjRetPosition(position, tags.get(position));
        holder.name.setText(tags.get(position));
        holder.description.setText(tagDescription.get(position));
        holder.color.setBackgroundColor(tagColors.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public class TagViewHolder extends SwipeToAction.ViewHolder<ObjRetPosition> {

        TextView name;
        TextView description;
        RelativeLayout color;
        public TagViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tagName);
            description = itemView.findViewById(R.id.tagDescription);
            color = itemView.findViewById(R.id.tagColor);

        }
    }
}
