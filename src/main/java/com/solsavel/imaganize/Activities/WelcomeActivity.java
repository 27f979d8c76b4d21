/*
 * Shows a three-page intro carousel and then opens MainActivity, recording in the "welcomeShown"
 * preference that the intro has been seen. The pager adapter inflates one layout per entry of
 * layouts and loads each page's picture with Glide. A page-change listener redraws the dot
 * indicators, and on the last page it switches the Next button's text to START and hides Skip.
 * Both buttons end in launchMainActivity, which stores the flag, starts MainActivity and finishes
 * this screen so that back does not return to it.
 */
package com.solsavel.imaganize.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solsavel.imaganize.R;
import com.bumptech.glide.Glide;

public class WelcomeActivity extends AppCompatActivity {

    ViewPager viewPager;
    LinearLayout dotsLayout;
    TextView[] dots;

    /**
     * The adapter's page count, the dots and the button logic all depend on this array's length. A
     * layout added here gets no image unless instantiateItem gains a case for its index.
     */
    int[] layouts;
    Button buttonNext, buttonSkip;

    WelcomePagerAdapter welcomePagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requests fullscreen before super.onCreate, and only on API 21 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.welcomePager);
        dotsLayout = findViewById(R.id.layoutDots);
        buttonNext = findViewById(R.id.buttonNext);
        buttonSkip = findViewById(R.id.buttonSkip);

        layouts = new int[] {R.layout.intro_1, R.layout.intro_2, R.layout.intro_3};

        // Draws the dots with page 0 highlighted; this must come after layouts and dotsLayout are
        // assigned, since addBottomDots reads both.
        addBottomDots(0);

        welcomePagerAdapter = new WelcomePagerAdapter();
        viewPager.setAdapter(welcomePagerAdapter);

        ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                addBottomDots(position);

                // With three layouts the last index is 2, so selecting page 2 shows START and
                // hides Skip. Swiping back to page 0 or 1 restores NEXT and Skip.
                if(position == layouts.length-1) {
                    buttonNext.setText("START");
                    buttonSkip.setVisibility(View.INVISIBLE);
                }
                else {
                    buttonNext.setText("NEXT");
                    buttonSkip.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        // On API 21 and above the window draws behind the system bars and the status bar is
        // transparent, so the intro shows through it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        }

        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page
                // if last page home screen will be launched
                int current = viewPager.getCurrentItem() + 1;
                if (current < layouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    launchMainActivity();
                }
            }
        });

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMainActivity();
            }
        });
    }

    public void launchMainActivity() {
        // apply() writes the flag without blocking. Calling finish() after startActivity takes
        // this screen off the back stack, so it is not shown again from MainActivity.
        getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).edit().putBoolean("welcomeShown", true).apply();
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void addBottomDots(int currentPage) {
        // Each call replaces the array and all child views instead of recolouring them, so the dot
        // count always matches layouts.length.
        dots = new TextView[layouts.length];
        dotsLayout.removeAllViews();

        for(int i=0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                dots[i].setText(Html.fromHtml("&#8226;", Html.FROM_HTML_MODE_COMPACT));
            else
                dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(Color.parseColor("#b77e79"));
            dotsLayout.addView(dots[i]);
        }

        // Guards against an empty layouts array; currentPage must still be below layouts.length or
        // the index throws.
        if (dots.length > 0)
            dots[currentPage].setTextColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getSharedPreferences("com.solsavel.imaganize", Context.MODE_PRIVATE).getBoolean("transitionAnim", true))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public class WelcomePagerAdapter extends PagerAdapter {

        LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view inflated here is added to container and returned as the page key.
            // isViewFromObject compares it by identity, and destroyItem removes that same view.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(layouts[position], container, false);

            // Each index looks up its own ImageView id, since every intro layout names its image
            // differently.
            switch (position) {

                case 0: {
                    ImageView imageView = v.findViewById(R.id.introImage1);
                    Glide.with(WelcomeActivity.this).load(R.drawable.intro_1)
                            .into(imageView);

                    break;
                }

                case 1: {
                    ImageView imageView = v.findViewById(R.id.introImage2);
                    Glide.with(WelcomeActivity.this).load(R.drawable.intro_2)
                            .into(imageView);

                    break;
                }

                case 2: {
                    ImageView imageView = v.findViewById(R.id.introImage3);
                    Glide.with(WelcomeActivity.this).load(R.drawable.intro_4)
                            .into(imageView);
                    break;
                }

            }

            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            // Tied to layouts, so the pager, the dots and the Next logic agree on the page count.
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // The key object is the page View returned from instantiateItem, so the cast always
            // succeeds for items made by this adapter.
            View v = (View) obj;
            container.removeView(v);
        }

    }

}
