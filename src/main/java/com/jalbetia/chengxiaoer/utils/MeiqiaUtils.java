/*
 * Opens the customer-service chat screen and fetches unread chat messages for a Context.
 * openChatActivity creates a chat client only when no client id is stored. After creating one, it
 * stores the id, reports it with the user id to the server through upUserMeiqia, and then opens
 * ChatActivity. With a stored id, it opens ChatActivity at once.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.my.ChatActivity;

public class MeiqiaUtils {
    private Context context;

    public MeiqiaUtils(Context context) {
        this.context = context;
    }

    /**
     * 启动美洽客服
     */
    public void openChatActivity() {
        if (StringUtil.isEmptyOrNull(SharedUtil.getMeiqiaId())) {
            MQManager.getInstance(context).createMQClient(new OnGetMQClientIdCallBackOn() {

                @Override
                public void onSuccess(String clientId) {
                    // The id is stored before upUserMeiqia and the screen change, so the next
                    // openChatActivity takes the direct path even if the server report fails.
                    SharedUtil.putMeiqiaId(context,clientId);
                    upUserMeiqia(clientId);
                    goToChatActivity();
                }

                @Override
                public void onFailure(int code, String message) {
                    // 创建客户端失败时仍进入客服界面
                    goToChatActivity();
                }
            });
        } else {
            goToChatActivity();
        }
    }

    /**
     * 跳到客服界面
     */
    private void goToChatActivity() {
        Intent intent = ChatActivity.newIntent(context);
        context.startActivity(intent);
    }

    /**
     * 获取未读消息
     */
    public void getUnreadMsg(final OnGetMessageListCallback onGetMessageListCallback) {
        // The query runs on a new thread after a 500 ms pause, using the stored client id when one
        // exists. An interrupt during the pause only prints the stack trace, so the callback is
        // never invoked.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    if (!StringUtil.isEmptyOrNull(SharedUtil.getMeiqiaId())) {
                        //获取未读消息，把当前客服客户端 id传入
                        MQManager.getInstance(context).getUnreadMessages(SharedUtil.getMeiqiaId(), onGetMessageListCallback);
                    } else {
                        //获取未读消息，不传入客服客户端 id
                        MQManager.getInstance(context).getUnreadMessages(onGetMessageListCallback);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void upUserMeiqia(String meiqiaId){
        // UP_USER_MEIQIA is used as a format string filled with the user id and then the client
        // id. The server message is shown as a toast only when codeState is 0; other states stay
        // silent.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.UP_USER_MEIQIA, SharedUtil.getUserId(), meiqiaId), new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                if (bean.getCodeState()==0){
                    ToastUtil.showToast(context,bean.getMessage());
                }
            }
        },false);
    }
}
