/*
 * Event carrying the outcome of a time-pick dialog and of several order actions, told apart by
 * notifyType and the static codes 1004 to 1008. Nothing ties fields to codes: every setter works
 * for any notifyType, and unset fields read as null, false or 0, so a reader must check notifyType
 * before relying on any other field.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 时间选择对话框完成 发通知
 */
public class TimePickEvent {

    private String commitDate;
    private boolean isSelectTakeRightNow;
    private int selectedDateId;
    private String selectedTime;
    private String shownDate;
    private int notifyType;

    private String mCancelReason;//订单取消原因

    /**
     * These codes are static but not final, so they are not constant expressions: they cannot be
     * case labels in a switch, and any code can reassign them, changing what every later
     * comparison sees.
     */
    public static int PAY_SUCCESS = 1004;

    public static int COMPLAIT_SUCCESS = 1005;

    public static int EVALUATE_SUCCESS = 1006;

    public static int CANCEL_ORDER = 1007;

    public static int PICK_TIME = 1008;

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public String getmCancelReason() {
        return mCancelReason;
    }

    public void setmCancelReason(String mCancelReason) {
        this.mCancelReason = mCancelReason;
    }
    public String getCommitDate() {
        return commitDate;
    }

    public void setCommitDate(String commitDate) {
        this.commitDate = commitDate;
    }

    public boolean isSelectTakeRightNow() {
        return isSelectTakeRightNow;
    }

    public void setIsSelectTakeRightNow(boolean isSelectTakeRightNow) {
        this.isSelectTakeRightNow = isSelectTakeRightNow;
    }

    public int getSelectedDateId() {
        return selectedDateId;
    }

    public void setSelectedDateId(int selectedDateId) {
        this.selectedDateId = selectedDateId;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public String getShownDate() {
        return shownDate;
    }

    public void setShownDate(String shownDate) {
        this.shownDate = shownDate;
    }
}
