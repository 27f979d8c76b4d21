/*
 * Lists pending file operations for confirmation. Each row shows a thumbnail and the name of a
 * source photo, its full path, and the action to be taken. The items and dests lists run in
 * parallel, pairing each source path either with a destination folder path or with the marker
 * "%trash%", which means the photo will be deleted.
 */
package com.solsavel.imaganize.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    ArrayList<String> items;
    /**
     * Same length as items. An entry equal to "%trash%" marks a deletion instead of a move.
     */
    ArrayList<String> dests;
    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before binding
     * it, so this field is set by the time onBindViewHolder hands it to Glide.
     */
    Context context;

    public RecyclerAdapter(ArrayList<String> items, ArrayList<String> dests) {
        this.items = items;
        this.dests = dests;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.move_items_row, parent, false);
        context = parent.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions();
        // centerCrop fills the row's thumbnail and trims whatever overflows.
        requestOptions = requestOptions.centerCrop();
        Glide.with(context).load(items.get(position)).apply(requestOptions).into(holder.imageView);
        //make new file to extract names of the source
        File source = new File(items.get(position));
        //make new file to extract name of the destination, not used for trash
        File dest = new File(dests.get(position));
        //set title as the file name
        holder.title.setText(source.getName());
        //set path as the full path.
        holder.path.setText("Photo source: "+items.get(position));
        // The marker must match exactly. For example, "%trash%" gives "Action: Delete photo...",
        // while "/sdcard/Pictures/Cats" gives "Action: Move to Cats...", which uses the last path
        // component.
        if (dests.get(position).equals("%trash%"))
            holder.destination.setText("Action: Delete photo...");
        else
            holder.destination.setText("Action: Move to "+dest.getName()+"...");

    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView path;
        TextView destination;
        ImageView imageView;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.move_items_row_title);
            path = itemView.findViewById(R.id.move_items_row_path);
            destination = itemView.findViewById(R.id.move_items_row_destination);
            imageView = itemView.findViewById(R.id.move_items_row_imageView);

        }
    }
}
