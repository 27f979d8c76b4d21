/*
 * Binds AlbumsToolbar's recycler view and add button to its fields, looking them up in the
 * window's decor view when only the activity is given. unbind nulls both fields and the stored
 * target, so a second unbind call throws IllegalStateException.
 */
package com.solsavel.imaganize.Activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;

public class AlbumsToolbar_ViewBinding implements Unbinder {
  private AlbumsToolbar target;

  public AlbumsToolbar_ViewBinding(AlbumsToolbar target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumsToolbar_ViewBinding(AlbumsToolbar target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.albums_toolbar_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.addAlbum = Utils.findRequiredViewAsType(source, R.id.albums_toolbar_add, "field 'addAlbum'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    AlbumsToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.addAlbum = null;
  }
}
