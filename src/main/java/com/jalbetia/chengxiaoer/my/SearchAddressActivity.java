/*
 * Searches places by keyword near a position passed in the intent. Each edit that leaves the box
 * non-empty, or a tap on the search icon, sends a GET with the keyword, the stored city, the user
 * id and a "lat,lng" string. Each response replaces the list. Tapping a result posts a new Result
 * holding only its name and location to the default EventBus, then closes the screen.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetBaiDuMapBean;
import com.jalbetia.chengxiaoer.bean.Result;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener {


    private EditText mSearchEt;
    private TextView tvCancel;
    private ImageView ivClean, mSearchIv;
    private ListView lvSearchResult;
    private CommonAdapter commonAdapter;
    private List<Result> listSearchResult;
    /**
     * Read from the "Lat" and "Lng" extras. If an extra is missing, the string concatenation sends
     * the text "null" in its place.
     */
    private String longitude, latitude;


    @Override
    protected int inflateContentView() {
        return R.layout.activity_search_address;
    }

    @Override
    protected void initView() {
        setHeadVisable(false);
        mSearchEt = (EditText) findViewById(R.id.searchEt);
        mSearchIv = (ImageView) findViewById(R.id.search_image);
        ivClean = (ImageView) findViewById(R.id.clearImageView);
        lvSearchResult = (ListView) findViewById(R.id.list_search_result);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initValue() {
        latitude = getIntent().getStringExtra("Lat");
        longitude = getIntent().getStringExtra("Lng");

        initAdapter();
    }

    @Override
    protected void initEvent() {
        mSearchEt.requestFocus();
        mSearchIv.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Show the soft keyboard shortly after the screen opens
        Thread  thread  =   new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    pushSoftInput();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();


        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit sends its own request. Clearing the box sends none and
                // leaves the last results on screen.
                if (s.length() != 0) {
                    searchPlace();
                }
            }
        });
    }


    private void initAdapter() {
        listSearchResult = new ArrayList<Result>();

        commonAdapter = new CommonAdapter<Result>(this, R.layout.address_list_item) {
            @Override
            public void convert(ViewHolder helper, final Result item) {
                // Rows here never show the selection mark used by the shared address row layout.
                helper.getView(R.id.iv_select_address).setVisibility(View.GONE);
                helper.setText(R.id.tv_address_name, item.getName());
                // City and district are joined with no separator.
                helper.setText(R.id.tv_address_detail, item.getCity() + item.getDistrict());

                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh Result is posted carrying only name and location; other fields
                        // of the tapped item are not passed on.
                        Result result = new Result();
                        result.setName(item.getName());
                        result.setLocation(item.getLocation());
                        EventBus.getDefault().post(result);
                        SearchAddressActivity.this.finish();
                    }
                });
            }
        };

        lvSearchResult.setAdapter(commonAdapter);
    }

    private void searchPlace() {
        String keyword = mSearchEt.getText().toString();
        // Latitude comes first, so Lat 30.5 and Lng 114.3 give "30.5,114.3".
        String latLng = latitude + "," + longitude;

        Map<String, String> map = new HashMap<>();
        map.put("query", keyword);
        map.put("city", SharedUtil.getCityName());
        map.put("userid", SharedUtil.getUserId());
        map.put("location", latLng);

        GsonVolleyHttpUtil.addGet(SystemConst.GET_BAIDU_MAP, map, new OnSuccessListener<GetBaiDuMapBean>() {
            @Override
            public void onSuccess(GetBaiDuMapBean bean) {
                // Here a status of 0 means success, and any other value shows the response
                // message.
                if (bean.getStatus() == 0) {
                    lvSearchResult.setVisibility(View.VISIBLE);
                    // Replaces the previous results outright instead of appending to them.
                    listSearchResult = bean.getResult();
                    commonAdapter.setDatas(listSearchResult);
                    commonAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(SearchAddressActivity.this,bean.getMessage());
                }


            }
        }, false);

    }

    private void pushSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
        // showing.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_image:
                // The icon rejects empty text with a prompt; whitespace handling depends on
                // StringUtil.
                if (StringUtil.isEmptyOrNull(mSearchEt.getText().toString())) {
                    ToastUtil.showToast(SearchAddressActivity.this, "请输入地点");
                } else {
                    searchPlace();
                }

                break;

            case R.id.clearImageView:
                // Setting "" fires afterTextChanged with length 0, so no request is sent and the
                // old results stay.
                mSearchEt.setText("");
                break;

            case R.id.tv_cancel:
                // Cancel behaves like the back key, closing without posting any result.
                onBackPressed();
                break;

        }
    }
}
