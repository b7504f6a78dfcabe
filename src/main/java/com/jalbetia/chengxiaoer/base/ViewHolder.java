/*
 * Caches an inflated list row and the child views found in it, so an adapter can reuse row views
 * and fill them by view id. The static get() either inflates a new row and stores the holder in
 * the row's tag, or reads the holder back from a recycled row's tag and updates its position. The
 * caller then takes the row from getConvertView(). getView() looks each child up once and keeps it
 * in a SparseArray, and every chainable setter goes through it. The image setters prefix
 * SystemConst.BASE_URL to URLs that begin with "/" and pass them to the shared ImageLoader with
 * options built by ImageOption.createOption; the static variants work on a bare ImageView instead
 * of a holder.
 */
package com.jalbetia.chengxiaoer.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.utils.ImageOption;
import com.jalbetia.chengxiaoer.utils.StringUtil;

/**
 * 适配器辅助类
 *
 */
public class ViewHolder {

    /**
     * Child views already found, keyed by view id. getView() fills it lazily and it lives as long
     * as the holder, so a holder must stay paired with the row it was built for.
     */
    private final SparseArray<View> mViews;
    /**
     * Adapter position of the row this holder shows now; get() overwrites it each time the row is
     * recycled.
     */
    private int mPosition;
    private View mConvertView;

    /**
     * Set only by the private constructor, so it stays null for holders built with the public
     * constructor.
     */
    private Context context;

    /**
     * ViewHolder构造函数
     *
     * @param context    上下文
     * @param parent     父布局
     * @param layoutId   资源文件
     * @param position   位置
     */
    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        this.context = context;
        // attachToRoot is false: the parent is passed only so the layout's LayoutParams are
        // resolved, and the list adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);

        // Storing the holder in the tag is what lets get() recover it from a recycled convertView;
        // without it the cast there would get null or some other object.
        mConvertView.setTag(this);
    }

    /**
     * ViewHolder构造函数
     *
     * @param convertView
     * @param position
     */
    public ViewHolder(View convertView, int position) {

        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = convertView;

        // The public constructor also tags the given view, replacing any earlier tag.
        mConvertView.setTag(this);
    }

    /**
     * 获取 ViewHolder 实例
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new one is inflated. Otherwise
        // the tag must hold a ViewHolder, and a row tagged with anything else makes the cast throw
        // ClassCastException.
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The cached child views are reused as they are, so only the position needs
            // refreshing.
            holder.mPosition = position;
        }
        return holder;
    }

    /**
     * 获取经过填充的convertView
     *
     * @return mConvertView
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取ViewHolder的控件
     *
     * @param viewId id
     * @return View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {

        // Example: the first call for an id runs findViewById and stores the result, and later
        // calls on the same row skip the search. An id not in the layout gives null, and a cached
        // null is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast to the caller's type: asking for the wrong widget type fails with
        // ClassCastException where the result is assigned, not here.
        return (T) view;
    }

    /**
     * Each setter returns this so calls can be chained, for example setText(id,
     * s).setTextColor(id, c).
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setHint(int viewId, String text) {
        TextView view = getView(viewId);
        view.setHint(text);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int drawableId) {
        View v = getView(viewId);
        v.setBackgroundResource(drawableId);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView v = getView(viewId);
        v.setImageResource(drawableId);
        return this;
    }


    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView v = getView(viewId);
        v.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageByUrl(int viewId, String url) {
        // A null or empty URL, as judged by StringUtil.isEmptyOrNull, only shows the loading image
        // and starts no download.
        if (StringUtil.isEmptyOrNull(url)) {
            setImageResource(viewId, SystemConst.LOADING_IMG);
        } else {
            // A leading slash marks a server-relative path: "/img/a.png" becomes BASE_URL +
            // "/img/a.png". Any other string is passed on unchanged.
            if (url.indexOf("/") == 0) {
                url = SystemConst.BASE_URL + url;
            }
            // The placeholder is set first so a recycled row does not keep showing the previous
            // item's picture while the load runs.
            setImageResource(viewId, SystemConst.LOADING_IMG);
            // The round-corner variants differ from this call only in passing true as the first
            // flag.
            ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                    ImageOption.createOption(
                            SystemConst.LOADING_IMG,
                            SystemConst.EMPTY_IMG,
                            SystemConst.FAILED_IMG,
                            false, true, true));
        }
        return this;
    }

    /**
     * There is no empty check here, so a null url throws NullPointerException at indexOf. One
     * resource id serves as placeholder, empty image and failure image.
     */
    public ViewHolder setImageByUrl(int viewId, int imageRid, String url) {
        if (url.indexOf("/") == 0) {
            url = SystemConst.BASE_URL + url;
        }
        setImageResource(viewId, imageRid);
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                ImageOption.createOption(
                        imageRid,
                        imageRid,
                        imageRid,
                        false, true, true));

        return this;
    }

    /**
     * Same as the overload above with the last two parameters swapped; the order of String and int
     * decides which one is called.
     */
    public ViewHolder setImageByUrl(int viewId, String url, int imageRid) {
        if (url.indexOf("/") == 0) {
            url = SystemConst.BASE_URL + url;
        }
        setImageResource(viewId, imageRid);
        ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                ImageOption.createOption(
                        imageRid,
                        imageRid,
                        imageRid,
                        false, true, true));

        return this;
    }

    /**
     * 圆角
     *
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageByUrlAndRoundCorner(int viewId, String url) {
        // A null url leaves the view untouched, so a recycled row keeps its old image; an empty
        // string still goes to the loader.
        if (url != null) {
            if (url.indexOf("/") == 0) {
                url = SystemConst.BASE_URL + url;
            }
            setImageResource(viewId, SystemConst.LOADING_IMG);
            ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                    ImageOption.createOption(
                            SystemConst.LOADING_IMG,
                            SystemConst.EMPTY_IMG,
                            SystemConst.FAILED_IMG,
                            true, true, true));
        }
        return this;
    }

    /**
     * 设置圆角
     *
     * @param radio  半径
     * @param viewId
     * @param url
     * @return
     */
    public ViewHolder setImageByUrlAndRoundCorner(int radio, int viewId, String url) {
        // radio is passed where the other variants pass a boolean, so it goes to a createOption
        // overload that takes an int there. In the non-null branch no placeholder is set before
        // loading.
        if (url == null) {
            setImageResource(viewId, SystemConst.LOADING_IMG);
        } else {
            if (url.indexOf("/") == 0) {
                url = SystemConst.BASE_URL + url;
            }

            ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                    ImageOption.createOption(
                            SystemConst.LOADING_IMG,
                            SystemConst.EMPTY_IMG,
                            SystemConst.FAILED_IMG,
                            radio, true, true));
        }
        return this;
    }

    /**
     * The image set before loading is SystemConst.LOADING_IMG, while the loader options use
     * defaultImgId for all three states.
     */
    public ViewHolder setImageByUrlAndRoundCorner(int viewId, String url, int defaultImgId) {
        if (url != null) {
            if (url.indexOf("/") == 0) {
                url = SystemConst.BASE_URL + url;
            }
            setImageResource(viewId, SystemConst.LOADING_IMG);
            ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId),
                    ImageOption.createOption(
                            defaultImgId,
                            defaultImgId,
                            defaultImgId,
                            true, true, true));
        }
        return this;
    }

    /**
     * Static form for an ImageView outside a holder, with the same null and prefix rules as the
     * two-argument instance method.
     */
    public static void setImageByUrlAndRoundCorner(ImageView imageView, String url) {
        if (url != null) {
            if (url.indexOf("/") == 0) {
                url = SystemConst.BASE_URL + url;
            }
            imageView.setImageResource(SystemConst.LOADING_IMG);
            ImageLoader.getInstance().displayImage(url, imageView,
                    ImageOption.createOption(
                            SystemConst.LOADING_IMG,
                            SystemConst.EMPTY_IMG,
                            SystemConst.FAILED_IMG,
                            true, true, true));
        }
    }

    /**
     * No prefix for relative paths and no null check: the url goes to the loader as given.
     */
    public static void setCommonImageByUrl(ImageView imageView, String url, int defaultImageId) {
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageOption.createOption(
                        defaultImageId,
                        defaultImageId,
                        defaultImageId,
                        false, true, true));
    }

    /**
     * loadImageSync blocks the calling thread until the image is fetched or fails, and can return
     * null on failure.
     */
    public static Bitmap getBitmapByUrl(String url, int defaultImageId) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, ImageOption.createOption(
                defaultImageId,
                defaultImageId,
                defaultImageId,
                false, true, true));

        return bitmap;
    }

    /**
     * A null url throws NullPointerException at indexOf.
     */
    public static void setImageByUrlAndRoundCorner(ImageView imageView, int imageRid, String url) {
        if (url.indexOf("/") == 0) {
            url = SystemConst.BASE_URL + url;
        }

        imageView.setImageResource(imageRid);
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageOption.createOption(
                        imageRid,
                        imageRid,
                        imageRid,
                        true, true, true));
    }

    /**
     * 设置本地图片
     *
     * @param viewId
     * @param url
     * @param isLocal
     * @return
     */
    public ViewHolder setImageByUrl(int viewId, String url, boolean isLocal) {
        setImageResource(viewId, SystemConst.LOADING_IMG);
        ImageLoader.getInstance().displayImage("file://" + url, (ImageView) getView(viewId),
                ImageOption.createOption(
                        SystemConst.LOADING_IMG,
                        SystemConst.EMPTY_IMG,
                        SystemConst.FAILED_IMG,
                        false, isLocal, true));
        return this;
    }


    /**
     * Position last given by get() or a constructor.
     */
    public int getPosition() {
        return mPosition;
    }

}
