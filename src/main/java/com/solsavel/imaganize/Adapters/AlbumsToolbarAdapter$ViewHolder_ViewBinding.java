/*
 * Fills the three view fields of an AlbumsToolbarAdapter.ViewHolder by looking up their ids in the
 * item view, and clears them again on unbind. findRequiredViewAsType throws when a view is missing
 * or has the wrong type, so a layout without one of these ids fails at bind time. unbind may run
 * only once.
 */
package com.solsavel.imaganize.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;

public class AlbumsToolbarAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumsToolbarAdapter.ViewHolder target;

  public AlbumsToolbarAdapter$ViewHolder_ViewBinding(AlbumsToolbarAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.toolbar_album_item_imageView, "field 'imageView'", ImageView.class);
    target.albumName = Utils.findRequiredViewAsType(source, R.id.toolbar_album_item_albumName, "field 'albumName'", TextView.class);
    target.albumPath = Utils.findRequiredViewAsType(source, R.id.toolbar_album_item_albumPath, "field 'albumPath'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumsToolbarAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.albumName = null;
    target.albumPath = null;
  }
}
