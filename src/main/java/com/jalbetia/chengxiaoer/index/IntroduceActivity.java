/*
 * Shows a service web page inside a WebView and, depending on intent extras, an order button, an
 * online-chat entry and a share-for-reward entry. Each extra is read into a string field and
 * turned into "" when missing, so the later visibility checks compare plain strings. initWebview
 * configures the WebView and loads goUrl, and setData shows or hides the optional views. The
 * unread chat count is requested through MeiqiaUtils at start and on every resume, and the count
 * is shown by meiqiaCallBack. Sharing opens a SharePopupWindow whose ShareSuccess callback asks
 * the server for reward points, and UMShareAPI receives the activity results.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMessageListCallback;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.ShareContentBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.SharePopupWindow;
import com.jalbetia.chengxiaoer.dialog.ShareSuccess;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.order.TakeOrderActivity;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.MeiqiaUtils;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务介绍页
 */
public class IntroduceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackView;
    private TextView mChatOnline, mRecommand, mTitleTv;
    private RelativeLayout mHeadView,rlUnreadMsg,RlChatOnline;
    private WebView myWebView;
    private LinearLayout mShowLin;
    private Button mSubmitBtn;
    private ProgressBar progressBar;
    /**
     * All start as "" and are only replaced by getIntentData output, so they are never null and
     * setData can call equals on them directly.
     */
    private String goUrl = "",isShownTakeOrder = "",isShownCustomer = "",isShownRecommend = "",recImageUrl = "",recTitle = "",recContent = "",title = "";
    private MeiqiaUtils meiqiaUtils;//美洽工具类
    private TextView mUnreadTv;
    private SharePopupWindow mShareWindow;
    private View diverView;
    @Override
    protected int inflateContentView() {
        return R.layout.activity_introduce;
    }

    @Override
    protected void initView() {
        mHeadView = (RelativeLayout) findViewById(R.id.rl_title);
        mHeadView.setBackgroundColor(getResources().getColor(R.color.title_blue));
        mBackView = (ImageView) findViewById(R.id.iv_back);
        mChatOnline = (TextView) findViewById(R.id.tv_online);
        mRecommand = (TextView) findViewById(R.id.tv_recomand);
        mTitleTv = (TextView) findViewById(R.id.tv_title_introduce);
        mShowLin = (LinearLayout) findViewById(R.id.lin_submit);
        mSubmitBtn = (Button) findViewById(R.id.btn_submit);
        myWebView = (WebView) findViewById(R.id.webView);
        rlUnreadMsg = (RelativeLayout) findViewById(R.id.lin_online_msg);
        mUnreadTv = (TextView)findViewById(R.id.tv_noread_online_msg);
        diverView = findViewById(R.id.view_diver);
        RlChatOnline = (RelativeLayout) findViewById(R.id.rl_chat_online);
    }

    @Override
    protected void initValue() {
        // Must be created before getUnreadMsg runs, because getUnreadMsg uses this instance;
        // onResume also depends on it being set here.
        meiqiaUtils = new MeiqiaUtils(this);
        getUnreadMsg();
        // Every extra goes through getIntentData, so a missing or empty extra is stored as ""
        // rather than null.
        title = getIntentData(getIntent().getStringExtra("title"));
        mTitleTv.setText(title);
        goUrl = getIntentData(getIntent().getStringExtra("gourl"));
        isShownTakeOrder = getIntentData(getIntent().getStringExtra("showbtn"));
        isShownCustomer = getIntentData(getIntent().getStringExtra("iscustomer"));
        isShownRecommend = getIntentData(getIntent().getStringExtra("isrecommend"));
        recImageUrl = getIntentData(getIntent().getStringExtra("recimage"));
        recTitle = getIntentData(getIntent().getStringExtra("rectitle"));
        recContent = getIntentData(getIntent().getStringExtra("rectext"));
        // The page is loaded before setData runs; setData only changes view visibility and does
        // not touch the WebView.
        initWebview();
        setData();

    }

    @Override
    protected void initEvent() {
        mBackView.setOnClickListener(this);
        mChatOnline.setOnClickListener(this);
        mRecommand.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again on every resume, so the badge shows the current count after the user comes
        // back from another screen.
        getUnreadMsg();

    }

    private void initWebview() {
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 载入网页
                return true;
            }
        });
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//WebView的进度
                // Passes the page progress, 0 to 100, to Activity.setProgress.
                setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // JavaScript is enabled below, so these three named objects are removed to keep them out
        // of reach of page scripts.
        myWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        myWebView.removeJavascriptInterface("accessibility");
        myWebView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // Each load is fetched from the network instead of the cache, so the page is always
        // current.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);// 是否可以缩放，默认true
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件,若为false,则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);// 不显示缩放按钮
        webSettings.setUseWideViewPort(true);// 优先使用广阔的视窗
        webSettings.setLoadWithOverviewMode(true);// 适应屏幕，内容将自动缩放
        webSettings.setBlockNetworkImage(false);// 允许加载网络图片
        // setMixedContentMode exists only from API 21. A secure page loads no plain-http content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }

        // This runs after all settings are applied, so they take effect for the first page.
        myWebView.loadUrl(goUrl);

    }
    //获取未读消息
    private void getUnreadMsg(){
        meiqiaUtils.getUnreadMsg(meiqiaCallBack);
    }

    //回调
    private OnGetMessageListCallback meiqiaCallBack = new OnGetMessageListCallback() {
        @Override
        public void onSuccess(List<MQMessage> list) {
            // The badge shows the number of returned messages; for example, three messages show
            // "3", and an empty list hides the badge.
            if (list.size() != 0){
                rlUnreadMsg.setVisibility(View.VISIBLE);
                mUnreadTv.setText(String.valueOf(list.size()));//设置消息条数
            }else {
                rlUnreadMsg.setVisibility(View.GONE);
            }

        }

        @Override
        public void onFailure(int code, String message) {
            // On failure the badge is hidden, so no old count is left on screen.
            rlUnreadMsg.setVisibility(View.GONE);
        }
    };
    private void setData() {
        // Only the exact string "1" shows a view, and any other value, including "", hides it. The
        // divider is only ever hidden here. For example, iscustomer "1" with isrecommend "0" still
        // hides it, so it stays at its layout default only when both flags are "1".
        if (isShownTakeOrder.equals("1")){
            mShowLin.setVisibility(View.VISIBLE);
        }else {
            mShowLin.setVisibility(View.GONE);
        }
        if (isShownCustomer.equals("1")){
            RlChatOnline.setVisibility(View.VISIBLE);
        }else {
            diverView.setVisibility(View.GONE);
            RlChatOnline.setVisibility(View.GONE);
        }
        if (isShownRecommend.equals("1")){
            mRecommand.setVisibility(View.VISIBLE);
        }else {
            diverView.setVisibility(View.GONE);
            mRecommand.setVisibility(View.GONE);
        }
    }

    //取值
    private String getIntentData(String data) {
        // A null or empty argument gives "", and any other value is returned unchanged.
        String mData = "";
        if (!StringUtil.isEmptyOrNull(data)) {
            mData = data;
        }
        return mData;
    }

    /**
     * Activity 接收分享成功的通知
     */
    private ShareSuccess shareSuccess = new ShareSuccess() {
        @Override
        public void notifyServer() {
            // Only logged-in users are reported, because the request sends the stored user id.
            if (SharedUtil.getIsLogin()){
                getRecommendScore();//通知服务器分享完成
            }
        }
    };

    /**
     * 推荐增加积分
     */
    private void getRecommendScore(){
        Map<String, String> params = new HashMap<String, String>();
        // The request sends opertype "4" with the user id. A toast appears only when codeState is
        // 1 and the returned scoremsg is not empty.
        params.put("opertype","4");
        params.put("userid",SharedUtil.getUserId());
        GsonVolleyHttpUtil.addGet(SystemConst.RECOMMEND_SCORE, params, new OnSuccessListener<AddOrderBean>() {
            @Override
            public void onSuccess(AddOrderBean response) {
                if(response.getCodeState() == 1){
                    if (!StringUtil.isEmptyOrNull(response.getData().getScoremsg())) {
                        ToastUtil.showToast(IntroduceActivity.this, response.getData().getScoremsg());
                    }
                }
            }
        },false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_online://在线客服
                // Chat opens only when IntentUtil.isNotLogin returns false.
                if (!IntentUtil.isNotLogin(this)) {
                    meiqiaUtils.openChatActivity();
                }
                break;
            case R.id.tv_recomand://推荐有奖
                // The share content comes from the intent extras, and the shared link is the same
                // goUrl this page loaded.
                ShareContentBean shareContentBean = new ShareContentBean();
                shareContentBean.setGoUrl(goUrl);
                shareContentBean.setImageUrl(recImageUrl);
                shareContentBean.setShareTitle(recTitle);
                shareContentBean.setShareText(recContent);
                mShareWindow = new SharePopupWindow(IntroduceActivity.this, findViewById(R.id.rl_base),shareContentBean,shareSuccess);

                break;
            case R.id.btn_submit://马上下单
                if (!IntentUtil.isNotLogin(this)) {

                    Intent intent = new Intent(this, TakeOrderActivity.class);
                    startActivity(intent);
                    // This activity finishes after starting the order screen, so going back from
                    // there does not return here.
                    finish();

                }
                break;

            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the share SDK can finish the callbacks for the screens it
        // launched.
        UMShareAPI.get(IntroduceActivity.this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写onkeyDown当物理键盘按下的时触发
        // Back first steps through the WebView history and consumes the key. With no history left,
        // onBackPressed runs and the event still continues to super.onKeyDown.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (myWebView.canGoBack()) {
                myWebView.goBack();//返回上一页面
                return true;
            }else {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
