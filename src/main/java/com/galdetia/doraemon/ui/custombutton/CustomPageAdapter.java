/*
 * Backs a ViewPager with a fixed list of prebuilt views. instantiateItem adds the view at a
 * position and returns that same view as the page key, so isViewFromObject compares by identity
 * and destroyItem removes it.
 */
package com.galdetia.doraemon.ui.custombutton;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CustomPageAdapter extends PagerAdapter {

    private List<View> views;
    public CustomPageAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never asks instantiateItem for one.
        return views != null ?views.size():0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
