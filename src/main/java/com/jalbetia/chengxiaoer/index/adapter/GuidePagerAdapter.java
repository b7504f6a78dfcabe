/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key, and destroyItem removes
 * it. When URLs are given, the image is loaded again each time a page is instantiated.
 */
package com.jalbetia.chengxiaoer.index.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.ViewHolder;

import java.util.List;

/**
 * 引导页/广告页适配器，给出图片地址时把第i张图加载到第i个页面的iv_imageview中
 */
public class GuidePagerAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * Null when the one-argument constructor is used; otherwise it is read by position, so it
     * needs at least as many entries as views.
     */
    private List<String> imageUrls;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    public GuidePagerAdapter(List<View> views, List<String> imageUrls) {
        this.views = views;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (imageUrls != null) {
            new ViewHolder(view, position).setImageByUrl(R.id.iv_imageview, imageUrls.get(position));
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
