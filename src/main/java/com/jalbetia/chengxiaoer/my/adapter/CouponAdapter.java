/*
 * Feeds an Android list with coupon rows taken from a list of MyCouponBean.CouponData. getView
 * picks one of two row layouts by the item's source (3 or anything else) and reuses a recycled row
 * only when its class matches the wanted layout. Child views are cached in a ViewHolder stored as
 * the row's tag. The row is then filled with the discount value and unit, an optional background
 * color, the title, the use condition and the validity range. The data list is swapped whole
 * through setDatas or updateAdapter, and only updateAdapter calls notifyDataSetChanged.
 */
package com.jalbetia.chengxiaoer.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.bean.MyCouponBean;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.view.ItemOneRelativeLayout;
import com.jalbetia.chengxiaoer.view.ItemTwoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<MyCouponBean.CouponData> mDatas;
    /**
     * Fixed for the adapter's lifetime by the constructor. A value of 0 shows the iv_overdue
     * image, which exists only in the non-source-3 layout.
     */
    private int couponType = 1;

    public CouponAdapter(Context mContext,int couponType) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // Starts empty so getCount returns 0 until a list is supplied.
        mDatas = new ArrayList<>();
        this.couponType = couponType;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives null, so callers read row data through getDatas rather than the AdapterView item
        // lookup.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /***自定义的按中间缺块的背景，所以分两个layout的holder,此处是两个layout选一个*****/
        ViewHolder holder = null;
        // The source decides the layout; source 3 rows use item_my_coupon_list_new, every other
        // source uses item_my_coupon_list.
        if (mDatas.get(position).getSource()==3){
            // The list offers one view type, so it may hand back a row of the other layout; such a
            // row fails this class check and a fresh one is inflated instead of reading a holder
            // with the wrong views.
            if (convertView != null && convertView instanceof ItemTwoRelativeLayout) {
                holder = (ViewHolder) convertView.getTag();
            }else{
                convertView = mInflater.inflate(R.layout.item_my_coupon_list_new,null);
                if (holder == null) {
                    holder = new ViewHolder();
                }
                holder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
                holder.tv_use_condition = (TextView) convertView.findViewById(R.id.tv_use_condition);
                holder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
                holder.tv_coupon_value = (TextView) convertView.findViewById(R.id.tv_coupon_value);
                holder.tv_coupon_type = (TextView) convertView.findViewById(R.id.tv_coupon_type);
                holder.rl_coupon_back_color = (RelativeLayout)convertView.findViewById(R.id.rl_coupon_back_color);
                convertView.setTag(holder);
            }
        }else{
            if (convertView != null && convertView instanceof ItemOneRelativeLayout) {
                holder = (ViewHolder) convertView.getTag();
            }else{
                convertView = mInflater.inflate(R.layout.item_my_coupon_list,null);
                if (holder == null) {
                    holder = new ViewHolder();
                }
                // Only this layout has the overdue image, so holders built for source-3 rows keep
                // iv_overdue null, which the check further down guards against.
                holder.iv_overdue = (ImageView) convertView.findViewById(R.id.iv_overdue);
                holder.tv_coupon_title = (TextView) convertView.findViewById(R.id.tv_coupon_title);
                holder.tv_use_condition = (TextView) convertView.findViewById(R.id.tv_use_condition);
                holder.tv_validity = (TextView) convertView.findViewById(R.id.tv_validity);
                holder.tv_coupon_value = (TextView) convertView.findViewById(R.id.tv_coupon_value);
                holder.tv_coupon_type = (TextView) convertView.findViewById(R.id.tv_coupon_type);
                holder.rl_coupon_back_color = (RelativeLayout)convertView.findViewById(R.id.rl_coupon_back_color);
                convertView.setTag(holder);
            }
        }

        /***赋值*****/
        if (mDatas.get(position).getDtype()==1){
            holder.tv_coupon_type.setText("折");
            holder.tv_coupon_value.setText(mDatas.get(position).getDiscountprop());
        }else if (mDatas.get(position).getDtype()==2){
            holder.tv_coupon_type.setText("¥");
            holder.tv_coupon_value.setText(mDatas.get(position).getDiscountmoney());
        }

        //设置背景颜色
        if (!StringUtil.isEmptyOrNull(mDatas.get(position).getColor())){
            holder.rl_coupon_back_color.setBackgroundColor(Color.parseColor(mDatas.get(position).getColor()));
        }

        // Only ever set to visible, never hidden; with couponType fixed per adapter, every row of
        // the second layout gets the same state.
        if (couponType==0 && holder.iv_overdue != null){
            holder.iv_overdue.setVisibility(View.VISIBLE);
        }
        // Source-3 rows take their title from the type name, while other rows use the coupon
        // title.
        if (mDatas.get(position).getSource()==3){
            holder.tv_coupon_title.setText(mDatas.get(position).getTypeName());
        }else{
            holder.tv_coupon_title.setText(mDatas.get(position).getTitle());
        }

        holder.tv_use_condition.setText(mDatas.get(position).getCondition());
        // The two times are joined with a hyphen as they come, so begintime A and endtime B show
        // as "A-B".
        holder.tv_validity.setText(mDatas.get(position).getBegintime() + "-" +mDatas.get(position).getEndtime());
        return convertView;
    }

    /**
     * Caches the looked-up child views so getView does not call findViewById on every bind;
     * iv_overdue stays null for the source-3 layout.
     */
    public class ViewHolder{
        private TextView tv_coupon_title;
        private TextView tv_use_condition;
        private TextView tv_validity;
        private TextView tv_coupon_value;
        private TextView tv_coupon_type;
        private RelativeLayout rl_coupon_back_color;
        private ImageView iv_overdue;
    }

    public void setDatas(List<MyCouponBean.CouponData> mDatas){
        // Replaces the list reference without notifying the view; the caller must refresh, or call
        // updateAdapter instead.
        this.mDatas = mDatas;
    }
    public List<MyCouponBean.CouponData> getDatas(){
        return mDatas;
    }
    public void updateAdapter(List<MyCouponBean.CouponData> mDatas){
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

}
