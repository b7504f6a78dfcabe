/*
 * Backs a city list where each row shows a city name, and the first row of each letter group also
 * shows the letter and a divider. A row's section is the first character of the uppercase pinyin
 * of its city name. getView compares the row's position with the first position that has the same
 * section to decide whether that header is shown.
 */
package com.jalbetia.chengxiaoer.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.SelectCityEvent;
import com.jalbetia.chengxiaoer.utils.PingYinUtil;

import java.util.List;

/**
 * 城市列表适配器，按城市名拼音首字母分组，每组第一行显示字母
 */
public class ListViewAdp extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<SelectCityEvent> mList;

    public ListViewAdp(Context context, List<SelectCityEvent> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.city_list_item, position);
        int section = getSectionForPosition(position);
        // getPositionForSection scans from the top, so when rows are sorted by pinyin only the
        // first row of a group shows its header. Example: with Beijing, Baoding, Chengdu, rows 0
        // and 2 show B and C, and row 1 hides it. Each call converts the earlier city names to
        // pinyin again.
        int visible = position == getPositionForSection(section) ? View.VISIBLE : View.GONE;
        holder.getView(R.id.item_catalog).setVisibility(visible);
        holder.getView(R.id.diver_view).setVisibility(visible);
        holder.setText(R.id.item_catalog, String.valueOf((char) section));
        holder.setText(R.id.item_nick, mList.get(position).getCityName());
        return holder.getConvertView();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * @param section 大写首字母
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        // Returned when no row has the given section.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        String py = PingYinUtil.getPingYin(mList.get(position).getCityName()).toUpperCase();
        // An empty pinyin result gives '#'. The returned char widens to the int section, which
        // getView casts back to show the letter.
        return py.length() == 0 ? '#' : py.charAt(0);
    }
}
