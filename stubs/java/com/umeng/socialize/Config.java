// Stand-in for the Umeng share SDK's Config: OpenEditor is kept, the shares have no editor.
package com.umeng.socialize;

public class Config {
    public static boolean OpenEditor = true;
}
