// Stand-in for the share SDK (not served): the platforms the share board offers, with the app each one goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq");

    public final String label;
    public final String packageName;

    SHARE_MEDIA(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}
