/*
 * Declares the application's custom push-message permission name as a string constant.
 */
package com.jalbetia.chengxiaoer;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.jalbetia.chengxiaoer.permission.JPUSH_MESSAGE";
    }
}
