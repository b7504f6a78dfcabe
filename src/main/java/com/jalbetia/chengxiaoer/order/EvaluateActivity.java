/*
 * Lets the user review an order by rating the pickup/delivery person (taker) and the care service
 * on two five-star MyTabWidgets. Each rating loads a matching set of tag choices from a per-star
 * string array. The user can also mark a complaint, add free text and submit. Star counts are kept
 * as 1 to 5, with 0 meaning unrated. The hasEvaluateTaker and hasEvaluateCare flags drive
 * canSetBtnEnable, so submit becomes available only after both widgets have been touched.
 * Submitting sends a GET to ADD_COMMENT; on an accepted response it posts an EVALUATE_SUCCESS
 * TimePickEvent and finishes.
 */
package com.jalbetia.chengxiaoer.order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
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

public class EvaluateActivity extends BaseActivity {

    private MyTabWidget mEvaluateTaker;
    private MyTabWidget mEvaluateCare;
    /**
     * 0 means unrated; the listeners store tabIndex + 1, keeping the value in 1..5 once set.
     */
    private int mEvaluateTakerStarNum = 0;
    private int mEvaluateCareStarNum = 0;
    private MyTabWidget mEvalTakerMsg;
    private MyTabWidget mEvalCareMsg;
    private Button mCommitBtn;
    /**
     * Set by any star interaction on the matching widget and never cleared, so once both are true
     * the button stays enabled apart from while a request is in flight.
     */
    private boolean hasEvaluateTaker = false;
    private boolean hasEvaluateCare = false;
    private LinearLayout mComplainTakerLin;
    private EditText mEvalContentEt;

    /**
     * These defaults are overwritten in initValue by the intent extras, which may be null if
     * absent.
     */
    private String mTakerId="";
    private String mOrderId="";

    /**
     * Toggled by the complaint row and forced back to false when the taker rating is 4 or 5 stars,
     * so a hidden row never sends iscomplaint=1.
     */
    private boolean isComplaint=false;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView() {

        setHeadVisable(true);
        setTitle("点评");
        getTvRight().setVisibility(View.GONE);
        mEvaluateTaker = (MyTabWidget) findViewById(R.id.tab_evaluate_taker);
        mEvaluateCare = (MyTabWidget) findViewById(R.id.tab_evaluate_care);
        mEvalTakerMsg = (MyTabWidget) findViewById(R.id.lin_comment_taker_tab);
        mEvalCareMsg = (MyTabWidget) findViewById(R.id.lin_comment_care_tab);
        mCommitBtn = (Button) findViewById(R.id.btn_submit);
        // Disabled until canSetBtnEnable sees both ratings.
        mCommitBtn.setEnabled(false);
        mComplainTakerLin= (LinearLayout) findViewById(R.id.lin_call_first);
        mEvalContentEt= (EditText) findViewById(R.id.et_evaluate_content);
    }

    @Override
    protected void initValue() {
        mTakerId=getIntent().getStringExtra("mTakerId");
        mOrderId=getIntent().getStringExtra("mOrderId");
    }

    @Override
    protected void initEvent() {

        // Both widgets start from the unrated value 0 before any listener is attached.
        mEvaluateTaker.setCurrentTab(mEvaluateTakerStarNum);
        mEvaluateTaker.setSelectViewNum(mEvaluateTakerStarNum);
        // The first-star click sets rating 1 and loads the one-star tags directly. Like the
        // selection listener for tab 0, it shows the complaint row.
        mEvaluateTaker.setFistStarClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEvaluateTakerStarNum = 1;
                hasEvaluateTaker = true;
                canSetBtnEnable();
                mEvaluateTaker.setSelectViewNum(mEvaluateTakerStarNum);
                mEvaluateTaker.setCurrentTab(0);
                mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.one_star_taker_item)));
                mComplainTakerLin.setVisibility(View.VISIBLE);
                mEvalTakerMsg.setVisibility(View.VISIBLE);
            }
        });

        mEvaluateTaker.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                hasEvaluateTaker = true;
                canSetBtnEnable();
                // Tabs 0 to 2 (1 to 3 stars) load that star level's taker tags and reveal the
                // complaint row. Tabs 3 and 4 also clear the complaint flag and hide the row. For
                // example, choose 2 stars, tap the complaint row, then choose 5 stars: isComplaint
                // becomes false and the request carries iscomplaint "0".
                if (tabIndex == 0) {
                    mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.one_star_taker_item)));
                    mComplainTakerLin.setVisibility(View.VISIBLE);
                }
                if (tabIndex == 1) {
                    mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.two_star_taker_item)));
                    mComplainTakerLin.setVisibility(View.VISIBLE);
                }
                if (tabIndex == 2) {
                    mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.three_star_taker_item)));
                    mComplainTakerLin.setVisibility(View.VISIBLE);
                }
                if (tabIndex == 3) {
                    mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.four_star_taker_item)));
                    isComplaint=false;
                    mComplainTakerLin.setSelected(false);
                    mComplainTakerLin.setVisibility(View.GONE);
                }
                if (tabIndex == 4) {
                    isComplaint=false;
                    mComplainTakerLin.setSelected(false);
                    mEvalTakerMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.five_star_taker_item)));
                    mComplainTakerLin.setVisibility(View.GONE);
                }
                mEvalTakerMsg.setVisibility(View.VISIBLE);
                // The tab index is zero-based, so tabIndex 2 gives 3 stars, later sent as
                // usertoscore "3".
                mEvaluateTakerStarNum = tabIndex + 1;
                mEvaluateTaker.setSelectViewNum(mEvaluateTakerStarNum);
            }
        });

        mEvaluateCare.setCurrentTab(mEvaluateCareStarNum);
        mEvaluateCare.setSelectViewNum(mEvaluateCareStarNum);
        // Mirrors the taker first-star handler but has no complaint row to show.
        mEvaluateCare.setFistStarClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasEvaluateCare = true;
                canSetBtnEnable();
                mEvaluateCareStarNum = 1;
                mEvaluateCare.setSelectViewNum(mEvaluateCareStarNum);
                mEvaluateCare.setCurrentTab(0);
                mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.one_star_care_item)));
                mEvalCareMsg.setVisibility(View.VISIBLE);
            }
        });

        mEvaluateCare.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                hasEvaluateCare = true;
                canSetBtnEnable();
                // Care ratings only swap the tag list; complaint state belongs to the taker rating
                // alone.
                if (tabIndex == 0) {
                    mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.one_star_care_item)));
                }
                if (tabIndex == 1) {
                    mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.two_star_care_item)));
                }
                if (tabIndex == 2) {
                    mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.three_star_care_item)));
                }
                if (tabIndex == 3) {
                    mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.four_star_care_item)));
                }
                if (tabIndex == 4) {
                    mEvalCareMsg.setCommentText(Arrays.asList(getResources().getStringArray(R.array.five_star_care_item)));
                }
                mEvalCareMsg.setVisibility(View.VISIBLE);
                mEvaluateCareStarNum = tabIndex + 1;
                mEvaluateCare.setSelectViewNum(mEvaluateCareStarNum);
            }
        });

        // The view's selected state and isComplaint flip together so the highlighted look always
        // matches the value sent.
        mComplainTakerLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isComplaint){
                    mComplainTakerLin.setSelected(false);
                    isComplaint=false;
                }else {
                    mComplainTakerLin.setSelected(true);
                    isComplaint=true;
                }
            }
        });

        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The care rating is checked before the taker rating, so if both are missing the
                // care prompt appears.
                if (mEvaluateCareStarNum == 0) {
                    ToastUtil.showToast(EvaluateActivity.this, "请选择洗护星级");
                } else if (mEvaluateTakerStarNum == 0) {
                    ToastUtil.showToast(EvaluateActivity.this, "请选择取送员星级");
                } else {

                    Map<String, String> map = new HashMap<>();
                    map.put("takeoutid", mTakerId);
                    map.put("oid", mOrderId);
                    if (mEvaluateCareStarNum == 0) {
                        map.put("evaluatescore", "5");
                    } else {
                        map.put("evaluatescore", String.valueOf(mEvaluateCareStarNum));
                    }
                    if (mEvaluateTakerStarNum == 0) {
                        map.put("usertoscore", "5");
                    } else {
                        map.put("usertoscore", String.valueOf(mEvaluateTakerStarNum));
                    }
                    // Empty or null text is sent as an empty evaluatetext rather than left out of
                    // the request.
                    if (StringUtil.isEmptyOrNull(mEvalContentEt.getText().toString())){
                        map.put("evaluatetext","");
                    }else {
                        map.put("evaluatetext",mEvalContentEt.getText().toString());
                    }
                    if (isComplaint){
                        map.put("iscomplaint","1");
                    }else {
                        map.put("iscomplaint","0");
                    }
                    // Care tags go under evaluatemsg and taker tags under usermsg.
                    map.put("evaluatemsg", mEvalCareMsg.getEvalMsg());
                    map.put("usermsg", mEvalTakerMsg.getEvalMsg());
                    map.put("userid", SharedUtil.getUserId());
                    // Blocks repeat submissions while the request is pending; both callbacks
                    // restore the button.
                    mCommitBtn.setEnabled(false);
                    mCommitBtn.setText("正在提交···");
                    GsonVolleyHttpUtil.addGet(SystemConst.ADD_COMMENT, map, new OnSuccessListener<AddOrderBean>() {
                        @Override
                        public void onSuccess(AddOrderBean bean) {
                            mCommitBtn.setEnabled(true);
                            mCommitBtn.setText("提交");
                            // A codeState of 0 is a rejection whose message is shown while the
                            // screen stays open; any other value is treated as success.
                            if (bean.getCodeState() == 0){
                                ToastUtil.showToast(EvaluateActivity.this,bean.getMessage());
                            }else {
                                // On success, bean.getData() is read without a null check. A
                                // non-empty scoremsg is toasted, and the event and finish happen
                                // either way.
                                if (!StringUtil.isEmptyOrNull(bean.getData().getScoremsg())){
                                    ToastUtil.showToast(EvaluateActivity.this,bean.getData().getScoremsg());
                                }
                                TimePickEvent timePickEvent=new TimePickEvent();
                                timePickEvent.setNotifyType(TimePickEvent.EVALUATE_SUCCESS);
                                EventBus.getDefault().post(timePickEvent);
                                finish();
                            }
                        }
                    }, new GsonVolleyHttpUtil.OnErrorListener() {
                        @Override
                        public void onError(String error) {
                            mCommitBtn.setEnabled(true);
                            mCommitBtn.setText("提交");
                            // Request failures show the generic connectivity toast and keep every
                            // selection for a retry.
                            ToastUtil.toastWifi(EvaluateActivity.this);
                        }
                    }, false);
                }

            }
        });

    }

    /**
     * Called from every star handler; the button is enabled only when both ratings have been
     * touched.
     */
    private void canSetBtnEnable() {
        if (hasEvaluateTaker && hasEvaluateCare) {
            mCommitBtn.setEnabled(true);
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

}
