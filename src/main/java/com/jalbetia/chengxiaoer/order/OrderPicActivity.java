/*
 * Shows, in a grid, the images the server returns for one order and product, both ids read from
 * the launching intent. initValue builds the adapter, which attaches to the grid found in
 * initView, so initView must run first. setData then fetches the image list asynchronously and
 * hands it to the adapter. Tapping a cell opens CheckForPicActivity with the whole list and the
 * tapped index.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetSortingImageBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPicActivity extends BaseActivity {
    /**
     * Order id and product id from the intent extras "mOid" and "proid"; both go unchanged into
     * the image request.
     */
    private String mOid;
    private String proid;
    private CommonAdapter<GetSortingImageBean.Sysmsgdata> adapter;
    private GridView gridView;
    /**
     * Holds the current image list; setData replaces it with the server's list, and that object is
     * what the click handler sends on.
     */
    private List<GetSortingImageBean.Sysmsgdata> list;
    private List<String> picList;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_order_pic;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("照片列表");
        getTvRight().setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.gv_pic_list);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initValue() {
        mOid = getIntent().getStringExtra("mOid");
        proid = getIntent().getStringExtra("proid");
        list = new ArrayList<>();
        picList = new ArrayList<>();
        initeAdapter();
        setData();
    }

    @Override
    protected void initEvent() {
    }

    private void initeAdapter() {
        // Each cell loads its image URL, with R.drawable.loading_image shown in the meantime.
        adapter = new CommonAdapter<GetSortingImageBean.Sysmsgdata>(this, R.layout.item_order_pic_list) {
            @Override
            public void convert(final ViewHolder helper, GetSortingImageBean.Sysmsgdata item) {
                helper.setImageByUrl(R.id.iv_pic, item.getImageurl(), R.drawable.loading_image);
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderPicActivity.this, CheckForPicActivity.class);
                        // The field is read at click time, so the latest server list is sent, not
                        // a copy from when the cell was bound; its runtime class must be
                        // Serializable for the cast to succeed.
                        intent.putExtra("list", (Serializable) list);
                        // The adapter position of the tapped cell, used by the viewer as its
                        // starting index into the list.
                        intent.putExtra("position", helper.getPosition());
                        startActivity(intent);
                    }
                });
            }
        };
        gridView.setAdapter(adapter);
    }

    private void setData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", SharedUtil.getUserId());
        map.put("oid", mOid);
        map.put("proid", proid);
        GsonVolleyHttpUtil.addGet(SystemConst.GET_SORTING_IMAGE, map, new OnSuccessListener<GetSortingImageBean>() {
            @Override
            public void onSuccess(GetSortingImageBean bean) {
                // A code state of 0 means failure: only the server message is shown and the grid
                // keeps its earlier contents.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(OrderPicActivity.this, bean.getMessage());
                } else {
                    list = bean.getData().getSysmsgdata();
                    // A null or empty result leaves the adapter untouched, so an empty grid stays
                    // empty rather than being cleared.
                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); i++) {
                            picList.add(list.get(i).getImageurl());
                        }
                        adapter.setDatas(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);
    }
}
