/*
 * Shows a bottom sheet for choosing a pickup date and time slot, loads the available slots from
 * the server, and posts the choice on EventBus. The constructor builds and shows the window at
 * once, dims the host activity, then calls setData, whose response fills the shared slot list, the
 * number of day tabs and the open-hours range. getSelectDate turns the current tab index into the
 * commit date and the full flag, and getView reads that flag when it draws each slot. Slot clicks,
 * tab changes and getView all share selectposition, isSelecte and lastTimePosition, and the
 * Complete button reads them to build the event.
 */
package com.jalbetia.chengxiaoer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.bean.OrderDateBean;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.ScreenUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.TimeUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PickTimePopupWindow extends PopupWindow {
    private LinearLayout mPickRightNow;
    private MyTabWidget myTabWidget;
    private TextView mCancel, mComplete;
    private GridView mTimeGridView;
    /**
     * mBeginTime and mEndTime hold the range from the server that decides isFull; mCommitDate is
     * the chosen day as yyyy-MM-dd, and mShownDate is the selected tab's label.
     */
    private String mBeginTime = "", mEndTime = "", mCommitDate = "", mShownDate = "";
    /**
     * Index into list of the chosen slot, or -1 when no slot is chosen.
     */
    private int selectposition = -1;
    /**
     * isSelecte is set true only in getView, when a drawn slot carries the selected flag, so it
     * turns true on the redraw that follows a click. isFull greys out every slot. isHaveLastTime
     * makes sure lastTimePosition is recorded only once.
     */
    private boolean isSelecte = false, isFull = false, isHaveLastTime = false, isSelectTakeRightNow = false;
    /**
     * currentSelectDay is the tab index, read as the number of days after today. lastTimePosition
     * is the first slot on today's tab that passes the hour check.
     */
    private int lastTimePosition = -1, currentSelectDay = 0;
    private Activity mActivity;
    /**
     * setData replaces this with the server list and hands the same object to the adapter, so
     * selectposition indexes the same items in both places.
     */
    private List<OrderDateBean.TimeData> list = new ArrayList<>();
    private FillGridviewAdapter adapter;
    private View mPickTimeView, mLayout;
    private String shownDates;

    public PickTimePopupWindow(final Activity context, View layout) {
        super(context);
        mActivity = context;
        mLayout = layout;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPickTimeView = inflater.inflate(R.layout.dlg_pick_time, null);
        mCancel = (TextView) mPickTimeView.findViewById(R.id.tv_cancel);
        mComplete = (TextView) mPickTimeView.findViewById(R.id.tv_complete);
        myTabWidget = (MyTabWidget) mPickTimeView.findViewById(R.id.tab_widget);
        mTimeGridView = (GridView) mPickTimeView.findViewById(R.id.gv_time);
        // Grid height is a third of the screen, e.g. 1920 px gives 640 px.
        mTimeGridView.getLayoutParams().height = ScreenUtil.getScreenHeight(context) / 3;
        mPickRightNow = (LinearLayout) mPickTimeView.findViewById(R.id.lin_call_first);

        //设置PickTimePopupWindow的View
        setContentView(mPickTimeView);
        //设置PickTimePopupWindow弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        //设置PickTimePopupWindow弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PickTimePopupWindow弹出窗体可点击
        setFocusable(true);
        //设置PickTimePopupWindow弹出窗体动画效果
        setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.android_white));
        //设置PickTimePopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);
        // Dims the whole activity window to half alpha while the popup is open; the dismiss
        // listener sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);
        //取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //完成
        mComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a drawn selected slot the event is not posted and the user is asked to
                // pick a time.
                if (isSelecte) {
                    String selectedTime = "";
                    int selectedDateId = -1;
                    // When selectposition is -1, the event carries an empty time string and date
                    // id -1.
                    if (selectposition != -1) {
                        // Builds the same "begin-end" text that the grid cell shows.
                        selectedTime = list.get(selectposition).getBegindate() + "-" + list.get(selectposition).getEnddate();
                        selectedDateId = list.get(selectposition).getDateid();
                    }
                    TimePickEvent event = new TimePickEvent();
                    event.setNotifyType(TimePickEvent.PICK_TIME);
                    event.setIsSelectTakeRightNow(isSelectTakeRightNow);
                    event.setCommitDate(mCommitDate);
                    event.setSelectedTime(selectedTime);
                    event.setShownDate(mShownDate);
                    event.setSelectedDateId(selectedDateId);
                    // The choice leaves this class only through this event on the default bus.
                    EventBus.getDefault().post(event);
                    dismiss();
                } else {
                    ToastUtil.showToast(mActivity, "请选择取件时间");
                }
            }
        });
        //立即取件
        mPickRightNow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Toggles the pickup-now choice; the selected state drives how the row looks.
                if (isSelectTakeRightNow) {
                    isSelectTakeRightNow = false;
                    mPickRightNow.setSelected(false);
                } else {
                    isSelectTakeRightNow = true;
                    mPickRightNow.setSelected(true);
                }
            }
        });
        //点击透明区域取消
        mPickTimeView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The top of lin_base is the boundary: a release above it, in the dimmed part of
                // the content, closes the window. Returning true consumes every touch on the root
                // view.
                int height = mPickTimeView.findViewById(R.id.lin_base).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1f;
                context.getWindow().setAttributes(lp);
            }
        });
        // Shown before the data arrives, so the grid draws the empty list until the setData
        // response replaces it.
        showAtLocation(mLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        adapter = new FillGridviewAdapter(mActivity, list);
        mTimeGridView.setAdapter(adapter);
        setData();
    }

    private void getSelectDate() {
        // Computes the commit date by adding whole days to the current time.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");//初始化Simpledateformat
        Date d = new Date();
        // Example: with currentSelectDay 2 this adds 172800 seconds, giving the date two days from
        // now. Dividing by 1000 drops the milliseconds first.
        long myTime = (d.getTime() / 1000) + currentSelectDay * 24 * 60 * 60;
        d.setTime(myTime * 1000);
        mCommitDate = simpleDate.format(d);//yyyy-MM-dd（系统日期+点击天数）
        mShownDate = myTabWidget.getSelectText();
        // isFull is recomputed only when both range times are non-empty; otherwise it keeps its
        // old value, which starts as false.
        if (!StringUtil.isEmptyOrNull(mBeginTime) && !StringUtil.isEmptyOrNull(mEndTime)) {
            // Full only when both TimeUtil.compareTwoDate checks on begin/commit and commit/end
            // return 0.
            if (TimeUtil.compareTwoDate(mBeginTime, mCommitDate) == 0 && TimeUtil.compareTwoDate(mCommitDate, mEndTime) == 0) {
                isFull = true;
            } else {
                isFull = false;
            }
        }
    }

    private void setData() {
        // The request URL is filled with the stored user id and city id.
        final String url = String.format(SystemConst.ORDER_DATE, SharedUtil.getUserId(), SharedUtil.getCityId());
        GsonVolleyHttpUtil.addGet(url, new OnSuccessListener<OrderDateBean>() {

            @Override
            public void onSuccess(OrderDateBean bean) {
                // A code state of 0 counts as failure: the server message is toasted and nothing
                // is filled.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(mActivity, bean.getMessage());
                } else {
                    // The range is taken only when isplatform is 0, so otherwise getSelectDate
                    // never changes isFull.
                    if (bean.getData().getIsplatform() == 0) {
                        mBeginTime = bean.getData().getBegintime();
                        mEndTime = bean.getData().getEndtime();
                    }
                    shownDates = bean.getData().getShowday();
                    myTabWidget.setCurrentTab(0);
                    // showday must be integer text, or Integer.valueOf throws
                    // NumberFormatException.
                    myTabWidget.setVisibleViewNum(Integer.valueOf(shownDates));
                    // The tab listener is installed after setCurrentTab(0), so day 0's date is
                    // computed here directly.
                    getSelectDate();
                    myTabWidget.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
                        public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                            // Moving to another tab recomputes the date and full flag, redraws,
                            // and drops the chosen slot. Complete then refuses until a slot on the
                            // new day is picked.
                            currentSelectDay = tabIndex;
                            getSelectDate();
                            adapter.notifyDataSetChanged();
                            if (selectposition != -1) {
                                adapter.getDatas().get(selectposition).setIsselect(false);
                                selectposition = -1;
                                isSelecte = false;
                            }
                        }
                    });
                    // Replaces the shared list so that Complete and the adapter read the same
                    // objects.
                    list = bean.getData().getTimedata();
                    adapter.setDatas(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }, false);
    }

    /**
     * Draws one cell per time slot and handles single selection. It reads and writes the outer
     * window's selection and full-state fields.
     */
    public class FillGridviewAdapter extends BaseAdapter {
        private Context context;
        private List<OrderDateBean.TimeData> viewList;

        public FillGridviewAdapter(Context context, List<OrderDateBean.TimeData> list) {
            this.context = context;
            this.viewList = list;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object getItem(int position) {
            return viewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView, so each cell's state is
            // rebuilt from the data and the outer flags on each redraw.
            View view = LayoutInflater.from(context).inflate(R.layout.dlg_pick_time_item, null);
            final OrderDateBean.TimeData timeData = viewList.get(position);
            TextView textView = (TextView) view.findViewById(R.id.time_tv);
            textView.setText(timeData.getBegindate() + "-" + timeData.getEnddate());
            if (!isFull) {
                textView.setEnabled(true);
                textView.setBackgroundResource(R.drawable.pick_time_selector);
                // The selected flag on the data item, not the view, carries the selection across
                // redraws.
                if (timeData.getIsselect()) {
                    textView.setSelected(true);
                    isSelecte = true;
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps only one slot selected by clearing the previous item's flag first.
                        if (selectposition != -1) {
                            viewList.get(selectposition).setIsselect(false);
                        }
                        selectposition = position;
                        viewList.get(position).setIsselect(true);
                        // The redraw highlights the new cell and, through getView, sets isSelecte.
                        notifyDataSetChanged();
                        // The pickup-now row appears only for the slot at lastTimePosition. Any
                        // other slot hides the row and clears its choice, so a stale true is not
                        // posted.
                        if (lastTimePosition != -1 && lastTimePosition == position) {
                            mPickRightNow.setVisibility(View.VISIBLE);
                        } else {
                            mPickRightNow.setVisibility(View.GONE);
                            isSelectTakeRightNow = false;
                            mPickRightNow.setSelected(false);
                        }
                    }
                });
                if (currentSelectDay == 0) {//当天
                    // On today's tab, a slot passes when TimeUtil.getTwoHour of its begin time and
                    // the current hour is positive. Otherwise its cell is disabled, and disabled
                    // views do not fire their click listener.
                    if (TimeUtil.getTwoHour(timeData.getBegindate(), TimeUtil.getHour()) > 0) {
                        // Records the first passing position drawn; the flag stays set until a
                        // cell on another day's tab is drawn.
                        if (!isHaveLastTime) {
                            lastTimePosition = position;
                            isHaveLastTime = true;
                        }
                    } else {
                        textView.setEnabled(false);
                    }
                } else {
                    // On other days every slot is open, and the today-only marker is reset so it
                    // is found again when day 0 is redrawn.
                    mPickRightNow.setVisibility(View.GONE);
                    textView.setEnabled(true);
                    isHaveLastTime = false;
                    lastTimePosition = -1;
                }
            } else {
                // On a full day every cell is disabled and drawn with the full background.
                textView.setEnabled(false);
                textView.setBackgroundResource(R.drawable.time_full);
                mPickRightNow.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Only swaps the reference; the caller must call notifyDataSetChanged afterwards.
         */
        public void setDatas(List<OrderDateBean.TimeData> list) {
            viewList = list;
        }

        public List<OrderDateBean.TimeData> getDatas() {
            return viewList;
        }
    }
}
