// Stand-in for the Umeng share SDK's UMImage: the image of a share, by url. The text share of
// ShareAction carries no image.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {
    }
}
