// Stand-in for the Meiqia SDK's OnGetMQClientIdCallBackOn: the answer to MQManager.createMQClient.
package com.meiqia.core.callback;

public interface OnGetMQClientIdCallBackOn {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
