package com.solsavel.imaganize.zzres;

import android.widget.FrameLayout;
import android.view.LayoutInflater;

import com.solsavel.imaganize.R;
import com.solsavel.imaganize.Activities.ChooseIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzResSmokeTmpTest {
    @Test
    public void all() {
        ChooseIcon a = Robolectric.buildActivity(ChooseIcon.class).setup().get();
        System.out.println("OK chooseicon");
        for (int l : new int[]{R.layout.album_item, R.layout.image_item, R.layout.viewpager_page, R.layout.layout_native_ad_mob, R.layout.toolbar_album_item, R.layout.image_preview, R.layout.move_items_row, R.layout.recycle_image}) {
            LayoutInflater.from(a).inflate(l, new FrameLayout(a), false);
            System.out.println("OK " + l);
        }
    }
}
