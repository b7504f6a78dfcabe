/*
 * Version check response. data holds versiondata, a list of VersionData, each with url, version
 * and context. version is plain text, so callers decide how versions are compared.
 */
package com.jalbetia.chengxiaoer.bean;

import java.util.List;

/**
 * 版本信息
 */
public class GetVersionBean extends BaseObjectBean<GetVersionBean.GetVersionEntity> {

    public class GetVersionEntity {

        private List<VersionData> versiondata;

        public List<VersionData> getVersiondata() {
            return versiondata;
        }
    }

    public class VersionData {

        private String url;
        private String version;
        private String context;

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public String getContext() {
            return context;
        }
    }
}
