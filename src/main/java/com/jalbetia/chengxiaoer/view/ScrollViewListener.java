/*
 * Callback for ObservableScrollView that receives each scroll change with its new and old offsets.
 */
package com.jalbetia.chengxiaoer.view;

/**
 * ObservableScrollView滚动监听
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
