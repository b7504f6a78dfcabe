/*
 * List of serviced cities. data holds serarea, a list of ServerArea entries, each with said, a
 * city name and py, all as strings.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 开通服务的城市
 */
public class GetServiceAreaBean extends BaseObjectBean<GetServiceAreaBean.GetServiceAreaEntity> {

    public class GetServiceAreaEntity {

        private List<ServerArea> serarea;

        public List<ServerArea> getSerarea() {
            return serarea;
        }
    }

    public class ServerArea {

        private String said;
        private String city;
        /**
         * Stored and returned as received; nothing here transforms it.
         */
        private String py;

        public String getSaid() {
            return said;
        }

        public String getCity() {
            return city;
        }

        public String getPy() {
            return py;
        }
    }
}
