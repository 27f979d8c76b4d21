package com.solsavel.imaganize.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.dift.ui.SwipeToAction;

import com.solsavel.imaganize.ObjRetPosition;
import com.solsavel.imaganize.R;

import java.util.ArrayList;

/**
 * Swipeable tag rows. tags and tagColors are parallel lists indexed by position, and the colors
 * are color ints.
 */
public class EditTagAdapter extends RecyclerView.Adapter<EditTagAdapter.EditTagViewHolder> {

    ArrayList<String> tags;
    ArrayList<Integer> tagColors;

    Context context;

    //Constructor for this class that assigns the parameters passed into this class into the local variables
    public EditTagAdapter(Context context, ArrayList<String> tags, ArrayList<Integer> tagColors) {
        this.tags = tags;
        this.tagColors = tagColors;
        this.context = context;
    }

    @Override
    public EditTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Returns a view by inflating a layout into context for this adapter
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_tag_layout, parent, false);
        return new EditTagViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EditTagViewHolder holder, int position) {
        // holder.data pairs the row position with its tag name and is set before the color lookup.
        // If binding fails, for example when tagColors is shorter than tags, the error is printed
        // and the row's other views keep their previous contents.
        try {
            //Stores the position of the item in the holder called 'data'
            holder.data = new ObjRetPosition<String>(position, tags.get(position));

            //Sets the item's name and background color
            holder.name.setText(tags.get(position));
            holder.color.setBackgroundColor(tagColors.get(position));

        }

        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows tags, so tagColors must be at least as long for every row to get a
        // color.
        return tags.size();
    }

    //A ViewHolder class that caches the reference of the views inside a the layout called 'edit_tag_layout'
    public class EditTagViewHolder extends SwipeToAction.ViewHolder<ObjRetPosition> {

        TextView name;
        RelativeLayout color;

        public EditTagViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.editTagName);
            color = itemView.findViewById(R.id.editTagColor);

        }

    }

}
