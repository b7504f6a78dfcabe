/*
 * Static factories for image-loader DisplayImageOptions. The overloads funnel into the
 * six-argument version: the three-argument form passes radius 0, the four-argument form turns on
 * memory and disk caching, and the boolean form maps true to ROUND_CORNER_PIX.
 * createNoneScaleOption builds a separate exact-scale, fade-in configuration.
 */
package com.jalbetia.chengxiaoer.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageOption {
    /**
     * Corner radius in pixels that RoundedBitmapDisplayer receives when the boolean overload asks
     * for rounded corners.
     */
    public static final int ROUND_CORNER_PIX = 30;
    /**
     * 创建配置
     */
    public static DisplayImageOptions createOption(int loadingImg, int emptyImg, int failedImg) {
        return createOption(loadingImg, emptyImg, failedImg, 0);
    }
    /**
     * 创建配置
     */
    public static DisplayImageOptions createOption(int loadingImg, int emptyImg, int failedImg, int radio) {
        return createOption(loadingImg,emptyImg,failedImg,radio,true,true);
    }

    /**
     * 创建配置
     * @param isRoundCorner 是否设置圆角效果
     * @param saveToLocal 是否保存到本地
     */
    public static DisplayImageOptions createOption(int loadingImg, int emptyImg, int failedImg, boolean isRoundCorner, boolean saveToLocal,boolean isUseCache) {
        return createOption(loadingImg, emptyImg, failedImg,isRoundCorner ? ROUND_CORNER_PIX : 0,saveToLocal,isUseCache);
    }

    /**
     * 创建配置
     * @param radio 圆角弧度
     * @param saveToLocal 是否保存到本地
     */
    public static DisplayImageOptions createOption(int loadingImg, int emptyImg, int failedImg, int radio,boolean saveToLocal,boolean isUseCache) {
        // Radius 0 picks SimpleBitmapDisplayer and any other value picks RoundedBitmapDisplayer,
        // e.g. isRoundCorner true gives 30. Both use RGB_565, which has no alpha channel and uses
        // 2 bytes per pixel.
        return radio != 0 ? new DisplayImageOptions.Builder().showImageOnLoading(loadingImg).showImageForEmptyUri(emptyImg).showImageOnFail(failedImg)
                .cacheInMemory(isUseCache).cacheOnDisk(saveToLocal).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(radio)).build()
                :
                new DisplayImageOptions.Builder().showImageOnLoading(loadingImg).showImageForEmptyUri(emptyImg).showImageOnFail(failedImg)
                        .cacheInMemory(isUseCache).cacheOnDisk(saveToLocal).bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
    }


    /**
     * 创建配置
     * @param saveToLocal 是否保存到本地
     */
    public static DisplayImageOptions createNoneScaleOption(int loadingImg, int emptyImg, int failedImg, boolean saveToLocal,boolean isUseCache) {
        // Decodes to the exact target size and applies EXIF orientation, fading in over the system
        // medium animation time. Unlike createOption, it sets no bitmap config.
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingImg).showImageForEmptyUri(emptyImg).showImageOnFail(failedImg)
                        .cacheInMemory(isUseCache).cacheOnDisk(saveToLocal).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true).displayer(new FadeInBitmapDisplayer(Resources.getSystem().getInteger(android.R.integer.config_mediumAnimTime))).build();
    }
}
