/*
 * Place search response that does not extend BaseObjectBean, so success is read from status rather
 * than codeState; each match is a Result.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 地点检索结果, status为0表示成功
 */
public class GetBaiDuMapBean {

    private int status;
    private String message;
    private List<Result> result;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }
}
