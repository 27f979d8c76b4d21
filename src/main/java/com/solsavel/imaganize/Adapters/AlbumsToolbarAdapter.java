package com.solsavel.imaganize.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Activities.AlbumsToolbar;
import com.solsavel.imaganize.R;

import java.util.ArrayList;

/**
 * Rows built from parallel lists albums, paths and icons, indexed by position. This adapter is the
 * click listener for every row. The dialog maps Change to changeAlbum, Icon to changeIcon and
 * Remove to deleteItem, each with the position read at click time.
 */
public class AlbumsToolbarAdapter extends RecyclerView.Adapter<AlbumsToolbarAdapter.ViewHolder> implements View.OnClickListener{

    private AlbumsToolbar context;
    private RecyclerView recyclerView;
    private ArrayList<String> albums, paths, icons;

    //Constructor for AlbumsToolbarAdapter class which assigns the parameter passed into this class into the local variables.
    public AlbumsToolbarAdapter(AlbumsToolbar context, RecyclerView recyclerView, ArrayList<String> albums, ArrayList<String> paths, ArrayList<String> icons) {
        this.context = context;
        this.albums = albums;
        this.paths = paths;
        this.icons = icons;
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflates a LayoutInflater from the context passed into the constructor. The LayoutInflater then inflates a view from 'toolbar_album_item'.
        View v = LayoutInflater.from(context).inflate(R.layout.toolbar_album_item, parent, false);
        //Sets an OnClickListener to the View instance called 'v'
        v.setOnClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String name = albums.get(position);
        String path = paths.get(position);
        //Gets the resource id of the icon which will be shown in as item's icon
        int iconId = context.getResources().getIdentifier(icons.get(position), "drawable", "com.solsavel.imaganize");

        //If the item in the recycler view contains a path called "%trash%", then a specific icon and custom text will be loaded into the item's icon and text fields
        if(paths.get(position).equals("%trash%")) {
            // The stored name and icon of the "%trash%" row are ignored, so it always reads Remove
            // with the delete icon.
            iconId = R.drawable.delete;
            name = "Remove";
            path = "Permanently deletes an image";
        }

        // iconId is 0 when no drawable has the stored icon name.
        viewHolder.imageView.setImageResource(iconId);
        viewHolder.albumName.setText(name);
        viewHolder.albumPath.setText(path);
    }

    @Override
    public int getItemCount() {
        // The count follows albums, so paths and icons must be at least as long.
        return albums.size();
    }

    //A custom viewHolder that caches the reference of the views declared by ViewHolder class.
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.toolbar_album_item_imageView) ImageView imageView;
        @BindView(R.id.toolbar_album_item_albumName) TextView albumName;
        @BindView(R.id.toolbar_album_item_albumPath) TextView albumPath;

        public ViewHolder(View view) {
            super(view);
            // Fills the three @BindView fields from the row view. Their ids must exist in
            // toolbar_album_item.
            ButterKnife.bind(this, view);
        }
    }

    //Called every time an item in recycler view is clicked
    @Override
    public void onClick(View v) {
        //Gets the position of that item in the recycler view
        int position = recyclerView.getChildLayoutPosition(v);

        //If item has path called "%trash%", then no dialog is shown
        if(paths.get(position).equals("%trash%")) {
            // The "%trash%" row cannot be changed, given a new icon or removed through the dialog.
            Toast.makeText(context, "Can't edit this item.", Toast.LENGTH_SHORT).show();
            return;
        }

        //Creates a MaterialDialog instance
        new MaterialDialog.Builder(context).title(albums.get(position))
                .content("Path: "+paths.get(position))
                .positiveText("Change").negativeText("Icon").neutralText("Remove")
                .onPositive((dialog, which) -> context.changeAlbum(position))
                .onNeutral((dialog, which) -> context.deleteItem(position))
                .onNegative((dialog, which) -> context.changeIcon(position)).autoDismiss(true).build().show();
    }
}
