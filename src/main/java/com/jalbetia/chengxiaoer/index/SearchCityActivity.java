/*
 * Lets the user search service-area cities by name and pick one. initValue reads the "isHaveCity"
 * extra, which defaults to true. When it is false, the search bar and list are hidden and the
 * no-service panel is shown. Each non-empty text change, and each search-icon click with text,
 * sends a GET_SERVICE_AREA request with that text. A response is used only if the box still holds
 * the text it was sent for, and it then shows either the no-service panel or the list. Tapping a
 * row posts a SelectCityEvent with the city name and id on EventBus and finishes;
 * SelectCityActivity listens for that event.
 */
package com.jalbetia.chengxiaoer.index;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.GetServiceAreaBean;
import com.jalbetia.chengxiaoer.bean.SelectCityEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：搜索城市页面
 */
public class SearchCityActivity extends BaseActivity implements View.OnClickListener {
    private ListView mResultListView;
    private EditText mSearchEt;
    /**
     * False only when the caller passes "isHaveCity" as false, which switches the page straight to
     * its no-service layout.
     */
    private boolean isHaveThisCity;
    private LinearLayout linSearch;
    private LinearLayout linNoService;


    /**
     * Each successful response replaces this field with the server's list. The adapter is handed
     * the new list only when it is non-empty.
     */
    private List<GetServiceAreaBean.ServerArea> listSearchResult = new ArrayList<>();

    private CommonAdapter mSearchAdapter;

    private ImageView mSearchIv, ivClean;


    @Override
    protected int inflateContentView() {
        return R.layout.activity_search_city;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("选择城市");
        getBackView().setVisibility(View.GONE);
        getCancelView().setVisibility(View.VISIBLE);
        getTvRight().setVisibility(View.GONE);
        mResultListView = (ListView) findViewById(R.id.listview_search_result);
        mSearchEt = (EditText) findViewById(R.id.searchEt);
        mSearchIv = (ImageView) findViewById(R.id.search_image);
        ivClean = (ImageView) findViewById(R.id.clearImageView);
        linNoService = (LinearLayout) findViewById(R.id.lin_no_service);
        linSearch = (LinearLayout) findViewById(R.id.lin_search);
    }

    @Override
    protected void initValue() {
        initSearchAdapter();
        isHaveThisCity = getIntent().getBooleanExtra("isHaveCity", true);
        if (!isHaveThisCity) {
            linSearch.setVisibility(View.GONE);
            linNoService.setVisibility(View.VISIBLE);
            mResultListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        // Focus goes to the search box first so typing can start at once.
        mSearchEt.requestFocus();
        mSearchIv.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        //根据输入框输入值的改变来过滤搜索
        mSearchEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Empty text sends no request and leaves the current list and panels as they are.
                // That includes the empty text set by the clear button.
                if (s.length() == 0) {
                } else {
                    // Every non-empty edit sends its own request and none is cancelled; only the
                    // response for the text now in the box fills the list.
                    setData(mSearchEt.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });


    }

    private void initSearchAdapter() {
        // Search results form a flat list, so the letter header and divider of the shared row
        // layout are hidden on every row.
        mSearchAdapter = new CommonAdapter<GetServiceAreaBean.ServerArea>(this, R.layout.city_list_item) {
            @Override
            public void convert(ViewHolder helper, final GetServiceAreaBean.ServerArea item) {
                TextView catalog = helper.getView(R.id.item_catalog);
                helper.getView(R.id.diver_view).setVisibility(View.GONE);
                catalog.setVisibility(View.GONE);
                helper.setText(R.id.item_nick, item.getCity());
                // The listener is set again on every bind. A recycled row view therefore always
                // reports the item it currently shows.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectCityEvent selectCityEvent = new SelectCityEvent();
                        selectCityEvent.setCityName(item.getCity());
                        selectCityEvent.setCityId(item.getSaid());
                        EventBus.getDefault().post(selectCityEvent);
                        finish();
                    }
                });
            }
        };
        mResultListView.setAdapter(mSearchAdapter);
    }


    private void setData(final String city) {
        Map<String, String> map = new HashMap<>();
        map.put("city", city);
        GsonVolleyHttpUtil.addGet(SystemConst.GET_SERVICE_AREA, map, new OnSuccessListener<GetServiceAreaBean>() {
            @Override
            public void onSuccess(GetServiceAreaBean bean) {
                // A stale response is dropped. For example, typing "Na" then "Nanjing" sends two
                // requests; if the "Na" reply arrives while the box reads "Nanjing", it returns
                // here without touching the list.
                if (!city.equals(mSearchEt.getText().toString()))
                    return;
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(SearchCityActivity.this, bean.getMessage());
                } else {
                    listSearchResult.clear();
                    listSearchResult = bean.getData().getSerarea();
                    // For an empty result, the list is hidden but the adapter keeps its previous
                    // rows, so they reappear with the next non-empty result.
                    if (listSearchResult.size() == 0) {
                        linNoService.setVisibility(View.VISIBLE);
                        mResultListView.setVisibility(View.GONE);
                    } else {
                        linNoService.setVisibility(View.GONE);
                        mResultListView.setVisibility(View.VISIBLE);
                        mSearchAdapter.setDatas(listSearchResult);
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_image:
                // The icon repeats the search for the current text, but empty or null text gives a
                // prompt instead of a request.
                if (StringUtil.isEmptyOrNull(mSearchEt.getText().toString()))
                    ToastUtil.showToast(this, "请输入城市名称");
                else
                    setData(mSearchEt.getText().toString());
                break;
            case R.id.clearImageView:
                // Setting empty text fires afterTextChanged with length 0, so no request is sent.
                mSearchEt.setText("");
                break;
        }


    }
}
