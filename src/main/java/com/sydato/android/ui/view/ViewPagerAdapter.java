/*
 * Feeds a support-library ViewPager from a list of Page objects. Each page builds its own view
 * through inflate. The adapter adds that view to the container and returns it as the page's key,
 * so isViewFromObject can compare by identity and destroyItem can remove the view directly.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a list of pages, each inflating its own view.
 */
public class ViewPagerAdapter<T extends Page> extends PagerAdapter {

    private final LayoutInflater inflater;
    private List<T> pages = new ArrayList<T>();

    public ViewPagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPages(List<T> pages) {
        this.pages = pages;
        // Tells the pager that the count and the pages changed, so it rebuilds its pages from the
        // new list.
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).inflate(inflater, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
