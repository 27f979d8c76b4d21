/*
 * Supplies the pages of a swipeable full-screen image viewer, where each page loads the photo at
 * one path into a zoomable PhotoView. Two shared-preference flags decide whether the page also
 * gets a horizontal row of tag chips and a card naming the folder that holds the photo. Tags come
 * from the Realm database: the Tags record for the path holds a comma-separated list of names, and
 * each name is looked up in TagNames to get its colour before both lists go to a PagerTagAdapter.
 * The pager adds each page view to the container and removes it again.
 */
package com.solsavel.imaganize.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.TagNames;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.Utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

public class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    ArrayList<String> items;
    Context context;
    Realm realm;
    SharedPreferences prefs;
    private AlertDialog dialog;
    int colorPrimary;
    int colorAccent;

    public PagerAdapter(ArrayList<String> items, Realm realm, Context context, int primary, int accent){
        this.items = items;
        this.realm = realm;
        this.context = context;
        this.colorAccent = accent;
        this.colorPrimary = primary;
        // The preferences are read each time a page is created, so a changed flag applies to pages
        // built afterwards.
        prefs = context.getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key object, so an identity
        // comparison is enough to match a view to its page.
        return object == view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.viewpager_page, container, false);

        PhotoView imageView = itemView.findViewById(R.id.imageView);
        RequestOptions requestOptions = new RequestOptions();
        // RESOURCE makes Glide keep the decoded and transformed result on disk rather than the
        // original data.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(container.getContext()).load(items.get(position)).transition(new DrawableTransitionOptions().crossFade()).apply(requestOptions).into(imageView);

        // Both flags default to true, so tags and the album card are shown until a preference
        // turns them off.
        boolean isTagsOn = prefs.getBoolean("tagsView",true);
        boolean isCurrAlbumViewOn = prefs.getBoolean("showCurrAlbum",true);
        if(isTagsOn) {
            RecyclerView rv = itemView.findViewById(R.id.pagerTagsView);
            ArrayList<String> tagNames = new ArrayList<>();
            ArrayList<Integer> tagColors = new ArrayList<>();
            // findFirst returns null for a photo with no tags, which leaves both lists empty and
            // shows an empty chip row.
            Tags image = realm.where(Tags.class).equalTo("path", items.get(position)).findFirst();
            if (image != null) {
                String tagsString = image.getTags();
                // Names with no TagNames record are dropped, so the name and colour lists stay the
                // same length. For example, tags "a,b" where only "a" has a record give one chip.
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
            PagerTagAdapter pagerTagAdapter = new PagerTagAdapter(tagNames, tagColors);
            // The page view is tagged with its photo path, and this happens only when the tag row
            // is on.
            itemView.setTag(items.get(position));
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(pagerTagAdapter);
            pagerTagAdapter.notifyDataSetChanged();
        }

        CardView currAlbumCardView = itemView.findViewById(R.id.currAlbumCardView);
        if(isCurrAlbumViewOn) {
            TextView currAlbumName = itemView.findViewById(R.id.currAlbumText);
            File photo = new File(items.get(position));
            // The album name comes from the photo's parent folder and is passed through
            // StringUtils.ellipsize with 10. It is written only when that folder exists as a
            // directory; otherwise the text keeps the layout's default.
            File albumFile = photo.getParentFile();
            String albumName = StringUtils.ellipsize(albumFile.getName(), 10 );
            if (albumFile.isDirectory())
                currAlbumName.setText(albumName);
            currAlbumCardView.setCardBackgroundColor(colorPrimary);
            currAlbumCardView.setVisibility(View.VISIBLE);
        }
        else {
            // INVISIBLE rather than GONE keeps the card's space in the layout.
            currAlbumCardView.setVisibility(View.INVISIBLE);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells ViewPager that every existing page is stale, so notifyDataSetChanged
        // destroys and re-creates all pages. This is what makes a changed items list or changed
        // tags appear.
        return POSITION_NONE;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Undoes the addView done in instantiateItem. The cast relies on every page object being
        // the RelativeLayout returned there.
        container.removeView((RelativeLayout) object);
    }

    //Method handling the dialog closing; there is nothing to close while no dialog was shown.
    public void dismissDialog(){
        if (dialog != null)
            dialog.dismiss();
    }

    public void addTag(String tag) {

    }
}
