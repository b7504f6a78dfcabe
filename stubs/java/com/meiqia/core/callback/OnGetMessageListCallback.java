// Stand-in for the Meiqia SDK's OnGetMessageListCallback: the answer to
// MQManager.getUnreadMessages.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnGetMessageListCallback {
    void onSuccess(List<MQMessage> messages);

    void onFailure(int code, String message);
}
