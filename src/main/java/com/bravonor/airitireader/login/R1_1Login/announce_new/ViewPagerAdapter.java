/*
 * Feeds a ViewPager with plain inflated views, one for each string loaded at construction. Each
 * page is built when the pager asks for it and removed again when the pager discards it.
 */
package com.bravonor.airitireader.login.R1_1Login.announce_new;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bravonor.airitireader.R;

/**
 * The welcome carousel: one page for each text of the announce_pages array.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] pages;

    public ViewPagerAdapter(Context context) {
        this.context = context;
        // The array is read only here, so getCount and instantiateItem use the same array for the
        // whole life of the adapter.
        this.pages = context.getResources().getStringArray(R.array.announce_pages);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so a view matches only the key
        // that is that same instance.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_announce_page, container, false);
        TextView text = view.findViewById(R.id.announce_page_txt);
        text.setText(pages[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
