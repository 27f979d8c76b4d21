// Stand-in for TSnackbar (a snackbar shown at the top of the screen): a material Snackbar whose view
// is placed at the top of the content frame it attaches to.
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

public class TSnackbar {

    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        // The app's screens hold no CoordinatorLayout, so the snackbar goes into the content frame.
        ((FrameLayout.LayoutParams) snackbar.getView().getLayoutParams()).gravity = Gravity.TOP;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public View getView() {
        return snackbar.getView();
    }

    public void setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
    }

    public void setAction(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
    }

    public void show() {
        snackbar.show();
    }

    /** Safe from any thread: the snackbar manager posts the dismissal to the main thread. */
    public void dismiss() {
        snackbar.dismiss();
    }
}
