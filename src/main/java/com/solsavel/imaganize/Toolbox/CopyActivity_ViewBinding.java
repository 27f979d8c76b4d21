/*
 * Looks up each of CopyActivity's bound views by id in a source view, assigns it to the matching
 * field, and unbind clears those fields again. Binding with only the activity searches its
 * window's decor view; each lookup throws if the view is missing or of the wrong type.
 */
package com.solsavel.imaganize.Toolbox;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;

public class CopyActivity_ViewBinding implements Unbinder {
  private CopyActivity target;

  public CopyActivity_ViewBinding(CopyActivity target) {
    // Uses the window's decor view so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public CopyActivity_ViewBinding(CopyActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is absent.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.copyRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.copyAddFab, "field 'add'", FloatingActionButton.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.copyRemoveFab, "field 'remove'", FloatingActionButton.class);
    target.copy = Utils.findRequiredViewAsType(source, R.id.copyFab, "field 'copy'", FloatingActionButton.class);
    target.noImages = Utils.findRequiredViewAsType(source, R.id.noImages, "field 'noImages'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CopyActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.add = null;
    target.remove = null;
    target.copy = null;
    target.noImages = null;
  }
}
