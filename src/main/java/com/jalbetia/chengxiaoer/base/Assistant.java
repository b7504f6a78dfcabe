/*
 * Application subclass that sets up third-party SDKs and app-wide state once per process.
 * attachBaseContext installs MultiDex before onCreate runs. onCreate stores the static instance
 * and application context, then initialises the map SDK, the Meiqia SDK, JPush, the image loader
 * and Umeng settings. Last, it creates an ActivityManager registered for activity lifecycle
 * callbacks. getInstance and getContext return null until onCreate has assigned them.
 */
package com.jalbetia.chengxiaoer.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

/**
 * Assistant 应用程序运行起来后的第一个创建的类
 */
public class Assistant extends Application {
    private static final String TAG = Assistant.class.getSimpleName();

    private static Assistant instance = null;

    public static Context mContext = null;

    /**
     * Created in initAppManager, so getActivityManager returns null until onCreate reaches its
     * final step; BaseActivity calls it in its own onCreate.
     */
    private ActivityManager mAppManager;

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);

        instance = this;
        // Assigned before resumePush below, which receives it.
        mContext = getApplicationContext();
        // 使用 MQManager 之前，请先初始化 SDK
        initMeiqiaSDK();
        JPushInterface.init(this);
        JPushInterface.resumePush(mContext);

        initImageLoader();
        // Turns off automatic activity duration tracking; BaseActivity and BaseFragment report
        // pages themselves through onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        initUmeng();
        // Runs last in onCreate. The Application's onCreate completes before any activity is
        // created, so every BaseActivity finds the manager in place when it pushes itself.
        initAppManager();
    }

    private void initUmeng() {
        PlatformConfig.setWeixin("", "");
    }

    /**
     * 初始化美洽 SDK
     */
    private void initMeiqiaSDK() {
        String meiqiaKey = "";
        MQConfig.init(Assistant.this, meiqiaKey, new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {

            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void initAppManager() {
        mAppManager = new ActivityManager(new ActivityManager.Delegate() {
            @Override
            public void onEnterFrontStage() {
            }

            @Override
            public void onEnterBackStage() {
            }
        });
        registerActivityLifecycleCallbacks(mAppManager);
    }

    /**
     * Builds the global image loader setup. Bitmaps fade in over the platform's medium animation
     * time, and loader threads run at NORM_PRIORITY - 2, which is 3. Files go to an own cache
     * directory named by SystemConst.IMAGE_CACHE, with MD5-hashed names. The LIFO queue serves the
     * newest request first.
     */
    private void initImageLoader() {

        // 设置显示的选项
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cloneFrom(DisplayImageOptions.createSimple())
                // 显示图片淡入
                .displayer(new FadeInBitmapDisplayer(getResources().getInteger(android.R.integer.config_mediumAnimTime)))
                .build();
        // 全局的默认初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                        SystemConst.IMAGE_CACHE)))
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(6 * 1048576)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // This must happen before any ImageLoader display call; doing it in Application.onCreate
        // puts it ahead of every activity.
        ImageLoader.getInstance().init(config);

    }

    public static Assistant getInstance() {
        return instance;
    }

    public static Context getContext() {
        return mContext;
    }

    private void closeMeiqiaService() {
        MQManager.getInstance(this).closeMeiqiaService();
    }

    private void openMeiqiaService() {
        MQManager.getInstance(this).openMeiqiaService();
    }

    public ActivityManager getActivityManager() {
        return mAppManager;
    }

    /**
     * Logs the current activity's class name, then asks the manager again and returns that
     * activity.
     */
    public static Activity getCurrentActiviy() {
        LogUtil.d("+++++----currentActivity", getInstance().getActivityManager().currentActivity().getClass().getName());
        Activity activity = getInstance().getActivityManager().currentActivity();
        return activity;
    }

    /**
     * MultiDex.install comes after super.attachBaseContext, which attaches the context it needs.
     * It also comes before onCreate, so classes in secondary dex files are loadable when the SDKs
     * initialise.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
