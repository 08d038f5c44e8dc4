/*
 * Holds string constants for third-party app ids and keys, a channel and a share URL, grouped in
 * the nested Part3 interface.
 */
package com.velleria.yhchyb.config;

public class AppConstant {

    public interface Part3 {
        String WX_APPID = "YOUR_WX_APPID";
        String WX_KEY = "YOUR_WX_KEY";
        String QQ_APPID = "YOUR_QQ_APPID";
        String QQ_KEY = "YOUR_QQ_KEY";
        String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
        String UMENG_CHANNEL = "";
        String SHARE_URL = "http://www.baidu.com";
    }

}
