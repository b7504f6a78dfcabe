/*
 * Event object whose notifyType names one of the codes below. The coupon fields hold extra values
 * next to the code, and nothing ties any field to a particular code.
 */
package com.jalbetia.chengxiaoer.bean;

public class NotifyEvent {
    /**
     * This class uses 1001 to 1003, 1009, 1010 and 1013, and TimePickEvent uses 1004 to 1008, so
     * the two sets do not overlap; a new code should avoid all of them. setNotifyType accepts any
     * int and does not check it against this list.
     */
    public static final int TAKE_ORDER_NOTITY = 1001;
    public static final int SELECT_COUPON = 1002;
    public static final int SELECT_DISUSE_COUPON = 1003;
    public static final int WXPAY_SUCCESS = 1009;
    public static final int WXPAY_CANCEL = 1010;
    public static final int PAY_CRASH_SUCCESS = 1013;


    private int notifyType;
    private int couponId;
    /**
     * couponMoney is a double, so amounts such as 0.1 are not held exactly. The int fields read as
     * 0 and this one as 0.0 when unset.
     */
    private double couponMoney;
    private int usercouponid;

    public int getUsercouponid() {
        return usercouponid;
    }

    public void setUsercouponid(int usercouponid) {
        this.usercouponid = usercouponid;
    }


    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }


}
