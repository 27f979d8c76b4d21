/*
 * Binds MainActivity's layout views to its fields and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root to search. Each lookup uses a
 * required-view helper, which fails at bind time if an id is missing or the view is of another
 * type rather than leaving a null field. unbind may be called once per binding; it drops the
 * activity reference and nulls every bound field.
 */
package com.solsavel.imaganize.Activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solsavel.imaganize.CustomViews.CustomViewPager;
import com.solsavel.imaganize.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; set to null by unbind, which doubles as the
     * already-unbound marker.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        // Searches the whole window hierarchy, so it must run after setContentView or the required
        // lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the error message raised if the view is absent or
        // not a RelativeLayout.
        target.parentView = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'parentView'", RelativeLayout.class);
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'actionBar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'toolbarLayout'", LinearLayout.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.navDrawMain, "field 'drawerLayout'", DrawerLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
        target.navigationView = Utils.findRequiredViewAsType(source, R.id.navView, "field 'navigationView'", NavigationView.class);
        target.moveFab = Utils.findRequiredViewAsType(source, R.id.moveItemsFab, "field 'moveFab'", FloatingActionButton.class);
        target.removeFab = Utils.findRequiredViewAsType(source, R.id.removeItemFab, "field 'removeFab'", FloatingActionButton.class);
        target.rotateLayout = Utils.findRequiredViewAsType(source, R.id.rotateLayout, "field 'rotateLayout'", LinearLayout.class);
        target.rotateLeft = Utils.findRequiredViewAsType(source, R.id.rotateLeft, "field 'rotateLeft'", FloatingActionButton.class);
        target.rotateRight = Utils.findRequiredViewAsType(source, R.id.rotateRight, "field 'rotateRight'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws instead of silently repeating, because target was cleared
        // the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the views so the activity no longer holds them after
        // unbinding.
        target.parentView = null;
        target.actionBar = null;
        target.toolbarLayout = null;
        target.drawerLayout = null;
        target.viewPager = null;
        target.navigationView = null;
        target.moveFab = null;
        target.removeFab = null;
        target.rotateLayout = null;
        target.rotateLeft = null;
        target.rotateRight = null;
    }
}
