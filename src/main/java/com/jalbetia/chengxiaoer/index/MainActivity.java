/*
 * Hosts the three-page home, orders and mine ViewPager, kept in step with a MyTabWidget, where the
 * orders page is reached only after a login check. At start it asks the server for the newest
 * version, and after the user confirms it downloads the APK on a worker thread while showing
 * progress. Back on the main thread, it checks that the archive's package name and signatures
 * match the installed app before opening the installer. It also checks for unpaid orders at start,
 * calls auto-login on every resume, and switches to the orders page when a matching EventBus
 * NotifyEvent arrives. The orders and mine fragments register refresh callbacks through the
 * setPageSelectInterface overloads, and those callbacks run when their page is selected.
 */
package com.jalbetia.chengxiaoer.index;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.GetVersionBean;
import com.jalbetia.chengxiaoer.bean.IsNoPayBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.my.MyFragment;
import com.jalbetia.chengxiaoer.my.PayOnlineActivity;
import com.jalbetia.chengxiaoer.order.OrderFragment;
import com.jalbetia.chengxiaoer.utils.FileUtil;
import com.jalbetia.chengxiaoer.utils.IntentUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.utils.VersionUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements MyTabWidget.OnMyTabSelectionChanged {
    private ViewPager mViewPager;
    private MyTabWidget myTabWidget;
    private ImageView unReadMessage;
    /**
     * Holds the index of the last accepted page, 0 to 2; it becomes 1 only when the login check
     * passes.
     */
    private int mCurrentPage = 0;
    /**
     * The order of this list sets the page indexes: 0 is home, 1 is orders and 2 is mine.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private IndexFragment indexFragment = new IndexFragment();
    private OrderFragment orderFragment = new OrderFragment();
    private MyFragment myFragment = new MyFragment();

    private RelativeLayout ll_buttom_padding;
    //获取版本号
    private int mLocalVerisionCode;
    /**
     * Created on the main thread here; down() posts to it to get back from the download thread.
     */
    private Handler m_mainHandler;
    private ProgressDialog m_progressDlg;
    private String downUrl;
    private RelativeLayout rl_base;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // This guard avoids registering twice, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mViewPager = (ViewPager) findViewById(R.id.main_workarea);
        myTabWidget = (MyTabWidget) findViewById(R.id.tab_widget);
        unReadMessage = (ImageView) findViewById(R.id.no_read_msg);
        ll_buttom_padding = (RelativeLayout) findViewById(R.id.ll_buttom_padding);
        rl_base = (RelativeLayout) findViewById(R.id.rl_base);
        m_mainHandler = new Handler();
        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        // mViewPager must already be found above, because initFragmentPager sets its adapter.
        initFragmentPager();
    }

    @Override
    protected void initValue() {
        // With three pages, a limit of 2 keeps every fragment alive whichever page is showing.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);

        // This local version code is compared with the server's version in setData.
        mLocalVerisionCode = VersionUtil.getVersionCode(this);
        // Gives MyFragment the callback that shows or hides the unread dot on the tab bar.
        myFragment.setUnreadMsg(unReadMsg);//设置未读消息
        setData();
        getIsNoPay();//判断有无未支付订单

    }

    @Override
    protected void initEvent() {
        myTabWidget.setCurrentTab(0);//默认选中Tab(第一个)
        myTabWidget.setSelectionChangedListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to page 1 while logged out leaves mCurrentPage unchanged, and the
                // setCurrentItem call below snaps the pager back. For example, from page 0 it
                // returns to 0.
                if (position == 1) {
                    if (!IntentUtil.isNotLogin(MainActivity.this)) {//判断登录
                        mCurrentPage = position;
                    }
                } else {
                    mCurrentPage = position;
                }

                // The fragments must have registered through setPageSelectInterface before their
                // page is selected, because these callbacks are called without a null check.
                if (mCurrentPage == 1) {
                    mOrderPageSelectInterface.refreshData();//刷新数据
                }
                if (mCurrentPage == 2) {
                    mPageSelectInterface.refreshData();//刷新数据

                }
                myTabWidget.setCurrentTab(mCurrentPage);
                mViewPager.setCurrentItem(mCurrentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        setAutoLogin();//设置自动登录
    }

    @Override
    public void onTabSelectionChanged(int tabIndex, boolean clicked) {
        // Uses the same login check as a swipe. Because the tab widget is reset to mCurrentPage, a
        // refused tap leaves the previous tab highlighted.
        if (tabIndex == 1) {//订单
            if (!IntentUtil.isNotLogin(this)) {//判断登录
                mCurrentPage = tabIndex;
            }
        } else {
            mCurrentPage = tabIndex;
        }
        myTabWidget.setCurrentTab(mCurrentPage);
        mViewPager.setCurrentItem(mCurrentPage);
    }

    @Override
    public void onBackPressed() {
        //屏蔽手机返回键,点击返回键将APP切换到后台
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    public void setCurrentPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    //是否有未支付的订单
    private void getIsNoPay() {
        // Only logged-in users are checked, because the request needs the stored user id.
        if (SharedUtil.getIsLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", SharedUtil.getUserId());
            GsonVolleyHttpUtil.addGet(SystemConst.IS_NO_PAY_ORDER, params, new OnSuccessListener<IsNoPayBean>() {
                @Override
                public void onSuccess(IsNoPayBean response) {
                    // A codeState of 0 shows the server message. Otherwise, any payflag above 0
                    // opens the dialog. A flag of 1 opens PayOnlineActivity with the order id,
                    // amount and takeout id, and any other positive flag switches to the orders
                    // page.
                    if (response.getCodeState() == 0)
                        ToastUtil.showToast(MainActivity.this, response.getMessage());
                    else {
                        final int flags = response.getData().getPayflag();
                        final IsNoPayBean.Data data = response.getData();
                        if (flags > 0) {
                            MessageDialog noPayDialog = new MessageDialog();
                            noPayDialog.setStrMsg(getString(R.string.you_have_no_pay_order));
                            noPayDialog.setConfirmBtnName(getString(R.string.go_pay));
                            noPayDialog.setmCancelBtnName(getString(R.string.ignore));
                            noPayDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void ok() {
                                    if (flags == 1) {//去付款
                                        Intent intent = new Intent(MainActivity.this, PayOnlineActivity.class);
                                        intent.putExtra("mOid", data.getOid());
                                        intent.putExtra("orderAmount", data.getMoney());//订单价格
                                        intent.putExtra("takeoutid", data.getTakeoutid());
                                        startActivity(intent);
                                    } else {
                                        mViewPager.setCurrentItem(1);//订单页
                                    }

                                }
                            });
                            noPayDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                }
            }, false);
        }
    }

    //设置未读消息
    private MyFragment.unReadMsg unReadMsg = new MyFragment.unReadMsg() {
        // This callback is given to MyFragment and only toggles the red dot image.
        @Override
        public void setUnreadMsgVisible(boolean isVisible) {
            if (isVisible) {
                unReadMessage.setVisibility(View.VISIBLE);
            } else {
                unReadMessage.setVisibility(View.GONE);
            }
        }
    };

    //检查更新
    private void setData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", "1");
        GsonVolleyHttpUtil.addGet(SystemConst.GET_VERSION, params, new OnSuccessListener<GetVersionBean>() {
            @Override
            public void onSuccess(GetVersionBean response) {
                if (response.getCodeState() == 0)
                    ToastUtil.showToast(MainActivity.this, response.getMessage());
                else {
                    // Only the first entry of the version list is used. Its URL is kept in downUrl
                    // for the download step.
                    List<GetVersionBean.VersionData> list = new ArrayList<GetVersionBean.VersionData>();
                    list = response.getData().getVersiondata();
                    if (list == null || list.size() == 0)
                        return;
                    downUrl = list.get(0).getUrl();
                    double ver = 0;
                    if (!StringUtil.isEmptyOrNull(list.get(0).getVersion())) {
                        // The version string is parsed as a double and compared with the integer
                        // local code; for example, "12" gives 12.0, which is greater than 11, so
                        // the dialog appears. An empty version stays 0, so no prompt is shown.
                        ver = Double.valueOf(list.get(0).getVersion());
                    }
                    if (ver > mLocalVerisionCode) {//判断版本号,小于新版本时更新版本
                        MessageDialog messageDialog = new MessageDialog();
                        messageDialog.setStrMsg("发现新版本，立即更新");
                        messageDialog.setConfirmBtnName("确定");
                        messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void ok() {
                                // The title and message are set before downFile shows the dialog.
                                m_progressDlg.setTitle("正在下载");
                                m_progressDlg.setMessage("请稍后···");
                                downFile(downUrl);
                            }
                        });
                        messageDialog.show(getSupportFragmentManager(), null);

                    }
                }

            }
        }, false);

    }

    /**
     * 开启线程下载apk
     *
     * @param downUrl apk下载连接
     */
    private void downFile(final String downUrl) {
        // The dialog is shown on the calling thread before the worker thread starts.
        m_progressDlg.show();
        new Thread() {
            @Override
            public void run() {
                GsonVolleyHttpUtil.downLoad(downUrl, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object response) {
                                down();

                            }
                        },
                        new GsonVolleyHttpUtil.OnLoadingListener() {
                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                //设置进度条最大值
                                m_progressDlg.setMax((int) (total / 1024));
                                m_progressDlg.setProgressNumberFormat("%1d kb/%2d kb"); // 设置当前进度/总进度
                                m_progressDlg.setProgress((int) (current / 1024));
                            }
                        },
                        new GsonVolleyHttpUtil.OnErrorListener() {
                            @Override
                            public void onError(String error) {
                                // On error the dialog is dismissed and a network hint toast is
                                // shown.
                                m_progressDlg.cancel();
                                ToastUtil.toastWifi(MainActivity.this);
                            }
                        }, false);
            }
        }.start();
    }

    // 显示安装界面
    private void down() {
        // Posts to the main-thread handler, so the dialog and startActivity run on the UI thread
        // whichever thread delivers the success callback.
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                m_progressDlg.cancel();
                update();
            }
        });
    }

    private void update() {
        // Skips the installer when the activity is already finishing.
        if (this == null || isFinishing()) {
            return;
        }
        // The APK path is built from SystemConst.DOWNLOAD_FILE and DOWNLOAD_APP.
        File apkFile = new File(FileUtil.createFile(SystemConst.DOWNLOAD_FILE, SystemConst.DOWNLOAD_APP));
        // The installer opens only if the archive passes the signature check; otherwise the method
        // returns without any message.
        if (!isSignedLikeThisApp(apkFile.getAbsolutePath())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");

        // 执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns true only when the archive can be parsed and has at least one signature. Its package
     * name must equal this app's, and its signature array must match the installed one element by
     * element, in the same order and length. A NameNotFoundException also gives false.
     */
    private boolean isSignedLikeThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends the stored phone number and user id, and shows any non-empty scoremsg the server
     * returns.
     */
    private void setAutoLogin() {
        if (SharedUtil.getIsLogin()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("tell", SharedUtil.getPhoneNumber());
            params.put("userid", SharedUtil.getUserId());
            GsonVolleyHttpUtil.addGet(SystemConst.AUTO_LOGIN, params, new OnSuccessListener<AddOrderBean>() {
                @Override
                public void onSuccess(AddOrderBean response) {
                    if (response.getCodeState() == 0)
                        ToastUtil.showToast(MainActivity.this, response.getMessage());
                    else {
                        //服务器调用成功
                        if (!StringUtil.isEmptyOrNull(response.getData().getScoremsg())) {
                            ToastUtil.showToast(MainActivity.this, response.getData().getScoremsg());
                        }
                    }
                }
            }, false);
        }

    }

    /**
     * 适配器
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the list it is given, so the pages are exactly the fragments in the fragments
         * list.
         */
        List<Fragment> list;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    /**
     * Both stay null until the fragments register, and onPageSelected calls them without a null
     * check.
     */
    private myPageSelect mPageSelectInterface;
    private orderPageSelect mOrderPageSelectInterface;

    //监听我的fragment
    public void setPageSelectInterface(myPageSelect pageSelectInterface) {
        mPageSelectInterface = pageSelectInterface;
    }

    //监听订单Fragment
    public void setPageSelectInterface(orderPageSelect orderPageSelectInterface) {
        mOrderPageSelectInterface = orderPageSelectInterface;
    }

    public interface myPageSelect {
        void refreshData();

    }

    public interface orderPageSelect {
        void refreshData();

    }

    //初始化fragmentPager
    private void initFragmentPager() {
        // The list is cleared first, so calling this again does not add the fragments twice.
        fragments.clear();//清空数据
        fragments.add(indexFragment);//首页
        fragments.add(orderFragment);//订单
        fragments.add(myFragment);//我的

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));//设置适配器
    }

    /**
     * 收到通知后切换到订单页面
     */
    public void onEventMainThread(NotifyEvent event) {
        if (event.getNotifyType() == NotifyEvent.TAKE_ORDER_NOTITY) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, so the bus stops holding this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
