/*
 * Lets the user view, add and remove the tags attached to one image path, stored in Realm.
 * onCreate opens Realm and loads the Tags row whose path equals the "path" extra. It splits that
 * row's comma-separated tag string into tagArray and looks up each tag's color in TagNames to fill
 * colorArray; both lists back the EditTagAdapter. The add button offers every TagNames entry in a
 * dialog and appends the chosen one to both the stored string and the lists, and a left swipe
 * removes a tag from both. The Realm instance opened in onCreate is closed in onDestroy.
 */
package com.solsavel.imaganize.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dift.ui.SwipeToAction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solsavel.imaganize.Adapters.EditTagAdapter;
import com.solsavel.imaganize.Adapters.TagsAdapterJunior;
import com.solsavel.imaganize.ObjRetPosition;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.TagNames;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.RecyclerOnClick;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;

public class EditTagActivity extends AppCompatActivity {

    Realm realm;
    /**
     * Image path taken from the intent; it is the key of the Tags row this screen edits.
     */
    String path;
    /**
     * Tag names in stored order; colorArray is meant to hold each tag's color at the same index.
     */
    ArrayList<String> tagArray = new ArrayList<>();
    ArrayList<Integer> colorArray = new ArrayList<>();
    int colorPrimary;
    int accentColor;
    int themeColor;
    /**
     * Dialog holding the tag chooser; its cancel button and its item click both dismiss it through
     * this field.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();
        setContentView(R.layout.activity_edit_tag);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        path = getIntent().getStringExtra("path");
        RecyclerView recyclerView = findViewById(R.id.editTagsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(EditTagActivity.this));
        recyclerView.setHasFixedSize(true);

        Realm.init(getApplicationContext());
        // Schema version and migration come from the app's Realm classes, so an older database
        // file is migrated before any query runs.
        RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(new RealmVersion().getREALM_VERSION()).migration(new Migration()).build();
        realm = Realm.getInstance(config);

        Tags tags = realm.where(Tags.class).equalTo("path", path).findFirst();
        if(tags != null){
            // Tags are stored as "name," repeated, so a value like "work,travel," splits into
            // ["work","travel"]; String.split drops the trailing empty piece.
            String[] array = tags.getTags().split(",");
            tagArray = new ArrayList<>(Arrays.asList(array));
            colorArray.clear();
            for(int i = 0; i < tagArray.size(); i++){
                TagNames tagNames = realm.where(TagNames.class).equalTo("name", tagArray.get(i)).findFirst();
                // A tag with no TagNames row adds no color, so colorArray gets an entry only for
                // names found here.
                if(tagNames != null){
                    colorArray.add(tagNames.getColor());
                }
            }
        }
        // Final so the listeners below can notify it after changing tagArray and colorArray, which
        // it receives as the same list objects.
        final EditTagAdapter editTagAdapter = new EditTagAdapter(EditTagActivity.this, tagArray, colorArray);
        recyclerView.setAdapter(editTagAdapter);

        FloatingActionButton floatingActionButton = findViewById(R.id.editTagAdd);
        floatingActionButton.setColorPressed(accentColor);
        floatingActionButton.setColorNormal(accentColor);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<String> juniorTagArray = new ArrayList<>();
                final ArrayList<Integer> juniorColorArray = new ArrayList<>();

                // A fresh copy of every defined tag is taken each time the button is pressed,
                // split into two plain lists aligned by index for the chooser.
                RealmResults<TagNames> realmTags = realm.where(TagNames.class).findAll();
                if(realmTags != null){
                    for(int i = 0; i < realmTags.size(); i++){
                        juniorTagArray.add(realmTags.get(i).getName());
                        juniorColorArray.add(realmTags.get(i).getColor());
                    }
                }

                // With no tags defined at all, offers to open TagsActivity instead of showing an
                // empty chooser.
                if(juniorTagArray.isEmpty()){
                    MaterialDialog materialDialog = new MaterialDialog.Builder(EditTagActivity.this).title("No tags found").content("You can create new tags in the tags section.").positiveText("CREATE").negativeText("CANCEL").autoDismiss(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(EditTagActivity.this, TagsActivity.class);
                            startActivity(intent);
                            if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    }).build();
                    materialDialog.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditTagActivity.this);
                    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.pager_add_tag, null);
                    final RecyclerView recyclerView = dialogView.findViewById(R.id.chooseTagRecycler);
                    Button button = dialogView.findViewById(R.id.juniorCancelButton);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // dialog is assigned from builder.create() before show(), so it is
                            // already set by the time this button can be pressed.
                            dialog.dismiss();
                        }
                    });
                    TagsAdapterJunior tagsAdapterJunior = new TagsAdapterJunior(juniorTagArray, juniorColorArray);
                    recyclerView.setLayoutManager(new LinearLayoutManager(EditTagActivity.this));
                    recyclerView.setAdapter(tagsAdapterJunior);
                    recyclerView.addOnItemTouchListener(new RecyclerOnClick(EditTagActivity.this, recyclerView, new RecyclerOnClick.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // All reads and writes happen inside one transaction; addTag records
                            // whether the list actually grew, so the adapter is only notified for
                            // a real insert.
                            boolean addTag = true;
                            realm.beginTransaction();
                            Tags existingTags = realm.where(Tags.class).equalTo("path", path).findFirst();
                            // First tag for this path: creates the row holding the single string
                            // "name," and starts both lists.
                            if(existingTags == null){
                                Tags tags = realm.createObject(Tags.class);
                                tags.setPath(path);
                                tags.setTags(juniorTagArray.get(position) + ",");
                                tagArray.add(juniorTagArray.get(position));
                                colorArray.add(juniorColorArray.get(position));
                            }else{
                                String oldTags = existingTags.getTags();
                                // The duplicate check runs against tagArray, which mirrors the
                                // stored string; choosing a tag already present changes nothing.
                                if(!tagArray.contains(juniorTagArray.get(position))){
                                    existingTags.setTags(oldTags + juniorTagArray.get(position) + ",");
                                    tagArray.add(juniorTagArray.get(position));
                                    colorArray.add(juniorColorArray.get(position));
                                }else{
                                    addTag = false;
                                }
                            }
                            realm.commitTransaction();
                            if(addTag) {
                                // New tags are appended, so indexOf finds the last index, e.g.
                                // position 2 when the list has just grown to three.
                                editTagAdapter.notifyItemInserted(tagArray.indexOf(juniorTagArray.get(position)));
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    }));

                    builder.setView(dialogView);
                    dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
        });

        new SwipeToAction(recyclerView, new SwipeToAction.SwipeListener<ObjRetPosition>() {
            @Override
            public boolean swipeLeft(ObjRetPosition itemData) {
                String tagName = itemData.getName();
                // The position is looked up by name in tagArray; -1 means the tag is no longer
                // listed, and nothing is changed.
                int pos = tagArray.indexOf(tagName);
                if(pos != -1){
                    realm.beginTransaction();
                    Tags tags = realm.where(Tags.class).equalTo("path", path).findFirst();
                    if(tags != null){
                        String[] array = tags.getTags().split(",");
                        ArrayList<String> strings = new ArrayList<>(Arrays.asList(array));
                        // Removes the first matching name; the string is rebuilt with a comma
                        // after each remaining name, so "a,b,c," minus "b" becomes "a,c,".
                        strings.remove(itemData.getName());
                        String newTags = "";
                        for(int i = 0; i < strings.size(); i++){
                            newTags = newTags + strings.get(i) + ",";
                        }
                        tags.setTags(newTags);

                        tagArray.remove(itemData.getName());
                        // colorArray holds Integer values, so passing the int pos removes by
                        // index, not by value, keeping it aligned with tagArray, which is removed
                        // by name.
                        colorArray.remove(pos);
                        editTagAdapter.notifyItemRemoved(pos);

                        // When the last tag goes, the row is deleted rather than kept with an
                        // empty string; this happens inside the still-open transaction.
                        if(strings.isEmpty()){
                            tags.deleteFromRealm();
                        }
                    }
                    realm.commitTransaction();
                }
                return true;
            }

            @Override
            public boolean swipeRight(ObjRetPosition itemData) {
                // Right swipes do nothing on this screen.
                return false;
            }

            @Override
            public void onClick(ObjRetPosition itemData) {}

            @Override
            public void onLongClick(ObjRetPosition itemData) {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; Realm counts instances, so each getInstance
        // needs a matching close.
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
            if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only reads the colors into fields; accentColor is used to color the add button.
     */
    public void setTheme(){
        ThemeUtils themeUtils = new ThemeUtils(EditTagActivity.this, false);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();
    }

    @Override
    public void onBackPressed() {
        // The transition override must follow the finish done by super.onBackPressed.
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE).getBoolean("transitionAnim", true)){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
