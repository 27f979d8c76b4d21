/*
 * Assigns the twelve @BindView fields of Statistics by looking up each id in a root view, checking
 * its type, and clears them again in unbind. ButterKnife.bind(this) in onCreate creates it with
 * the activity alone, which makes the window's decor view the root. That is why binding must come
 * after setContentView.
 */
package com.solsavel.imaganize.Activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.R;

public class Statistics_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private Statistics target;

  public Statistics_ViewBinding(Statistics target) {
    // Uses the activity's decor view as the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  public Statistics_ViewBinding(Statistics target, View source) {
    this.target = target;

    // Throws with a message naming the field if the id is missing from the root or the view is not
    // a RelativeLayout.
    target.statsCard1 = Utils.findRequiredViewAsType(source, R.id.statsCard1, "field 'statsCard1'", RelativeLayout.class);
    target.statsCard2 = Utils.findRequiredViewAsType(source, R.id.statsCard2, "field 'statsCard2'", RelativeLayout.class);
    target.statsCard3 = Utils.findRequiredViewAsType(source, R.id.statsCard3, "field 'statsCard3'", RelativeLayout.class);
    target.statsCard4 = Utils.findRequiredViewAsType(source, R.id.statsCard4, "field 'statsCard4'", RelativeLayout.class);
    target.pngCounterTV = Utils.findRequiredViewAsType(source, R.id.pngCounter, "field 'pngCounterTV'", TextView.class);
    target.gifCounterTV = Utils.findRequiredViewAsType(source, R.id.gifCounter, "field 'gifCounterTV'", TextView.class);
    target.jpgCounterTV = Utils.findRequiredViewAsType(source, R.id.jpgCounter, "field 'jpgCounterTV'", TextView.class);
    target.bmpCounterTV = Utils.findRequiredViewAsType(source, R.id.bmpCounter, "field 'bmpCounterTV'", TextView.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", CardView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", CardView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", CardView.class);
    target.card4 = Utils.findRequiredViewAsType(source, R.id.card4, "field 'card4'", CardView.class);
  }

  @Override
  public void unbind() {
    Statistics target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound view so the activity no longer references them.
    target.statsCard1 = null;
    target.statsCard2 = null;
    target.statsCard3 = null;
    target.statsCard4 = null;
    target.pngCounterTV = null;
    target.gifCounterTV = null;
    target.jpgCounterTV = null;
    target.bmpCounterTV = null;
    target.card1 = null;
    target.card2 = null;
    target.card3 = null;
    target.card4 = null;
  }
}
