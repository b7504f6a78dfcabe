/*
 * Shows a year-card coupon list plus two pieces of content fetched by type, with purchase,
 * consulting and guidelines actions. initView binds the views and adds a header view to the list.
 * initValue then sets the title, builds the adapter over the shared couponData list, and starts
 * three asynchronous GET requests whose responses may arrive in any order. The coupon-list
 * response refills couponData in place. The type "2" response loads one image URL into both the
 * page image and the header image, and the type "3" response fills noticeDialog. Purchase and
 * consulting clicks act only when IntentUtil.isNotLogin returns false.
 */
package com.jalbetia.chengxiaoer.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.CouponByTypeBean;
import com.jalbetia.chengxiaoer.bean.YearCounponListBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.NoticeDialog;
import com.jalbetia.chengxiaoer.dialog.YearCounponPopupWindow;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.MeiqiaUtils;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description：套餐——年卡专区
 */
public class PackageInWashingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_head;
    private TextView tv_consulting_services;
    private TextView tv_service_guidelines;
    private MeiqiaUtils meiqiaUtils;
    /**
     * Created with the field, so the type "3" response can set its content and the guidelines
     * click can show it, in whichever order the two happen.
     */
    private NoticeDialog noticeDialog=new NoticeDialog();
    private ListView lv_year_counpon;
    private CommonAdapter mYearCounponListAdapter;
    /**
     * The same list object is handed to the adapter in initAdapter. setData clears and refills it
     * rather than replacing it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<YearCounponListBean.YearCounpon> couponData;
    private YearCounponPopupWindow yearCounponPopupWindow;
    private ImageView iv_head1;
    /**
     * Holds the most recently created instance. It is set in initView so other code can reach the
     * live page, and cleared when that page is destroyed.
     */
    public static PackageInWashingActivity packageInWashingActivity;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_package_in_washing;
    }

    @Override
    protected void initView() {
        packageInWashingActivity=this;
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_consulting_services = (TextView) findViewById(R.id.tv_consulting_services);
        tv_service_guidelines = (TextView) findViewById(R.id.tv_service_guidelines);
        lv_year_counpon = (ListView) findViewById(R.id.lv_year_counpon);
        lv_year_counpon.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Inflated with a null parent because ListView owns header layout. It runs here, before
        // initAdapter calls setAdapter, which older Android versions require for addHeaderView.
        View headView = getLayoutInflater().inflate(R.layout.headview_year_counpon, null);
        lv_year_counpon.addHeaderView(headView);
        // The header has its own view with id iv_head. It is looked up on headView because the
        // activity-level lookup on the line above already returned the page's image.
        iv_head1 = (ImageView) headView.findViewById(R.id.iv_head);
    }

    @Override
    protected void initValue() {
        setHeadVisable(true);
        setTitle(getString(R.string.package_in_the_major_deals));
        getTvRight().setVisibility(View.GONE);
        meiqiaUtils = new MeiqiaUtils(this);
        // initAdapter must run before setData, because the list response's callback uses both
        // couponData and mYearCounponListAdapter.
        initAdapter();
        setData();
        setDataType("2");
        setDataType("3");
    }

    /**
     * A codeState of 0 shows the server message as a toast. Otherwise type "2" sends the content
     * to both images and any other type sets the notice dialog text. A network error shows the
     * Wi-Fi toast.
     */
    private void setDataType(final String type) {
        HashMap<String,String> hashMap=new HashMap<String,String>();
        hashMap.put("type",type);
        GsonVolleyHttpUtil.addGetV3(SystemConst.GET_COUPON_BY_TYPE, hashMap, new OnSuccessListener<CouponByTypeBean>() {
            @Override
            public void onSuccess(CouponByTypeBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(PackageInWashingActivity.this, bean.getMessage());
                } else {
                    if (type.equals("2")){
                        ImageLoader.getInstance().displayImage(bean.getData().getContent(), iv_head, ImageOption.createOption(SystemConst.LOADING_IMG, SystemConst.EMPTY_IMG, SystemConst.FAILED_IMG, false, true, true));
                        ImageLoader.getInstance().displayImage(bean.getData().getContent(), iv_head1, ImageOption.createOption(SystemConst.LOADING_IMG, SystemConst.EMPTY_IMG, SystemConst.FAILED_IMG, false, true, true));
                    }else {
                        noticeDialog.setContent(bean.getData().getContent());
                    }
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {

            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(PackageInWashingActivity.this);
            }
        }, false);
    }

    private void initAdapter() {
        couponData = new ArrayList<>();
        // convert binds one coupon per row, prefixing the price with "￥ ". For example, a tacMoney
        // of 199 shows as "￥ 199".
        mYearCounponListAdapter = new CommonAdapter<YearCounponListBean.YearCounpon>(this, R.layout.adapter_year_counpon, false) {
            @Override
            public void convert(ViewHolder helper, final YearCounponListBean.YearCounpon item) {
                helper.setImageByUrl(R.id.iv_head, item.getTacImage());
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_content, item.getTacInstructions());
                helper.setText(R.id.tv_price, "￥ " + item.getTacMoney());
                helper.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!IntentUtil.isNotLogin(PackageInWashingActivity.this)) {
                            // A new popup is built for each click, anchored to the list and
                            // holding that row's item. The field keeps only the latest one.
                            yearCounponPopupWindow = new YearCounponPopupWindow(PackageInWashingActivity.this, lv_year_counpon, item);
                        }
                    }
                });
            }
        };
        mYearCounponListAdapter.setDatas(couponData);
        lv_year_counpon.setAdapter(mYearCounponListAdapter);
    }

    private void setData() {

        GsonVolleyHttpUtil.addGetV3(SystemConst.GET_YEAR_COUNPON_LIST, new OnSuccessListener<YearCounponListBean>() {
            @Override
            public void onSuccess(YearCounponListBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(PackageInWashingActivity.this, bean.getMessage());
                } else {
                    // The server's rows replace the old ones completely. An empty list leaves only
                    // the header visible.
                    ArrayList<YearCounponListBean.YearCounpon> data = bean.getData().getCouponData();
                    couponData.clear();
                    couponData.addAll(data);
                    mYearCounponListAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {

            @Override
            public void onError(String error) {
                ToastUtil.toastWifi(PackageInWashingActivity.this);
            }
        }, false);
    }

    @Override
    protected void initEvent() {
        tv_consulting_services.setOnClickListener(this);
        tv_service_guidelines.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_consulting_services:
                if (!IntentUtil.isNotLogin(this)){
                    meiqiaUtils.openChatActivity();
                }
                break;
            case R.id.tv_service_guidelines:
                noticeDialog.show(getSupportFragmentManager(),null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this page. That way, destroying
        // an older instance does not wipe a newer one that has already replaced it.
        if (packageInWashingActivity == this)
            packageInWashingActivity = null;
    }
}
