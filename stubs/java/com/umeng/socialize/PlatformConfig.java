// Stand-in for the Umeng share SDK's PlatformConfig: shares go through the system chooser, so
// no platform keys are needed.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
