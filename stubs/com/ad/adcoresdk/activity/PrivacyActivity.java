// Stand-in for the ad SDK (not rebuilt): its privacy consent and contact dialogs, as plain AlertDialogs
// (static methods only, no activity to declare).
package com.ad.adcoresdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.ad.adcoresdk.tools.SharedPreferencesTools;

public class PrivacyActivity {
    public static void showPrivacyDialog(Activity activity) {
        showPrivacyDialog(activity, null);
    }

    public static void showPrivacyDialog(final Activity activity, final View.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后继续使用。我们仅在本机保存您的使用设置和用眼时长。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesTools.setIsShowPrivacyDialog(activity, false);
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static void showContactDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("联系我们")
                .setMessage("如有问题或建议，请通过应用市场的评论与我们联系。")
                .setPositiveButton("确定", null)
                .show();
    }
}
