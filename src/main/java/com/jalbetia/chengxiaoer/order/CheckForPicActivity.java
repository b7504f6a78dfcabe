/*
 * Shows sorting photos full screen in a ViewPager. initValue reads the photo list and the start
 * index from the Intent extras "list" and "position", builds one page per photo, and hands the
 * pages and their image URLs to GuidePagerAdapter. The title shows the current page as "n/total"
 * and is updated on every page change. Tapping any page closes the activity.
 */
package com.jalbetia.chengxiaoer.order;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetSortingImageBean;
import com.jalbetia.chengxiaoer.index.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看分拣照片大图，可左右滑动，点击图片关闭
 */
public class CheckForPicActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<GetSortingImageBean.Sysmsgdata> list;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_check_for_pic;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        getTvRight().setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.vp_check_pic);
    }

    @Override
    protected void initValue() {
        // The caller must put a serializable list under "list". The loop below dereferences it
        // without a null check.
        list = (List<GetSortingImageBean.Sysmsgdata>) getIntent().getSerializableExtra("list");
        List<View> views = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (GetSortingImageBean.Sysmsgdata item : list) {
            // Inflated without a parent, because the adapter adds the view to the pager when the
            // page is instantiated.
            View view = LayoutInflater.from(this).inflate(R.layout.viewflow_item, null);
            ((ImageView) view.findViewById(R.id.iv_imageview)).setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            views.add(view);
            urls.add(item.getImageurl());
        }
        mViewPager.setAdapter(new GuidePagerAdapter(views, urls));
        // Defaults to 0. The title adds 1, so index 2 of 5 photos shows "3/5".
        int position = getIntent().getIntExtra("position", 0);
        mViewPager.setCurrentItem(position);
        setTitle((position + 1) + "/" + list.size());
    }

    @Override
    protected void initEvent() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle((position + 1) + "/" + list.size());
            }
        });
    }
}
