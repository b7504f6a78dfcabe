/*
 * Common response wrapper that most response beans here extend, each fixing T to its own data
 * class.
 */
package com.jalbetia.chengxiaoer.bean;

/**
 * 服务器返回的统一结构: {"codeState":..,"message":..,"data":..,"total":..}
 * codeState为0表示失败, message为提示信息
 */
public class BaseObjectBean<T> {

    /**
     * A primitive int, so a missing codeState reads as 0, the failure value.
     */
    private int codeState;
    private String message;
    private T data;
    private int total;

    public int getCodeState() {
        return codeState;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
