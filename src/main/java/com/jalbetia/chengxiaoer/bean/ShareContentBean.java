/*
 * Holds what is shared: text, a title, a target URL and an image URL. Only the image URL is
 * altered when it is set.
 */
package com.jalbetia.chengxiaoer.bean;

import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.utils.StringUtil;

public class ShareContentBean {
    private String shareText;
    private String goUrl;
    private String imageUrl;
    private String shareTitle;


    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // A value whose first character is '/' is taken as a path and prefixed with
        // SystemConst.BASE_URL, e.g. "/img/a.png" becomes BASE_URL + "/img/a.png". "img/a.png",
        // where indexOf gives 1, and full URLs are kept as given. The emptiness check runs before
        // indexOf, and the prefix is applied only through this setter.
        if(!StringUtil.isEmptyOrNull(imageUrl)&&imageUrl.indexOf("/")==0){
            this.imageUrl = SystemConst.BASE_URL+imageUrl;
        }
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }


}
