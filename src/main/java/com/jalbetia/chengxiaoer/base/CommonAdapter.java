/*
 * Generic list adapter that binds each row through a ViewHolder from ViewHolder.get and a
 * subclass's convert method. getView gets a holder for the position, passes it and the item to
 * convert, and returns the holder's view. The data list is held by reference and can be swapped
 * with setDatas; getCount treats a null list as empty.
 */
package com.jalbetia.chengxiaoer.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器, 子类只需实现convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mDatas;

    /**
     * Layout resource id passed to ViewHolder.get for every row.
     */
    protected final int mItemLayoutId;

    // 是否复用convertView
    private boolean isReuse = true;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, int itemLayoutId) {
        // Starts with an empty ArrayList, so getCount and getItem work before setDatas is called.
        this(context, new ArrayList<T>(), itemLayoutId);
    }

    public CommonAdapter(Context context, int itemLayoutId, boolean isReuse) {
        this(context, itemLayoutId);
        this.isReuse = isReuse;
    }

    /**
     * 保留传入的列表本身, 刷新由调用者notifyDataSetChanged
     */
    public void setDatas(List<T> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = getViewHolder(position, convertView, parent);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    protected ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        // When isReuse is false, the recycled convertView is dropped by passing null.
        return ViewHolder.get(mContext, isReuse ? convertView : null, parent, mItemLayoutId, position);
    }

    public abstract void convert(ViewHolder helper, T item);
}
