/*
 * Models the index screen payload. IndexDataBean is typed by IndexDataEntity, which groups five
 * independent lists, one each of ActiyData, AboutData, BannerData, ClassData and EvaluateData.
 * Unlike the nested types of GetUserOrderBean or LoginBean, every nested type here is static, so
 * items can be created without an IndexDataBean instance. The item classes share the String fields
 * iscustomer, isrecommend, recimage, rectext and rectitle, each adds its own, and every value is
 * stored and returned unchanged.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

public class IndexDataBean extends BaseObjectBean<IndexDataBean.IndexDataEntity> {

    /**
     * Entry of the classdata list. imgurl and image are two separate fields: setting one never
     * updates the other. All fields are Strings and read as null until set.
     */
    public static class ClassData {
        private String cid;
        private String title;
        private String image;
        private String iscustomer;
        private String imgurl;
        private String isrecommend;
        private String recimage;
        private String rectext;
        private String rectitle;
        /**
         * This flag is called showbtn here and in BannerData but showbutton in ActiyData and
         * AboutData, so code reading it across item types must call the right getter for each
         * class.
         */
        private String showbtn;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getIscustomer() {
            return iscustomer;
        }

        public void setIscustomer(String iscustomer) {
            this.iscustomer = iscustomer;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public String getRecimage() {
            return recimage;
        }

        public void setRecimage(String recimage) {
            this.recimage = recimage;
        }

        public String getRectext() {
            return rectext;
        }

        public void setRectext(String rectext) {
            this.rectext = rectext;
        }

        public String getRectitle() {
            return rectitle;
        }

        public void setRectitle(String rectitle) {
            this.rectitle = rectitle;
        }

        public String getShowbtn() {
            return showbtn;
        }

        public void setShowbtn(String showbtn) {
            this.showbtn = showbtn;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Entry of the bannerdata list. It has the same fields as ClassData except that gourl takes
     * the place of title and imgurl. No value is converted, so an empty or null gourl is returned
     * exactly as it was set.
     */
    public static class BannerData {
        private String cid;
        private String gourl;
        private String image;
        private String iscustomer;
        private String isrecommend;
        private String recimage;
        private String rectext;
        private String rectitle;
        private String showbtn;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getGourl() {
            return gourl;
        }

        public void setGourl(String gourl) {
            this.gourl = gourl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIscustomer() {
            return iscustomer;
        }

        public void setIscustomer(String iscustomer) {
            this.iscustomer = iscustomer;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public String getRecimage() {
            return recimage;
        }

        public void setRecimage(String recimage) {
            this.recimage = recimage;
        }

        public String getRectext() {
            return rectext;
        }

        public void setRectext(String rectext) {
            this.rectext = rectext;
        }

        public String getRectitle() {
            return rectitle;
        }

        public void setRectitle(String rectitle) {
            this.rectitle = rectitle;
        }

        public String getShowbtn() {
            return showbtn;
        }

        public void setShowbtn(String showbtn) {
            this.showbtn = showbtn;
        }

    }

    /**
     * Entry of the actiydata list and the only item type with a numeric id. aid is an Integer, not
     * an int, so it is null when unset, and unboxing it in that case, e.g. int id = getAid(),
     * throws NullPointerException.
     */
    public static class ActiyData {
        private String title;
        private String image;
        private String remark;
        private String gourl;
        private String iscustomer;
        private String showbutton;
        private String isrecommend;
        private String recimage;
        private String rectext;
        private String rectitle;
        private Integer aid;
        /**
         * createtime is kept as text, so sorting by it compares characters, not times.
         */
        private String createtime;
        private String ispush;
        private String isrelease;

        public Integer getAid() {
            return aid;
        }

        public void setAid(Integer aid) {
            this.aid = aid;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getGourl() {
            return gourl;
        }

        public void setGourl(String gourl) {
            this.gourl = gourl;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIscustomer() {
            return iscustomer;
        }

        public void setIscustomer(String iscustomer) {
            this.iscustomer = iscustomer;
        }

        public String getIspush() {
            return ispush;
        }

        public void setIspush(String ispush) {
            this.ispush = ispush;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public String getIsrelease() {
            return isrelease;
        }

        public void setIsrelease(String isrelease) {
            this.isrelease = isrelease;
        }

        public String getRecimage() {
            return recimage;
        }

        public void setRecimage(String recimage) {
            this.recimage = recimage;
        }

        public String getRectext() {
            return rectext;
        }

        public void setRectext(String rectext) {
            this.rectext = rectext;
        }

        public String getRectitle() {
            return rectitle;
        }

        public void setRectitle(String rectitle) {
            this.rectitle = rectitle;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShowbutton() {
            return showbutton;
        }

        public void setShowbutton(String showbutton) {
            this.showbutton = showbutton;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * Entry of the aboutdata list. Its title and image are stored as abouttitle and aboutimage, so
     * code written against getTitle and getImage of ActiyData must use getAbouttitle and
     * getAboutimage here.
     */
    public static class AboutData {
        private String aboutimage;
        private String abouttitle;
        private String gourl;
        private String iscustomer;
        private String showbutton;
        private String isrecommend;
        private String recimage;
        private String rectext;
        private String rectitle;

        public String getIscustomer() {
            return iscustomer;
        }

        public void setIscustomer(String iscustomer) {
            this.iscustomer = iscustomer;
        }

        public String getShowbutton() {
            return showbutton;
        }

        public void setShowbutton(String showbutton) {
            this.showbutton = showbutton;
        }

        public String getAboutimage() {
            return aboutimage;
        }

        public void setAboutimage(String aboutimage) {
            this.aboutimage = aboutimage;
        }

        public String getAbouttitle() {
            return abouttitle;
        }

        public void setAbouttitle(String abouttitle) {
            this.abouttitle = abouttitle;
        }

        public String getGourl() {
            return gourl;
        }

        public void setGourl(String gourl) {
            this.gourl = gourl;
        }

        public String getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(String isrecommend) {
            this.isrecommend = isrecommend;
        }

        public String getRecimage() {
            return recimage;
        }

        public void setRecimage(String recimage) {
            this.recimage = recimage;
        }

        public String getRectext() {
            return rectext;
        }

        public void setRectext(String rectext) {
            this.rectext = rectext;
        }

        public String getRectitle() {
            return rectitle;
        }

        public void setRectitle(String rectitle) {
            this.rectitle = rectitle;
        }

    }

    /**
     * Root of the index payload. Each list is independent and stays null if its setter is never
     * called. Getters return the stored list itself, so a change made through a returned list is
     * seen by every later getter call.
     */
    public static class IndexDataEntity {

        /**
         * The field, its type ActiyData and its accessors all use the spelling actiydata; a rename
         * must change them together.
         */
        private List<ActiyData> actiydata;
        private List<AboutData> aboutdata;
        private List<BannerData> bannerdata;
        private List<ClassData> classdata;
        private List<EvaluateData> evaluatedata;

        public List<ActiyData> getActiydata() {
            return actiydata;
        }

        public void setActiydata(List<ActiyData> actiydata) {
            this.actiydata = actiydata;
        }

        public List<AboutData> getAboutdata() {
            return aboutdata;
        }

        public void setAboutdata(List<AboutData> aboutdata) {
            this.aboutdata = aboutdata;
        }

        public List<BannerData> getBannerdata() {
            return bannerdata;
        }

        public void setBannerdata(List<BannerData> bannerdata) {
            this.bannerdata = bannerdata;
        }

        public List<ClassData> getClassdata() {
            return classdata;
        }

        public void setClassdata(List<ClassData> classdata) {
            this.classdata = classdata;
        }

        public List<EvaluateData> getEvaluatedata() {
            return evaluatedata;
        }

        public void setEvaluatedata(List<EvaluateData> evaluatedata) {
            this.evaluatedata = evaluatedata;
        }

    }

    /**
     * Entry of the evaluatedata list. All four fields are Strings; evaluatedate in particular is
     * text, so ordering entries by it compares characters, not dates.
     */
    public static class EvaluateData {

        private String evaluatemsg;
        private String evaluatedate;
        private String oid;
        private String userarea;

        public String getEvaluatedate() {
            return evaluatedate;
        }

        public void setEvaluatedate(String evaluatedate) {
            this.evaluatedate = evaluatedate;
        }

        public String getEvaluatemsg() {
            return evaluatemsg;
        }

        public void setEvaluatemsg(String evaluatemsg) {
            this.evaluatemsg = evaluatemsg;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getUserarea() {
            return userarea;
        }

        public void setUserarea(String userarea) {
            this.userarea = userarea;
        }

    }

}
