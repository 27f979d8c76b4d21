// Stand-in for MaterialSearchView: a search bar (a FrameLayout holding one EditText) that stays hidden
// until its menu item is clicked; typing reports each change, the search/enter key submits the query.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText searchText;
    private final InputMethodManager keyboard;
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // It covers the toolbar it sits on.
        setBackgroundColor(Color.WHITE);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setTextColor(Color.BLACK);
        addView(searchText);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                queryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The enter key arrives twice (down and up); only one submits. A listener that
                // returns false leaves hiding the keyboard to the search view.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && !queryTextListener.onQueryTextSubmit(v.getText().toString())) {
                    keyboard.hideSoftInputFromWindow(getWindowToken(), 0);
                }
                return true;
            }
        });
        setVisibility(GONE);
    }

    public void setHint(CharSequence hint) {
        searchText.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** Clicking the item opens the search, over the toolbar that holds the item. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                setVisibility(VISIBLE);
                searchText.requestFocus();
                keyboard.showSoftInput(searchText, 0);
                if (searchViewListener != null) searchViewListener.onSearchViewShown();
                return true;
            }
        });
    }

    public boolean isSearchOpen() {
        return getVisibility() == VISIBLE;
    }

    /** Hides the bar; a typed query is cleared, which reports an empty query change. */
    public void closeSearch() {
        if (searchText.length() > 0) searchText.setText("");
        keyboard.hideSoftInputFromWindow(getWindowToken(), 0);
        searchText.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) searchViewListener.onSearchViewClosed();
    }
}
