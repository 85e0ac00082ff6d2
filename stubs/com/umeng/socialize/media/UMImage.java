// Stand-in for Umeng share's UMImage: a share picture from a resource or a web address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String imageUrl;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.imageUrl = null;
    }

    public UMImage(Context context, String imageUrl) {
        this.resId = 0;
        this.imageUrl = imageUrl;
    }
}
