/*
 * Lets the user type feedback and send it to the server. The submit button starts disabled, and a
 * TextWatcher enables it only while the field holds at least one character. On click, the text and
 * the stored user id go to ADD_OPINION. The button is disabled and relabelled while the request
 * runs, and both the success and the error callbacks restore it. A codeState of 1 shows a
 * confirmation and closes the screen; any other code shows the server message, and a request error
 * shows the ToastUtil.toastWifi toast.
 */
package com.jalbetia.chengxiaoer.my;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {


    private EditText mFeedBack;
    /**
     * Holds the text as it was at the last submit click.
     */
    private String mSuggest;
    private Button mSubmit;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("意见反馈");
        getTvRight().setVisibility(View.GONE);
        mFeedBack= (EditText) findViewById(R.id.et_feed_back);
        mSubmit= (Button) findViewById(R.id.btn_confirm_submit);

// Starts disabled so that an empty form cannot be submitted before anything is typed.
mSubmit.setEnabled(false);
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        mFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, so text made only of spaces also enables submit; clearing
                // the field disables it again.
                if(s.toString().length()>0){
                    mSubmit.setEnabled(true);
                }else {
                    mSubmit.setEnabled(false);
                }
            }

        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time, so later edits do not affect a request already
                // sent.
                mSuggest=mFeedBack.getText().toString();
                Map<String,String>map=new HashMap<>();
                map.put("userid", SharedUtil.getUserId());
                map.put("opinionmsg",mSuggest);
                // Disabling here keeps a second tap from sending the same feedback again while the
                // request is pending.
                mSubmit.setEnabled(false);
                mSubmit.setText("正在提交···");
                GsonVolleyHttpUtil.addGet(SystemConst.ADD_OPINION,map,new OnSuccessListener<NoDataBean>(){
                    @Override
                    public void onSuccess(NoDataBean bean) {
                        // The button is restored before codeState is checked, so it is usable
                        // again even when the server rejects the feedback.
                        mSubmit.setEnabled(true);
                        mSubmit.setText("确认提交");
                        // Only codeState 1 closes the screen. With any other code the typed text
                        // stays, so the user can retry.
                        if(bean.getCodeState() == 1){
                            ToastUtil.showToast(FeedBackActivity.this,"提交成功");
                            finish();
                        }else {
                            ToastUtil.showToast(FeedBackActivity.this,bean.getMessage());
                        }

                    }
                }, new GsonVolleyHttpUtil.OnErrorListener() {
                    @Override
                    public void onError(String error) {
                        // On a request error the button is restored the same way as on success,
                        // and the text remains in the field.
                        mSubmit.setEnabled(true);
                        mSubmit.setText("确认提交");
                        ToastUtil.toastWifi(FeedBackActivity.this);
                    }
                },false);
            }
        });

    }
}
