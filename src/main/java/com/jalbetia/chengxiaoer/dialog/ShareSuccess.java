/*
 * Callback the share panel calls after a share reports success.
 */
package com.jalbetia.chengxiaoer.dialog;

public interface ShareSuccess {
    void notifyServer();
}
