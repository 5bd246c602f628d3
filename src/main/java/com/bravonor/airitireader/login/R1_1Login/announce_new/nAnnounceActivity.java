/*
 * Shows a full-screen announcement carousel: a ViewPager fed by ViewPagerAdapter, with one
 * indicator dot per page that marks the current page. Window animations are switched off, the
 * screen is locked to portrait, and the cross icon closes it. The dot array is sized from the
 * adapter's count once during setup and is then indexed by the page listener, so the page count
 * must stay fixed afterwards.
 */
package com.bravonor.airitireader.login.R1_1Login.announce_new;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bravonor.airitireader.R;

public class nAnnounceActivity extends AppCompatActivity {
    Toolbar mtoolbar;
    ViewPager viewPager;
    LinearLayoutCompat sliderDotspanel;
    private int dotscount;
    private ImageView[] dots;
    TextView tv_bar;
    ImageView img_close_cross;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n_announce);
        // Zero means no animation resource, so the window opens and closes without a transition.
        getWindow().setWindowAnimations(0);
        findViews();
    }

    private void findViews() {
        img_close_cross = findViewById(R.id.img_close_cross);
        img_close_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setToolbar();
        doViewPagers();
    }

    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("歡迎使用Example App ");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
    }

    /**
     * Assumes the adapter has at least one page, since dots[0] is highlighted unconditionally
     * below.
     */
    void doViewPagers() {
        viewPager = findViewById(R.id.viewPager);
        sliderDotspanel = findViewById(R.id.slider_dots);
        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        // Gap between adjacent pages, in pixels.
        viewPager.setPageMargin(20);
        viewPager.setAdapter(viewPagerAdapter);
        dotscount = viewPagerAdapter.getCount();
        dots = new ImageView[dotscount];

        for (int i = 0; i < dotscount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carousel_optionactive_n));

            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, giving 16 between neighbouring dots.
            params.setMargins(8, 0, 8, 0);

            sliderDotspanel.addView(dots[i], params);
        }
        // The first dot is highlighted here because the pager starts at position 0 and no
        // selection event is delivered for that first page.
        dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carousel_optionactive_h));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset before the selected one is highlighted. With three pages,
                // selecting position 2 leaves dots 0 and 1 inactive and dot 2 highlighted.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carousel_optionactive_n));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.carousel_optionactive_h));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


}
