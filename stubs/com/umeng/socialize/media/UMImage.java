// Stand-in for the share SDK (not served): a share thumbnail given by a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
