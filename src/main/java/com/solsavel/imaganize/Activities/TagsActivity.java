/*
 * Lists the user's tags stored in Realm, with a count of images for each, and lets the user
 * create, rename, recolor, delete with undo, search and reorder them. getTags reloads three
 * working lists (names, colors, count texts) from the TagNames records, plus a matching set of
 * full copies that filter reads when it narrows the visible rows; calculate fills the counts by
 * splitting each image's comma-separated tag string. A left swipe hides a row at once but leaves
 * the database delete to a Timer for five seconds. A new swipe, a tap on a row or the back button
 * first forces any such pending delete to run. Renames and deletions also rewrite the tag string
 * of each Tags image record that holds the tag.
 */
package com.solsavel.imaganize.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.dift.ui.SwipeToAction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.solsavel.imaganize.Adapters.TagsAdapter;
import com.solsavel.imaganize.ObjRetPosition;
import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Realm.Migration;
import com.solsavel.imaganize.Realm.RealmVersion;
import com.solsavel.imaganize.Realm.TagNames;
import com.solsavel.imaganize.Realm.Tags;
import com.solsavel.imaganize.Utils.ThemeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.thebluealliance.spectrum.SpectrumPalette;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class TagsActivity extends AppCompatActivity {

    Toolbar toolbar;
    MaterialSearchView searchView;
    RecyclerView recyclerView;
    RelativeLayout tagLayout, recyclerContainer;

    FloatingActionButton tagAdd;
    TagsAdapter tagsAdapter;

    /**
     * tags, descriptions and tagColors are the working lists handed to the adapter and are
     * index-aligned, so entry i of each describes the same row; the Copy lists keep the full,
     * unfiltered set in the same order so filter can rebuild the working lists for any query.
     */
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<String> tagsCopy = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> descriptionsCopy = new ArrayList<>();

    /**
     * Colors are the int values read from TagNames or picked on the palette.
     */
    ArrayList<Integer> tagColors = new ArrayList<>();
    ArrayList<Integer> tagColorsCopy = new ArrayList<>();
    /**
     * True while a swiped-away tag still awaits deletion; the timer task writes to Realm only
     * while it is set, and UNDO clears it.
     */
    boolean canDelete;

    /**
     * Timer and task for the pending delete; a new swipe runs the old task before replacing both,
     * so only the newest delete waits on the timer.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Created in onCreate on the main thread, so work posted to it runs there; the timer task uses
     * it to change the search copies.
     */
    Handler handler;
    /**
     * color holds the pick in the create dialog and editColor the pick in the edit dialog; each is
     * set to the starting color when its dialog opens, so an untouched palette still saves a
     * value.
     */
    int color, editColor;
    Realm realm;
    /**
     * Set when the delete timer is scheduled and cleared once it runs or is undone; callers check
     * it before calling timerTask.run() to commit the pending delete right away.
     */
    boolean taskIsRunning;
    int colorPrimary, accentColor, themeColor;

    RealmConfiguration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Must run before the toolbar is colored below, because it fills colorPrimary and
        // accentColor.
        setTheme();

        Window window = getWindow();
        // A status bar color set through the window only shows when translucent status is off and
        // the window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        TypedValue typedValue = new TypedValue();
        // colorPrimaryDark is read from the theme now in effect, so the status bar follows the
        // chosen theme.
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        int statusBarColor = typedValue.data;
        window.setStatusBarColor(statusBarColor);

        setContentView(R.layout.activity_tags);

        toolbar = findViewById(R.id.tagSearchToolbar);
        toolbar.setBackgroundColor(colorPrimary);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        searchView = findViewById(R.id.tagSearchView);
        recyclerView = findViewById(R.id.tagsRecyclerView);
        tagLayout = findViewById(R.id.tagLayout);
        recyclerContainer = findViewById(R.id.recyclerContainer);

        handler = new Handler();

        tagsAdapter = new TagsAdapter(this, tags, tagColors, descriptions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(tagsAdapter);

        // The listener methods below only run on user input, after onCreate returns, so realm and
        // configuration, assigned further down, are set by then.
        new SwipeToAction(recyclerView, new SwipeToAction.SwipeListener<ObjRetPosition>() {

            @Override
            public boolean swipeLeft(final ObjRetPosition itemData) {

                // A previous swipe's delete is still waiting; calling its task directly commits it
                // now, on this thread, before this row is looked up.
                if (taskIsRunning) {
                    timerTask.run();
                }

                // Rows are found by name rather than by adapter position; names are unique because
                // create and rename reject duplicates, and -1 means the tag is no longer in the
                // working list, so the swipe is ignored.
                final int currPosition = tags.indexOf(itemData.getName());

                if (currPosition == -1) {
                    return true;
                }

                // These backups let UNDO put the exact row back at the same index.
                final String backupTag = tags.get(currPosition);
                final String backupDescription = descriptions.get(currPosition);
                final int backupColor = tagColors.get(currPosition);

                tagsAdapter.notifyItemRemoved(currPosition);

                // The message reads the name at currPosition before the lists drop it further
                // down.
                final TSnackbar tSnackbar = TSnackbar.make(recyclerContainer, "'" + tags.get(currPosition) + "' tag is deleted.", TSnackbar.LENGTH_LONG);
                View tsView = tSnackbar.getView();

                tsView.setBackgroundColor(Color.parseColor("#db4437")); //set color of background
                tSnackbar.setActionTextColor(Color.WHITE);
                tSnackbar.setAction("UNDO", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stopping the timer keeps the delete from reaching Realm; nothing was
                        // written yet, so restoring the working lists is enough, and the Copy
                        // lists never lost the tag.
                        if (taskIsRunning) {
                            timer.cancel();
                            timerTask.cancel();
                        }

                        canDelete = false;
                        taskIsRunning = false;
                        tags.add(currPosition, backupTag);
                        descriptions.add(currPosition, backupDescription);
                        tagColors.add(currPosition, backupColor);
                        tagsAdapter.notifyItemInserted(currPosition);
                    }
                });


                tSnackbar.show();

                // Arms the pending delete; UNDO clears the flag, and the task checks it before
                // writing.
                canDelete = true;

                timer = new Timer();
                timerTask = new TimerTask() {
                    @Override
                    public void run() {

                        if (canDelete) {
                            // This runs on the Timer thread, or on the caller's thread when
                            // flushed early, so it opens its own Realm instance from the shared
                            // configuration instead of using the activity's, and closes it after
                            // the commit.
                            Realm realmBackground = Realm.getInstance(configuration);

                            realmBackground.beginTransaction();
                            // The name record and the tag's place in every image's tag string go
                            // in one transaction; removeAllTags also deletes images left with no
                            // tags.
                            TagNames tagNames = realmBackground.where(TagNames.class).equalTo("name", itemData.getName()).findFirst();

                            if (tagNames != null) {
                                tagNames.deleteFromRealm();
                            }

                            removeAllTags(itemData.getName(), realmBackground);

                            realmBackground.commitTransaction();
                            realmBackground.close();

                            // The search's full lists lose the tag too, on the main thread that
                            // filters them.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The working lists already dropped the row at swipe time;
                                    // only the full copies still hold it, and because the three
                                    // copies are aligned, one index removes the same entry from
                                    // each.
                                    int copyPosition = tagsCopy.indexOf(itemData.getName());
                                    if (copyPosition != -1) {
                                        tagsCopy.remove(copyPosition);
                                        tagColorsCopy.remove(copyPosition);
                                        descriptionsCopy.remove(copyPosition);
                                    }
                                }
                            });

                            // Clearing the flags and cancelling the timer after the delete make a
                            // later call of this task do nothing.
                            tSnackbar.dismiss();
                            taskIsRunning = false;
                            timer.cancel();
                            canDelete = false;
                        }
                    }
                };

                // The delete fires 5000 ms after the swipe unless UNDO cancels it or another
                // action runs it first.
                timer.schedule(timerTask, 5000);
                taskIsRunning = true;


                // Removing from all three lists at the same index keeps them aligned.
                tags.remove(currPosition);
                descriptions.remove(currPosition);
                tagColors.remove(currPosition);


                return true;
            }

            @Override
            public boolean swipeRight(final ObjRetPosition itemData) {

                // As on a left swipe, a pending delete is committed before the edit starts.
                if (taskIsRunning) {
                    timerTask.run();
                }

                //find the position of the swiped item
                final int currPosition = tags.indexOf(itemData.getName());
                if (currPosition == -1) {
                    return true;
                }

                // editTag is a managed object from the activity's realm and is changed inside the
                // transaction in the CHANGE handler.
                final String name = tags.get(currPosition);

                final TagNames editTag = realm.where(TagNames.class).equalTo("name", name).findFirst();

                View view = LayoutInflater.from(TagsActivity.this).inflate(R.layout.create_tag, null);

                final EditText editText = view.findViewById(R.id.createTagName);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                SpectrumPalette palette = view.findViewById(R.id.tagColorPalette);

                // The dialog opens with the row's current name and color; editColor starts at that
                // color, so saving without touching the palette keeps it.
                palette.setSelectedColor(tagColors.get(currPosition));
                editColor = tagColors.get(currPosition);
                editText.setText(name);

                // autoDismiss is off so a rejected name leaves the dialog open; each branch
                // dismisses it itself.
                MaterialStyledDialog editTagDialog = new MaterialStyledDialog.Builder(TagsActivity.this)
                        .setCustomView(view, 0, 10, 0, 0)
                        .setPositiveText("CHANGE")
                        .setNegativeText("CANCEL")
                        .autoDismiss(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                String newName = editText.getText().toString().trim();
                                if (!newName.isEmpty()) {
                                    TagNames tagDuplicate;

                                    // Keeping the same name skips the duplicate check, which
                                    // allows a color-only change; any other name must not exactly
                                    // match an existing TagNames record.
                                    if (name.equals(newName)) {
                                        tagDuplicate = null;
                                    } else {
                                        tagDuplicate = realm.where(TagNames.class).equalTo("name", newName).findFirst();
                                    }

                                    if (tagDuplicate == null) {
                                        realm.beginTransaction();

                                        // Renaming the record, recoloring it and rewriting the
                                        // image tag strings share one transaction, so they are
                                        // committed together.
                                        editTag.setName(newName);
                                        editTag.setColor(editColor);

                                        updateAllTags(name, newName);

                                        realm.commitTransaction();

                                        dialog.dismiss();

                                        // The working row and its entry in the full copies are
                                        // both updated, the copy entry found by the old name, so a
                                        // later filter shows the new values; the count is
                                        // unchanged, so descriptions stay as they are.
                                        tags.set(currPosition, newName);
                                        tagColors.set(currPosition, editColor);
                                        int copyPosition = tagsCopy.indexOf(name);
                                        tagsCopy.set(copyPosition, newName);
                                        tagColorsCopy.set(copyPosition, editColor);
                                        tagsAdapter.notifyItemChanged(currPosition);
                                    } else {
                                        Toast.makeText(TagsActivity.this, "This tag already exists.", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(TagsActivity.this, "Tag name can't be empty.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();
                            }
                        })

                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setHeaderColorInt(ContextCompat.getColor(TagsActivity.this, R.color.md_amber_500))
                        .setTitle("EDIT TAG")
                        .build();

                palette.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(@ColorInt int newColor) {

                        editColor = newColor;
                    }
                });

                editTagDialog.show();


                return true;
            }

            @Override
            public void onClick(ObjRetPosition objRetPosition) {

                if (taskIsRunning) {
                    timerTask.run();
                }

                // Only a row whose text differs from what calculate writes for a zero count opens
                // the album.
                if (!descriptions.get(objRetPosition.getPosition()).equals("0 images")) {
                    Intent intent = new Intent(TagsActivity.this, OrganizeAlbum.class);
                    // The tag name is sent as both masterTag and name, along with the row's color.
                    intent.putExtra("masterTag", tags.get(objRetPosition.getPosition()));
                    intent.putExtra("name", tags.get(objRetPosition.getPosition()));
                    intent.putExtra("color", tagColors.get(objRetPosition.getPosition()));
                    startActivity(intent);

                    // The fade transition is used only when the transitionAnim preference is on,
                    // and it counts as on when never set.
                    SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
                    boolean canAnimate = prefs.getBoolean("transitionAnim", true);

                    if (canAnimate) {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                }
            }

            @Override
            public void onLongClick(ObjRetPosition objRetPosition) {
            }
        });

        // Realm is initialized before the configuration is built; the schema version and Migration
        // apply when the stored database is opened.
        Realm.init(getApplicationContext());
        configuration = new RealmConfiguration.Builder()
                .schemaVersion(new RealmVersion().getREALM_VERSION())
                .migration(new Migration())
                .build();
        // This main-thread instance serves every query and write in the activity except the timed
        // delete, and onDestroy closes it.
        realm = Realm.getInstance(configuration);

        tagAdd = findViewById(R.id.tagAdd);
        tagAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View view = LayoutInflater.from(TagsActivity.this).inflate(R.layout.create_tag, null);

                final EditText editText = view.findViewById(R.id.createTagName);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                SpectrumPalette palette = view.findViewById(R.id.tagColorPalette);

                // New tags start at the red palette color, stored in color as well in case the
                // user picks none.
                palette.setSelectedColor(ContextCompat.getColor(TagsActivity.this, R.color.md_red_500));
                color = ContextCompat.getColor(TagsActivity.this, R.color.md_red_500);

                MaterialStyledDialog addTagDialog = new MaterialStyledDialog.Builder(TagsActivity.this)
                        .setCustomView(view, 0, 10, 0, 0)
                        .setPositiveText("ADD")
                        .setNegativeText("CANCEL")
                        .autoDismiss(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                String newName = editText.getText().toString().trim();
                                if (!newName.isEmpty()) {
                                    // Creation goes ahead only when no TagNames record has exactly
                                    // this name.
                                    TagNames tagDuplicate = realm.where(TagNames.class).equalTo("name", newName).findFirst();

                                    if (tagDuplicate == null) {
                                        realm.beginTransaction();
                                        TagNames tagNames = realm.createObject(TagNames.class);
                                        tagNames.setName(newName);
                                        tagNames.setColor(color);
                                        realm.commitTransaction();

                                        dialog.dismiss();
                                        // Reloading through getTags rebuilds all lists, copies and
                                        // image counts, so the new tag appears in the stored
                                        // order.
                                        getTags();
                                        tagsAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(TagsActivity.this, "This tag already exists.", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(TagsActivity.this, "Tag name can't be empty.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                dialog.dismiss();
                            }
                        })

                        .setStyle(Style.HEADER_WITH_TITLE)
                        .setHeaderColorInt(ContextCompat.getColor(TagsActivity.this, R.color.md_amber_500))
                        .setTitle("CREATE TAG")
                        .build();

                palette.setOnColorSelectedListener(new SpectrumPalette.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(@ColorInt int newColor) {

                        color = newColor;
                    }
                });

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });


                addTagDialog.show();
            }
        });

        tagAdd.setColorNormal(accentColor);
        tagAdd.setColorPressed(accentColor);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change to the query refilters the list; returning false leaves default
                // handling to the search view.
                TagsActivity.this.filter(newText);

                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        //clear arrayLists to sync with realm
        if (!tags.isEmpty()) {
            // getTags below clears and refills every list from Realm anyway, so tags and counts
            // match Realm each time this screen resumes.
            tags.clear();
        }

        if (!tagColors.isEmpty()) {
            tagColors.clear();
            descriptions.clear();

        }

        //description to sync with number of items
        while (tags.size() != descriptions.size()) {
            // Whichever list is shorter gets one empty string per pass until the two lengths
            // match.
            if (tags.size() > descriptions.size()) {
                descriptions.add("");
            } else {
                tags.add("");
            }
        }

        //notify tagsAdapter to sync with realm
        tagsAdapter.notifyDataSetChanged();

        //method to fetch all the tags from Realm
        getTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the main-thread Realm instance opened in onCreate.
        realm.close();
    }

    /**
     * Counts, for each tag in the working list, the images whose tag string holds it, and appends
     * "N images" to descriptions and descriptionsCopy in the same order as tags; both lists are
     * expected to be cleared first, as getTags does. Image records whose file no longer exists on
     * disk are deleted from Realm during the count, so they count toward no tag.
     */
    public void calculate() {
        try {

            //the tags are stored in string with ',' separating them. get all the images in Tags model, split them into tags,
            //add the tags to a list. All the tags for that images should be in this new list
            RealmResults<Tags> tagImage = realm.where(Tags.class).findAll();

            //this will loop through each of the tag in master list
            for (int i = 0; i < tags.size(); i++) {
                int counter = 0;

                //loop through all the images in Realm, from the end, since a row deleted below
                //leaves the live results
                for (int j = tagImage.size() - 1; j >= 0; j--) {
                    //if the image is present, get the list of tags for that image and add that list to list

                    File imgFile = new File(tagImage.get(j).getPath());
                    if (imgFile.exists()) {
                        // split(",") drops trailing empty strings, so a stored "Cats,Dogs," gives
                        // [Cats, Dogs]; contains needs a whole-name match, so a tag "Cat" is not
                        // counted for that image.
                        ArrayList<String> list = new ArrayList<>(Arrays.asList(tagImage.get(j).getTags().split(",")));

                        //if the master tag is present anywhere in the list, increase the counter value
                        if (list.contains(tags.get(i))) {
                            counter++;
                        }
                    } else {
                        // Each stale record is deleted in its own transaction; once gone, it is
                        // absent for every later tag, so it counts nowhere.
                        realm.beginTransaction();
                        tagImage.get(j).deleteFromRealm();
                        realm.commitTransaction();
                    }

                }

                //set the counter to a new list to be used by the recycler view
                descriptions.add(counter + " images");

                descriptionsCopy.add(counter + " images");
            }

        } catch (Exception e) {
            // Any exception ends the count early, and descriptions then hold counts only for the
            // tags reached so far.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // If the search is open, then close it if back button is pressed
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {

            // A pending swipe delete is committed at once rather than left waiting on the timer.
            if (taskIsRunning) {
                timerTask.run();
            }

            finish();

            SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
            boolean canAnimate = prefs.getBoolean("transitionAnim", true);

            if (canAnimate) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The Up arrow finishes the activity with the same optional fade as back.
                finish();

                SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
                boolean canAnimate = prefs.getBoolean("transitionAnim", true);

                if (canAnimate) {
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;

            case R.id.tagOrder:

                SharedPreferences sharedPreferences = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);

                // Index 0 is "Date", the order the TagNames query returns, and index 1 is "Name",
                // which getTags sorts alphabetically; a value never saved reads as 0.
                int value = sharedPreferences.getInt("tagOrder", 0);

                final Spinner spinner = new Spinner(TagsActivity.this);

                String[] orderList = {"Date", "Name"};

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(TagsActivity.this, android.R.layout.simple_dropdown_item_1line, orderList);
                spinner.setAdapter(arrayAdapter);

                spinner.setSelection(value);

                new MaterialStyledDialog.Builder(TagsActivity.this)
                        .setTitle("ORDER BY")
                        .setPositiveText("ORDER")
                        .setNeutralText("CANCEL")
                        .setCustomView(spinner, 20, 10, 20, 0)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
                                // Stores the chosen index, then reloads so the new order shows at
                                // once.
                                prefs.edit().putInt("tagOrder", spinner.getSelectedItemPosition()).apply();

                                //method to fetch all the tags from Realm
                                getTags();

                                //notify tagsAdapter to sync with realm
                                tagsAdapter.notifyDataSetChanged();
                            }
                        })
                        .setStyle(Style.HEADER_WITH_TITLE)
                        .build()
                        .show();

                break;


        }


        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rewrites the comma-separated tag string of each image that holds oldString, replacing its
     * first occurrence with newString, through the activity's realm; it changes managed objects,
     * so the caller must have a write transaction open, as the rename handler does. Example:
     * "Cats,Dogs," with Dogs renamed to Pets becomes "Cats,Pets,", and strings without the old
     * name are left untouched.
     */
    public void updateAllTags(String oldString, String newString) {

        RealmResults<Tags> realmResults = realm.where(Tags.class).findAll();
        for (int i = 0; i < realmResults.size(); i++) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(realmResults.get(i).getTags().split(",")));

            if (list.contains(oldString)) {
                int position = list.indexOf(oldString);
                list.set(position, newString);

                String finalString = "";
                for (int j = 0; j < list.size(); j++) {
                    // The rebuilt string ends with a comma, which split drops again on the next
                    // read.
                    finalString = finalString + list.get(j) + ",";
                }

                realmResults.get(i).setTags(finalString);

            }

        }

    }

    /**
     * Strips one tag from every image's tag string in the given Realm, so the timer thread can
     * pass its own instance; the caller must hold a write transaction on it. Example: "Cats,Dogs,"
     * without Cats becomes "Dogs,", while an image tagged only "Cats," is left with an empty list
     * and its record is deleted.
     */
    public void removeAllTags(String tagName, Realm realm) {
        RealmResults<Tags> realmResults = realm.where(Tags.class).findAll();
        // From the end, since a deleted image leaves the live results and would shift the next one.
        for (int i = realmResults.size() - 1; i >= 0; i--) {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(realmResults.get(i).getTags().split(",")));

            if (list.contains(tagName)) {
                // With a String argument this is remove(Object), which takes out only the first
                // equal entry.
                list.remove(tagName);

                //if the array list is empty after deleting the tag, then delete the image itself.
                if (list.isEmpty()) {
                    realmResults.get(i).deleteFromRealm();
                } else {

                    String finalString = "";
                    for (int j = 0; j < list.size(); j++) {
                        finalString = finalString + list.get(j) + ",";
                    }

                    realmResults.get(i).setTags(finalString);
                }

            }

        }

    }

    /**
     * Fills colorPrimary, accentColor and themeColor from ThemeUtils; onCreate reads the first two
     * for the toolbar and the add button.
     */
    public void setTheme() {

        ThemeUtils themeUtils = new ThemeUtils(this, true);
        colorPrimary = themeUtils.getColorPrimary();
        accentColor = themeUtils.getAccentColor();
        themeColor = themeUtils.getThemeColor();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tags_menu, menu);

        MenuItem item = menu.findItem(R.id.tagSearch);
        // Binding the search view to this menu item lets the toolbar icon open it.
        searchView.setMenuItem(item);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Rebuilds all six lists from Realm. Names and colors come from every TagNames record, sorted
     * by name if that order is chosen; the full copies follow, then the counts through calculate.
     * It uses the activity's realm, so it belongs on the main thread.
     */
    private void getTags() {

        //clear the arraylist to sync with Realm
        tags.clear();
        tagColors.clear();
        tagsCopy.clear();
        tagColorsCopy.clear();
        descriptions.clear();
        descriptionsCopy.clear();

        // query all the tag names
        final RealmResults<TagNames> realmResults = realm.where(TagNames.class).findAll();
        if (realmResults != null) {

            for (int i = 0; i < realmResults.size(); i++) {
                tags.add(realmResults.get(i).getName());
                tagColors.add(realmResults.get(i).getColor());
            }
        }

        SharedPreferences prefs = getSharedPreferences("com.solsavel.imaganize", MODE_PRIVATE);
        int order = prefs.getInt("tagOrder", 0);

        // With order 1 only the names are sorted, by String natural order, so uppercase letters
        // come before lowercase; the colors are then reassigned by name below. Example: the query
        // yields [Zoo, Ant] with colors [z, a]; after the sort tags are [Ant, Zoo] and the loop
        // sets tagColors to [a, z].
        if (order == 1) {
            Collections.sort(tags);
        }

        // The copies are made after sorting so they share the working lists' order, which filter
        // relies on when it copies by index.
        tagsCopy = new ArrayList<>(tags);

        // With no tags, calculate is skipped and every count list stays empty.
        if (!tags.isEmpty()) {

            for (final TagNames tag : realmResults) {
                // indexOf finds the right slot because tag names are unique.
                tagColors.set(tags.indexOf(tag.getName()), tag.getColor());
            }
            tagColorsCopy = new ArrayList<Integer>(tagColors);

            //calculate the number of images present in each tags
            calculate();

        }
    }

    /**
     * Rebuilds the visible rows for a search query. An empty query reloads everything from Realm
     * through getTags, which also recounts images; otherwise rows come from the full copies,
     * keeping each name's color and count together by index. Matching is a case-insensitive
     * substring test, so "ca" keeps both "Cats" and "Vacation".
     */
    public void filter(String query) {
        if (query.isEmpty()) {

            getTags();

        } else {
            tags.clear();
            tagColors.clear();
            descriptions.clear();

            for (int i = 0; i != tagsCopy.size(); i++) {

                if (tagsCopy.get(i).toLowerCase().contains(query.toLowerCase()) || tagsCopy.get(i).toLowerCase().startsWith(query.toLowerCase())) {
                    tags.add(tagsCopy.get(i));
                    tagColors.add(tagColorsCopy.get(i));
                    descriptions.add(descriptionsCopy.get(i));

                }
            }

        }

        // Same padding as in onResume, so tags and descriptions reach the adapter at equal length.
        while (tags.size() != descriptions.size()) {
            if (tags.size() > descriptions.size()) {
                descriptions.add("");
            } else {
                tags.add("");
            }
        }

        tagsAdapter.notifyDataSetChanged();
    }
}
