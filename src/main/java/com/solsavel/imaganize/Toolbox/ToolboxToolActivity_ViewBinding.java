/*
 * Looks up five views of the tool screen by ID and stores them in the target activity's fields,
 * failing at construction if any is missing or of the wrong type. unbind sets those fields back to
 * null.
 */
package com.solsavel.imaganize.Toolbox;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;

/**
 * Binds the ToolboxToolActivity fields by view ID. The tools have no binding of their own, so
 * ButterKnife finds this one through their superclass.
 */
public class ToolboxToolActivity_ViewBinding implements Unbinder {
  private ToolboxToolActivity target;

  public ToolboxToolActivity_ViewBinding(ToolboxToolActivity target) {
    // With only the activity, the search runs over its whole window decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ToolboxToolActivity_ViewBinding(ToolboxToolActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent or the view is not of the given class;
    // the quoted field name only goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.toolRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.toolAddFab, "field 'add'", FloatingActionButton.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.toolRemoveFab, "field 'remove'", FloatingActionButton.class);
    target.run = Utils.findRequiredViewAsType(source, R.id.toolFab, "field 'run'", FloatingActionButton.class);
    target.noImages = Utils.findRequiredViewAsType(source, R.id.noImages, "field 'noImages'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ToolboxToolActivity target = this.target;
    // Unbinding works once: target is cleared below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.add = null;
    target.remove = null;
    target.run = null;
    target.noImages = null;
  }
}
