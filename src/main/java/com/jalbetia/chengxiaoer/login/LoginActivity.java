/*
 * Drives phone-number login by SMS code: the user types an 11-character number, requests a code,
 * then enters it to log in. Requesting a code starts a Timer whose task posts countdown messages
 * to a main-thread Handler, which relabels the code button each second until it is restored.
 * isGetVer, time, timer and sendTask are the shared countdown state, and cancelTimer resets them.
 * A successful login saves the user and makes sure a customer-service client id exists and is
 * stored on the server. goActivity then registers the push alias through the same Handler and
 * picks the next screen, and the alias callback reports new users or retries on timeout.
 */
package com.jalbetia.chengxiaoer.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.LoginBean;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.bean.ValidateCodeBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.LogUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code for alias registration, kept apart from 1 and 2, which the countdown uses in
     * the same Handler.
     */
    private static final int MSG_SET_ALIAS = 1001;//极光推送
    private EditText mPutPhoneEt, mPutCheckCodeEt;//输入手机和验证码编辑框
    private Button mGetCheckCodeBtn, mLoginbtn;//获取验证码 登录
    private ImageView ivLoginIcon;

    /**
     * mStrPhone is set only when the code button is clicked, so the login request uses the number
     * the code was sent to, even if the field was edited afterwards.
     */
    private String mStrPhone, mStrCode;//手机和验证码
    /**
     * Read from the starting intent; when true, and the launch is not from push, goActivity opens
     * nothing and finish() returns the user to the calling screen.
     */
    private Boolean isFromOtherActivity = false;//是否是从其他页面跳转进来的
    private Boolean isFromJPush = false;
    private SendTask sendTask;//计时器
    /**
     * Seconds left in the code countdown; SendTask counts it from 60 down to 1 and cancelTimer
     * puts it back to 60.
     */
    private int time = 60;
    /**
     * True while a countdown runs; the phone watcher keeps the code button disabled while it is
     * set, even for an 11-character entry.
     */
    private boolean isGetVer = false;
    private LoginBean.LoginEntity loginEntity;
    private String TAG = "LoginActivity";
    Timer timer;
    private String goUrl = "";//跳转URL
    private String isShownTakeOrder = "";//是否显示一键下单
    private String isShownCustomer = "";//是否显示客服
    private String isShownRecommend = "";//是否显示推荐
    private String recImageUrl = "";//图片地址
    private String recTitle = "";//图片标题
    private String recContent = "";//图片内容
    private String title = "";//标题

    @Override
    protected int inflateContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        getTvRight().setVisibility(View.GONE);
        setTitle("登录");
        isFromOtherActivity = getIntent().getBooleanExtra("FromOtherActivity", false);
        isFromJPush = getIntent().getBooleanExtra("isFromJPush", false);
        mPutPhoneEt = (EditText) findViewById(R.id.et_inputphone);//输入手机编辑框
        mPutCheckCodeEt = (EditText) findViewById(R.id.et_inputcode);//输入验证码编辑框
        mGetCheckCodeBtn = (Button) findViewById(R.id.btn_getcheckcode);//获取验证码
        // Both buttons start disabled; only the text watchers in initEvent enable them.
        mGetCheckCodeBtn.setEnabled(false);
        mLoginbtn = (Button) findViewById(R.id.btn_login);//登录按钮
        mLoginbtn.setEnabled(false);
        ivLoginIcon = (ImageView) findViewById(R.id.icon_login);
    }

    @Override
    protected void initValue() {
        //显示上次登陆头像
        if (!StringUtil.isEmptyOrNull(SharedUtil.getHeadIcon())) {
            ImageLoader.getInstance().displayImage(SharedUtil.getHeadIcon(), ivLoginIcon, ImageOption.createOption(SystemConst.LOGIN_HEADICON, SystemConst.LOGIN_HEADICON, SystemConst.LOGIN_HEADICON, (int) getResources().getDimension(R.dimen.dimen_100dp), true, true));
        }
    }

    @Override
    protected void initEvent() {
        mGetCheckCodeBtn.setOnClickListener(this);
        mLoginbtn.setOnClickListener(this);

        //监听手机号输入栏，手机号等于11位，获取验证码可以点击，否则不可点击
        mPutPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only exactly 11 characters enable the button, and not during the countdown. The
                // number's format is checked again on click with isMobileNum.
                if (s.length() == 11 && !isGetVer) {
                    mGetCheckCodeBtn.setEnabled(true);
                } else {
                    mGetCheckCodeBtn.setEnabled(false);
                }
            }
        });
        //监听验证码输入栏，验证码不为空，登录按钮可以点击，否则不可点击
        mPutCheckCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables login; its length and content are left for the server
                // to judge.
                if (s.length() == 0) {
                    mLoginbtn.setEnabled(false);
                } else {
                    mLoginbtn.setEnabled(true);
                }
            }
        });
    }

    /**
     * Created on the main thread, so messages posted from the Timer thread in SendTask are handled
     * where views may be changed. what 1 restores the code button, what 2 shows arg1 seconds on
     * it, and MSG_SET_ALIAS registers msg.obj as the push alias with no tags.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mGetCheckCodeBtn.setText("获取验证码");
                    mGetCheckCodeBtn.setClickable(true);
                    mGetCheckCodeBtn.setEnabled(true);
                    break;
                case 2:
                    mGetCheckCodeBtn.setClickable(false);
                    mGetCheckCodeBtn.setEnabled(false);
                    mGetCheckCodeBtn.setText(msg.arg1 + "s");
                    break;
                case MSG_SET_ALIAS://极光
                    Log.d(TAG, "Set alias in handler.");
                    LogUtil.d("jpush_msg.obj", msg.obj.toString());
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcheckcode://获取验证码
                // The number is captured here and checked by isMobileNum before any SMS request;
                // an invalid number only shows a toast and starts no countdown.
                mStrPhone = mPutPhoneEt.getText().toString();
                if (StringUtil.isMobileNum(mStrPhone)) {
                    requestSendSms();
                } else {
                    ToastUtil.showToast(this, "请输入正确的手机号码");
                }
                break;
            case R.id.btn_login://登录
                mStrCode = mPutCheckCodeEt.getText().toString();
                if (StringUtil.isEmptyOrNull(mStrCode)) {
                    ToastUtil.showToast(this, "请填写验证码！");
                } else {
                    // Disabled while the request is in flight so login cannot be sent twice; each
                    // outcome re-enables it, through the rejection branch, the error listener or
                    // goActivity.
                    mLoginbtn.setEnabled(false);
                    mLoginbtn.setText("正在登陆···");
                    GsonVolleyHttpUtil.addGet(String.format(SystemConst.USER_LOGIN, mStrPhone, mStrCode, SharedUtil.getCityId()), new OnSuccessListener<LoginBean>() {
                        @Override
                        public void onSuccess(LoginBean bean) {
                            // codeState 0 marks a rejected login: the server message is shown and
                            // the button restored. Any other value is treated as success.
                            if (bean.getCodeState() == 0) {
                                mLoginbtn.setEnabled(true);
                                mLoginbtn.setText("登陆");
                                ToastUtil.showToast(LoginActivity.this, bean.getMessage());
                            } else {
                                // An optional score message from the server is shown before
                                // navigation.
                                if (!StringUtil.isEmptyOrNull(bean.getData().getUserdata().getScoremsg())) {
                                    ToastUtil.showToast(LoginActivity.this, bean.getData().getUserdata().getScoremsg());
                                }
                                loginEntity = bean.getData().getUserdata();
                                // The user is saved first so the SharedUtil getters used later
                                // (user id, phone number, new-user flag) read this login's data.
                                SharedUtil.saveUserMessage(LoginActivity.this, loginEntity);

                                // Without a stored id, a customer-service client is created first,
                                // and navigation waits until its new id is uploaded. If creation
                                // fails, the message is shown and the user still proceeds.
                                if (loginEntity.getMeiqiaid() == null || StringUtil.isEmptyOrNull(loginEntity.getMeiqiaid())) {   //美洽创建用户，生成美洽Id
                                    MQManager.getInstance(LoginActivity.this).createMQClient(new OnGetMQClientIdCallBackOn() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // The id is stored on the entity and saved again, so
                                            // upUserMeiqia can read it back through
                                            // SharedUtil.getMeiqiaId().
                                            loginEntity.setMeiqiaid(s);
                                            SharedUtil.saveUserMessage(LoginActivity.this, loginEntity);
                                            //美洽Id在后台保存
                                            upUserMeiqia(SharedUtil.getMeiqiaId());
                                        }

                                        @Override
                                        public void onFailure(int code, String message) {
                                            ToastUtil.showToast(LoginActivity.this, message);
                                            goActivity();
                                        }
                                    });
                                } else {
                                    goActivity();
                                }
                            }
                        }
                    }, mLoginErrorListener, false);
                }
                break;
            default:
                break;
        }
    }

    //美洽Id在后台保存
    private void upUserMeiqia(String meiqiaId) {
        // Sends the current user id and the client id to the server; a network error reaches
        // mLoginErrorListener, which restores the button and keeps the user on this screen.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.UP_USER_MEIQIA, SharedUtil.getUserId(), meiqiaId), new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                // Navigation happens only when the server accepts the id. If codeState is 0, the
                // message is shown and the user stays on this screen with the button restored.
                if (bean.getCodeState() == 0) {
                    mLoginbtn.setEnabled(true);
                    mLoginbtn.setText("登陆");
                    ToastUtil.showToast(LoginActivity.this, bean.getMessage());
                } else {
                    goActivity();
                }
            }
        }, mLoginErrorListener, false);
    }

    /**
     * Shared by the login and id-upload requests: on a network error the button is restored and a
     * connectivity toast is shown, with no navigation.
     */
    private final GsonVolleyHttpUtil.OnErrorListener mLoginErrorListener = new GsonVolleyHttpUtil.OnErrorListener() {
        @Override
        public void onError(String error) {
            mLoginbtn.setEnabled(true);
            mLoginbtn.setText("登陆");
            ToastUtil.toastWifi(LoginActivity.this);
        }
    };

    /**
     * Final step of each successful login path. Alias registration is queued before finish();
     * because the Handler belongs to the main looper, the message is still handled after the
     * activity closes.
     */
    private void goActivity() {
        mLoginbtn.setEnabled(true);
        mLoginbtn.setText("登陆");
        //极光设置别名
        setAlias();

        // Push launches go to IntroduceActivity with the push extras forwarded; a plain launch
        // opens MainActivity; a launch flagged FromOtherActivity opens nothing.
        if (isFromJPush) {//是从极光进入登录
            //跳到极光引导页
            Intent intent = new Intent(LoginActivity.this, IntroduceActivity.class);
            // Each extra passes through getIntentData, so a missing extra is forwarded as an empty
            // string rather than null.
            title = getIntentData(getIntent().getStringExtra("title"));
            goUrl = getIntentData(getIntent().getStringExtra("gourl"));//跳转url
            isShownTakeOrder = getIntentData(getIntent().getStringExtra("showbtn"));//是否可显示一键下单
            isShownCustomer = getIntentData(getIntent().getStringExtra("iscustomer"));//是否可显示客服
            isShownRecommend = getIntentData(getIntent().getStringExtra("isrecommend"));//是否可显示推荐好友
            recImageUrl = getIntentData(getIntent().getStringExtra("recimage"));//banner图片地址
            recTitle = getIntentData(getIntent().getStringExtra("rectitle"));//banner标题
            recContent = getIntentData(getIntent().getStringExtra("rectext"));//banner内容
            intent.putExtra("title", title);
            intent.putExtra("gourl", goUrl);//跳转URL
            intent.putExtra("showbtn", isShownTakeOrder);//是否显示一键下单
            intent.putExtra("iscustomer", isShownCustomer);//是否可显示客服
            intent.putExtra("isrecommend", isShownRecommend);//是否可显示推荐好友
            intent.putExtra("recimage", recImageUrl);//banner图片地址
            intent.putExtra("rectitle", recTitle);//banner标题
            intent.putExtra("rectext", recContent);//banner内容
            startActivity(intent);

        } else if (!isFromOtherActivity) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
        // Stops a countdown that is still running when login completes; cancelTimer calls
        // timer.cancel() directly, so it needs timer to be non-null.
        if (timer != null)
            cancelTimer();
        finish();
    }

    /**
     * Returns s unchanged unless StringUtil.isEmptyOrNull reports it empty or null, in which case
     * it returns an empty string.
     */
    private String getIntentData(String s) {
        String intentData = "";
        if (!StringUtil.isEmptyOrNull(s)) {
            intentData = s;
        }
        return intentData;
    }


    private void setAlias() {
        // Uses the saved phone number of the user who just logged in as the alias; the SDK call
        // itself runs in the Handler.
        handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS, SharedUtil.getPhoneNumber()));
    }

    /**
     * Runs on the Timer thread once per second. At time 60 it posts "60s" and drops to 59, and so
     * on down. At time 1 it posts "1s", then what 1 restores the button, and the task cancels
     * itself and resets the state through cancelTimer. The label thus counts from 60s to 1s over
     * about a minute.
     */
    private class SendTask extends TimerTask {
        public void run() {
            handler.obtainMessage(2, time, 0).sendToTarget();
            // time only decrements while above 1, so it never goes below 1 here and this branch
            // runs once, on the tick where time is 1.
            if (time <= 1) {
                if (time == 1) {
                    handler.sendEmptyMessage(1);
                }
                cancel();
                cancelTimer();
            }
            if (time > 1) {
                time--;
            }
        }
    }

    public void requestSendSms() {
        // Task and timer are created on demand. After cancelTimer both are null, so each new
        // request gets fresh ones, since a cancelled Timer cannot schedule again.
        if (sendTask == null) {
            sendTask = new SendTask();
        }
        if (timer == null) {
            timer = new Timer();
        }
        // Delay 0 shows the first count at once and the 1000 ms period ticks each second. Setting
        // isGetVer stops edits to the phone field from re-enabling the button mid-countdown.
        timer.schedule(sendTask, 0, 1000);
        isGetVer = true;
        //获取验证码接口
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.VALIDATE_CODE, mStrPhone, "1"), new OnSuccessListener<ValidateCodeBean>() {
            @Override
            public void onSuccess(ValidateCodeBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(LoginActivity.this, bean.getMessage());
                }
            }
        }, false);
    }

    /**
     * Resets all countdown state so the next requestSendSms starts again from 60. It is called
     * from SendTask on the Timer thread and from goActivity on the main thread.
     */
    public void cancelTimer() {
        timer.cancel();
        time = 60;
        timer = null;
        sendTask = null;
        isGetVer = false;
    }

    /**
     * Result of setAliasAndTags. Code 0 is success. Code 6002 is the timeout case named in its log
     * text, and it retries by posting MSG_SET_ALIAS again after 60 000 ms with the same alias.
     * Other codes are only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // The report is sent only when the saved new-user flag is non-empty. The map
                    // passes that flag, the user id, the phone number and source "2" to
                    // LOGIN_PUSH, and a refusal (codeState 0) only shows its message.
                    if (!StringUtil.isEmptyOrNull(SharedUtil.getNewUser())) {
                        Map<String, String> map = new HashMap<>();
                        map.put("firstreg", SharedUtil.getNewUser());
                        map.put("userid", SharedUtil.getUserId());
                        map.put("tell", SharedUtil.getPhoneNumber());
                        map.put("source", "2");
                        GsonVolleyHttpUtil.addGet(SystemConst.LOGIN_PUSH, map, new OnSuccessListener<NoDataBean>() {
                            @Override
                            public void onSuccess(NoDataBean bean) {
                                if (bean.getCodeState() == 0) {
                                    ToastUtil.showToast(LoginActivity.this, bean.getMessage());
                                }
                            }
                        }, false);
                    }
                    break;
                case 6002:
                    String logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };
}
