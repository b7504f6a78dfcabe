/*
 * Response classes for the address list. The wrapper's data holds an AddressEntity, whose
 * adressdata list carries one AddressData per saved address. The classes have getters and no
 * setters, so instances are only read. Every field is a String, including the coordinates and the
 * default flag.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 收货地址
 */
public class AddressBean extends BaseObjectBean<AddressBean.AddressEntity> {

    /**
     * A non-static inner class, so each instance belongs to an enclosing AddressBean.
     */
    public class AddressEntity {

        private List<AddressData> adressdata;

        public List<AddressData> getAdressdata() {
            return adressdata;
        }
    }

    public class AddressData {

        private String recipient;
        private String rectell;
        private String province;
        private String city;
        private String area;
        private String adress;
        /**
         * "1"为默认地址
         */
        private String isdefault;
        private String adressid;
        /**
         * lat and lon are kept as text and must be parsed before any numeric use.
         */
        private String lat;
        private String lon;

        public String getRecipient() {
            return recipient;
        }

        public String getRectell() {
            return rectell;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getAdress() {
            return adress;
        }

        public String getIsdefault() {
            return isdefault;
        }

        public String getAdressid() {
            return adressid;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }
    }
}
