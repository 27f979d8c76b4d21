/*
 * Binds the views of an AlbumsActivity layout to that activity's fields, and clears those fields
 * again on unbind. The two-argument constructor resolves each ID in the given root view with
 * Utils.findRequiredViewAsType, which throws when a view is missing or has the wrong type. The
 * one-argument constructor passes the window's decor view as that root.
 */
package com.solsavel.imaganize.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class AlbumsActivity_ViewBinding implements Unbinder {
  private AlbumsActivity target;

  public AlbumsActivity_ViewBinding(AlbumsActivity target) {
    // The decor view is the root of the whole window, so every ID in the activity's content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumsActivity_ViewBinding(AlbumsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.albumRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.createAlbum, "field 'fab'", FloatingActionButton.class);
    target.actionMenu = Utils.findRequiredViewAsType(source, R.id.albumsActionMenuFab, "field 'actionMenu'", FloatingActionMenu.class);
    target.renameButton = Utils.findRequiredViewAsType(source, R.id.renameAlbum, "field 'renameButton'", FloatingActionButton.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.deleteAlbum, "field 'deleteButton'", FloatingActionButton.class);
    target.mergeButton = Utils.findRequiredViewAsType(source, R.id.mergeAlbums, "field 'mergeButton'", FloatingActionButton.class);
    target.hideButton = Utils.findRequiredViewAsType(source, R.id.hideAlbum, "field 'hideButton'", FloatingActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.albumsSwipeToRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind call throws instead of clearing the fields twice.
    AlbumsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.fab = null;
    target.actionMenu = null;
    target.renameButton = null;
    target.deleteButton = null;
    target.mergeButton = null;
    target.hideButton = null;
    target.swipeRefreshLayout = null;
  }
}
