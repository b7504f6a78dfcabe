/*
 * Lets the user file a complaint about one order, whose id arrives as the intent extra "Oid". The
 * complaint types come from a string array shown in a MyTabWidget. The submit button is enabled
 * only while the description field holds text. Submitting checks that a type and a description are
 * present, then sends complainmsg, complaintype, oid and userid as a GET to ADD_COMPLAIN. On an
 * accepted response it posts a COMPLAIT_SUCCESS TimePickEvent through EventBus and closes the
 * screen.
 */
package com.jalbetia.chengxiaoer.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ComplainActivity extends BaseActivity {

    private MyTabWidget mComplaintTab;
    private EditText mComplaintCintentEt;
    private Button mCommitBtn;
    private String mOid;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_complain;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("投诉");
        getTvRight().setVisibility(View.GONE);
        mComplaintTab= (MyTabWidget) findViewById(R.id.lin_comment_tab);
        mComplaintCintentEt= (EditText) findViewById(R.id.et_complaint_content);
        mCommitBtn= (Button) findViewById(R.id.btn_submit);
        // Stays disabled until the text watcher sees at least one character.
        mCommitBtn.setEnabled(false);
    }

    @Override
    protected void initValue() {
        // Read once; if the extra is absent the value is null and is still put into the request
        // map.
        mOid=getIntent().getStringExtra("Oid");
    }   

    @Override
    protected void initEvent() {

        // Pan mode shifts the window so the focused text field stays above the soft keyboard
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mComplaintTab.setCommentText(Arrays.asList(getResources().getStringArray(R.array.complaint_content)));

        mComplaintCintentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests raw length only, so any character enables the button; the click handler
                // still validates type and text before sending.
                if (s.length()==0){
                    mCommitBtn.setEnabled(false);
                }else{
                    mCommitBtn.setEnabled(true);
                }
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the type first, so with nothing filled in the user is asked for the type
                // before the description.
                if (StringUtil.isEmptyOrNull(mComplaintTab.getEvalMsg())){
                    ToastUtil.showToast(ComplainActivity.this,"请选择投诉类型");
                }else if(StringUtil.isEmptyOrNull(mComplaintCintentEt.getText().toString())){
                    ToastUtil.showToast(ComplainActivity.this,"请填写投诉描述");
                }else{
                    Map<String, String> map = new HashMap<>();
                    if (!StringUtil.isEmptyOrNull(mComplaintCintentEt.getText().toString())){
                        map.put("complainmsg", mComplaintCintentEt.getText().toString());
                    }
                    map.put("complaintype",mComplaintTab.getEvalMsg());
                    map.put("oid",mOid);
                    map.put("userid", SharedUtil.getUserId());
                    // Disabled and relabelled while the request is pending so repeated taps cannot
                    // send duplicate complaints; both callbacks restore the label and enabled
                    // state.
                    mCommitBtn.setEnabled(false);
                    mCommitBtn.setText("正在提交···");
                    GsonVolleyHttpUtil.addGet(SystemConst.ADD_COMPLAIN, map, new OnSuccessListener<NoDataBean>() {
                        @Override
                        public void onSuccess(NoDataBean bean) {
                            mCommitBtn.setEnabled(true);
                            mCommitBtn.setText("提交");
                            // A codeState of 0 is a server-side rejection: its message is shown
                            // and the screen stays open for another try. Any other value counts as
                            // success.
                            if (bean.getCodeState() == 0){
                                ToastUtil.showToast(ComplainActivity.this,bean.getMessage());
                            }else {
                                ToastUtil.showToast(ComplainActivity.this,"提交成功！");
                                TimePickEvent timePickEvent=new TimePickEvent();
                                timePickEvent.setNotifyType(TimePickEvent.COMPLAIT_SUCCESS);
                                // Posted before finish so EventBus subscribers hear of the
                                // complaint as this screen closes.
                                EventBus.getDefault().post(timePickEvent);
                                finish();
                            }
                        }
                    }, new GsonVolleyHttpUtil.OnErrorListener() {
                        @Override
                        public void onError(String error) {
                            mCommitBtn.setEnabled(true);
                            mCommitBtn.setText("提交");
                            // Network or parse failures show the generic connectivity toast and
                            // leave the form as entered.
                            ToastUtil.toastWifi(ComplainActivity.this);
                        }
                    }, false);
                }
            }
        });

    }
}
