/*
 * Runs the "More" screen, with rows for sharing the app, clearing the image cache, opening the
 * version and feedback screens, and logging out. initValue shows the size of IMAGE_DIR and, when a
 * user id is stored, fetches the label and icon for each row from MORE_PAGE. Sharing fetches
 * content from ABOUT and builds a SharePopupWindow. Its ShareSuccess callback then asks the server
 * for recommendation points, but only for a logged-in user. Logout sends LOGIN_OUT, clears stored
 * data, resets the JPush alias through the handler, clears the activity stack and opens
 * LoginActivity. The handler and mAliasCallback form a retry loop: result code 6002 reschedules
 * the same alias one minute later.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.GetMyPageBean;
import com.jalbetia.chengxiaoer.bean.IndexDataBean;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.SharePopupWindow;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.utils.FileUtil;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 更多
 */

public class MoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The message id used both for the first alias request and for each delayed retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private LinearLayout mRecomandFriend;
    private LinearLayout mWipeCache;
    private LinearLayout mVersionUpgrade;
    private LinearLayout mFeedBack;
    private TextView mCache;
    private Button mLoginOut;
    private File file;
    private SharePopupWindow mShareWindow;
    /**
     * Passed to SharePopupWindow. When its notifyServer runs, points are requested only if the
     * user is logged in at that moment.
     */
    private ShareSuccess shareSuccess = new ShareSuccess() {
        @Override
        public void notifyServer() {
            if (SharedUtil.getIsLogin()) {
                getRecommendScore();
            }
        }
    };
    private ImageView recommentIv;
    private TextView recommentTv;
    private ImageView wipeCacheIv;
    private TextView wipeCacheTv;
    private ImageView versionUpdateIV;
    private TextView versionUpdateTv;
    private ImageView feedbackIv;
    private TextView feedbackTv;

    /**
     * A Handler created without a Looper binds to the thread that builds it. Here that is the
     * thread constructing the activity, so JPush calls and retries run there. Routing the call
     * through a message is what allows the one-minute delayed retry.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case MSG_SET_ALIAS:
                    // msg.obj carries the alias string, and tags are passed as null.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Only 6002 schedules a retry, with the same alias, 1000 * 60 = 60000 ms later. Every
            // other code, success included, ends the loop, so retries continue for as long as 6002
            // keeps coming back.
            switch (code) {
                case 6002:
                    // 设置失败时一分钟后重试
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("更多");
        getTvRight().setVisibility(View.GONE);
        mRecomandFriend = (LinearLayout) findViewById(R.id.lin_recomand_friend);
        mWipeCache = (LinearLayout) findViewById(R.id.lin_wipe_cache);
        mVersionUpgrade = (LinearLayout) findViewById(R.id.lin_version_upgrade);
        mFeedBack = (LinearLayout) findViewById(R.id.lin_feedback);
        mCache = (TextView) findViewById(R.id.tv_cache);
        mLoginOut = (Button) findViewById(R.id.btn_login_out);
        recommentIv = (ImageView) findViewById(R.id.iv_recomment);
        recommentTv = (TextView) findViewById(R.id.tv_recomment);
        wipeCacheIv = (ImageView) findViewById(R.id.iv_wipe_cache);
        wipeCacheTv = (TextView) findViewById(R.id.tv_wipe_cache);
        versionUpdateIV = (ImageView) findViewById(R.id.iv_version_update);
        versionUpdateTv = (TextView) findViewById(R.id.tv_version_update);
        feedbackIv = (ImageView) findViewById(R.id.iv_feedback);
        feedbackTv = (TextView) findViewById(R.id.tv_feedback);
    }

    @Override
    protected void initValue() {
        // Kept as a field so clearAppCach can measure the same directory again after deleting it.
        file = new File(SystemConst.IMAGE_DIR);
        try {
            //设置缓存大小
            String cachSize = FileUtil.getCacheSize(file);
            // The check matches only the exact string "0.0Byte" from FileUtil.getCacheSize; that
            // case is shown as "0M", and any other size is shown as returned. If getCacheSize
            // throws, mCache keeps the text from the layout.
            if (cachSize.equals("0.0Byte")) {
                mCache.setText("0M");
            } else {
                mCache.setText(cachSize);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Row labels and icons load only when a user id is stored; otherwise the layout defaults
        // stay.
        setData();
    }

    @Override
    protected void initEvent() {
        mRecomandFriend.setOnClickListener(this);
        mWipeCache.setOnClickListener(this);
        mVersionUpgrade.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
        // 当用户没有登录时，设置退出为不可点
        if (!SharedUtil.getIsLogin()) {
            mLoginOut.setEnabled(false);
        }
        mLoginOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lin_recomand_friend:
                // 推荐给朋友
                getRecommand();
                break;
            case R.id.lin_wipe_cache:
                // 清除缓存
                clearAppCach();
                break;
            case R.id.lin_version_upgrade:
                // 版本升级
                intent = new Intent(this, VersionActivity.class);
                startActivity(intent);
                break;
            case R.id.lin_feedback:
                // 意见反馈
                if (!IntentUtil.isNotLogin(MoreActivity.this)) {
                    intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_login_out:
                // 退出登录
                setLoginOut();
                logout();
                break;
        }
    }

    private void getRecommand() {
        // The user id is formatted into the ABOUT URL.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.ABOUT, SharedUtil.getUserId()), new OnSuccessListener<IndexDataBean>() {
            @Override
            public void onSuccess(IndexDataBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(MoreActivity.this, bean.getMessage());
                } else {
                    // An empty list produces a "no share data" toast. Otherwise only the first
                    // entry is used.
                    if (bean.getData().getAboutdata().size() == 0) {
                        ToastUtil.showToast(MoreActivity.this, "暂无分享数据");
                    } else {
                        ShareContentBean shareContentBean = new ShareContentBean();
                        IndexDataBean.AboutData aboutdata = bean.getData().getAboutdata().get(0);
                        shareContentBean.setGoUrl(aboutdata.getGourl());
                        shareContentBean.setImageUrl(aboutdata.getRecimage());
                        shareContentBean.setShareTitle(aboutdata.getRectitle());
                        shareContentBean.setShareText(aboutdata.getRectext());
                        // Each tap builds a new window anchored on lin_base, and it replaces
                        // mShareWindow.
                        mShareWindow = new SharePopupWindow(MoreActivity.this, findViewById(R.id.lin_base), shareContentBean, shareSuccess);
                    }
                }
            }
        }, false);

    }

    private void setData() {
        if (!StringUtil.isEmptyOrNull(SharedUtil.getUserId())) {
            GsonVolleyHttpUtil.addGet(String.format(SystemConst.MORE_PAGE, SharedUtil.getUserId()), new OnSuccessListener<GetMyPageBean>() {
                @Override
                public void onSuccess(GetMyPageBean bean) {
                    if (bean.getCodeState() == 0) {
                        ToastUtil.showToast(MoreActivity.this, bean.getMessage());
                    } else {
                        // The list must hold at least four entries. Index 0 fills the recommend
                        // row, 1 the wipe-cache row, 3 the version row and 2 the feedback row, so
                        // 2 and 3 are crossed relative to the screen order. Each image call also
                        // gets a local drawable as its third argument.
                        List<GetMyPageBean.MyPageData> moreData = bean.getData().getMoredata();
                        ViewHolder.setCommonImageByUrl(recommentIv, moreData.get(0).getPageimage(), R.drawable.recommand);
                        recommentTv.setText(moreData.get(0).getPagename());
                        ViewHolder.setCommonImageByUrl(wipeCacheIv, moreData.get(1).getPageimage(), R.drawable.wipe_cache);
                        wipeCacheTv.setText(moreData.get(1).getPagename());
                        ViewHolder.setCommonImageByUrl(versionUpdateIV, moreData.get(3).getPageimage(), R.drawable.version_upgrade);
                        versionUpdateTv.setText(moreData.get(3).getPagename());
                        ViewHolder.setCommonImageByUrl(feedbackIv, moreData.get(2).getPageimage(), R.drawable.feed_back);
                        feedbackTv.setText(moreData.get(2).getPagename());
                    }
                }
            }, false);
        }
    }

    private void setLoginOut() {
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.LOGIN_OUT, SharedUtil.getUserId()), new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                // Only codeState 0 produces a toast; a successful logout request is silent.
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(MoreActivity.this, bean.getMessage());
                }

            }
        }, false);

    }

    private void getRecommendScore() {
        Map<String, String> map = new HashMap<>();
        // The operation type is sent as the string "5", along with the user id.
        map.put("opertype", "5");
        map.put("userid", SharedUtil.getUserId());
        GsonVolleyHttpUtil.addGet(SystemConst.RECOMMEND_SCORE, map, new OnSuccessListener<AddOrderBean>() {
            @Override
            public void onSuccess(AddOrderBean bean) {
                if (bean.getCodeState() == 1) {
                    // The server's points message is shown only when codeState is 1 and the
                    // message is non-empty.
                    if (!StringUtil.isEmptyOrNull(bean.getData().getScoremsg()))
                        ToastUtil.showToast(MoreActivity.this, bean.getData().getScoremsg());
                }
            }
        }, false);
    }

    private void clearAppCach() {
        //删除缓存
        FileUtil.delDir(SystemConst.IMAGE_DIR);
        String cachSize = "";
        try {
            cachSize = FileUtil.getCacheSize(file);
        } catch (Exception e) {

        }
        if (cachSize.equals("0.0Byte")) {
            ToastUtil.showToast(this, "清理成功");
            mCache.setText("0M");
        } else {
            mCache.setText(cachSize);
        }
    }

    private void logout() {
        SharedUtil.clearData(this);
        // The reset alias "1" goes through the handler right away, so it gets the same 6002 retry
        // path.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, "1"));
        Intent intent = new Intent(this, LoginActivity.class);
        // The existing activities are popped before LoginActivity starts, so the new login screen
        // is not removed with them.
        application.getActivityManager().popAllActivity();// 将所有Activity出栈并清空
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows that return through onActivityResult need the result forwarded to UMShareAPI
        // so its share callbacks run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
