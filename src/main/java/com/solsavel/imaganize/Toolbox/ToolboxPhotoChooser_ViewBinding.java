/*
 * Binds the five @BindView fields of ToolboxPhotoChooser: it finds each view id under a root view,
 * casts it to the field's declared type and fails if a required view is missing. unbind sets those
 * fields back to null and works only once.
 */
package com.solsavel.imaganize.Toolbox;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class ToolboxPhotoChooser_ViewBinding implements Unbinder {
  private ToolboxPhotoChooser target;

  public ToolboxPhotoChooser_ViewBinding(ToolboxPhotoChooser target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ToolboxPhotoChooser_ViewBinding(ToolboxPhotoChooser target, View source) {
    this.target = target;

    target.add = Utils.findRequiredViewAsType(source, R.id.photoChooserDone, "field 'add'", FloatingActionButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.photoChooserRecycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.photoChooserSwipeToRefresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.photoChooserToolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.photoChooserSearchView, "field 'searchView'", MaterialSearchView.class);
  }

  @Override
  public void unbind() {
    ToolboxPhotoChooser target = this.target;
    // target doubles as the bound flag: it is cleared before the fields, so a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add = null;
    target.recyclerView = null;
    target.swipeToRefresh = null;
    target.toolbar = null;
    target.searchView = null;
  }
}
