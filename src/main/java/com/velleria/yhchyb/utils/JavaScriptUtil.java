/*
 * Exposes methods to page JavaScript through @JavascriptInterface, and each one turns a call from
 * a WebView into an activity launch through the stored Context. openQQ and followWeixin start
 * their activity only when an AndroidUtil check on a package name returns true; otherwise they do
 * nothing. openBrowser accepts only http or https URLs and sets a specific browser activity when
 * one of three package checks passes. Otherwise it leaves the choice to the system.
 */
package com.velleria.yhchyb.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class JavaScriptUtil {

	private static final String TAG = "JavascriptUtil";
	
	private Context mContxt;
	
	public JavaScriptUtil(Context context){
		mContxt = context;
	}
	
	@JavascriptInterface
	public void openQQ(String qq){
		LogUtil.d(TAG, "call openQQ");
		// The number is URI-encoded so characters such as & or # cannot add extra query parameters
		// to the chat URL.
		String url = "mqqwpa://im/chat?chat_type=wpa&uin="+Uri.encode(qq);
        if(AndroidUtil.isAppExists(mContxt, "com.tencent.mobileqq")){
        	mContxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url)));
        }
	}
	
	@JavascriptInterface
	public void followWeixin(){
		LogUtil.d(TAG, "call followWeixin");
		if(AndroidUtil.isAppExists(mContxt, "com.tencent.mm")){
			Intent intent = mContxt.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			mContxt.startActivity(intent);
		}
	}
	
	@JavascriptInterface
    public void openBrowser(String path) {
        if (path == null) {
            return;
        }
        Uri uri = Uri.parse(path);
        // The scheme comparison ignores case. A URL with no scheme gives a null scheme, which
        // fails both checks, so the call is logged and dropped.
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            LogUtil.w(TAG, "openBrowser ignored non-web url");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(uri);
        // 打开方式
        if (AndroidUtil.appIsInstalled(mContxt, "com.UCMobile")) {
            // The checks run in order and the first match wins; when none match, no class is set
            // and the system resolves ACTION_VIEW to any app that can handle the URI.
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
        } else if (AndroidUtil.appIsInstalled(mContxt, "com.tencent.mtt")) {
            intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
        } else if (AndroidUtil.appIsInstalled(mContxt, "com.android.browser")) {
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        }
        mContxt.startActivity(intent);
    }
}
