package com.velleria.yhchyb.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.adcoresdk.activity.PrivacyActivity;
import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.manager.AssetsConfig;
import com.ad.adcoresdk.manager.RHTcAgent;
import com.ad.adcoresdk.module.AdCallBack;
import com.ad.adcoresdk.tools.Lg;
import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.ad.adcoresdk.tools.ToolUtil;
import com.velleria.yhchyb.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

/**
 * Splash screen. After an optional privacy dialog it requires the overlay and write-settings
 * permissions, then starts the ad SDK, shows a splash ad and moves on to MainActivity.
 */
public class WelComeActivity extends Activity {

    private TextView skipView;
    private String skipText = "%s 跳过";
    private RelativeLayout adsParent;
    private FrameLayout mSplashContainer;
    private ViewGroup container;
    private final static String[] VIDEO_PERMISSIONS = {
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
    };
    private static final int VIDEO_PERMISSIONS_CODE = 1;

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                //反射获取方法
                final Class<?> activityCompat = Class.forName("android.support.v4.app.ActivityCompat");
                final Method requestPermissions = activityCompat.getMethod(
                        "requestPermissions", Context.class, String[].class, Integer.TYPE);
                //调用静态方法，不需要传o(obj)
                requestPermissions.invoke(null, this, VIDEO_PERMISSIONS, VIDEO_PERMISSIONS_CODE);
            } catch (final Throwable ignored) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VIDEO_PERMISSIONS_CODE) {
            // A cancelled request delivers empty arrays, so neither the dialog nor a toast
            // appears.
            if (grantResults.length == VIDEO_PERMISSIONS.length) {
                for (final int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        showDialog();
                        Toast.makeText(this, "请求权限被拒绝", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(this, "已授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage("XXXXXXXXXXXXXXX，是否去设置？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToAppSetting();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        skipView = findViewById(R.id.skip_view);
        adsParent = findViewById(R.id.adsRl);
        mSplashContainer = findViewById(R.id.splash_container);
        // Same view as mSplashContainer.
        container = findViewById(R.id.splash_container);

        RHTcAgent.onPageStart(this);

        AssetsConfig.init(this);

        ToolUtil.getClipData(this);

    }

    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            next();
        }
    };

    private void next() {
        // Clears every pending message and fallback runnable so MainActivity starts only once,
        // whichever of ad close, skip or timeout fires first.
        mHandler.removeCallbacksAndMessages(null);
        skipView.removeCallbacks(delayRunnable);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Message 0 comes from onResume. 100 and 101 are not sent in this class; the
                // handler is handed to AdManager.init.
                switch (msg.what) {
                    case 0: {
                        init();
                    }
                    break;
                    case 100: {
                        // Splash ad for slot 3 goes into mSplashContainer. An ad error falls back
                        // to moving on after 3 s.
                        AdManager.getInstance().showAd(3, WelComeActivity.this, new AdCallBack() {

                            @Override
                            public void onLoaded() {
                            }

                            @Override
                            public void onError(int code, String message) {
                                delayNext();
                            }

                            @Override
                            public void onShow(View parent, int types) {
                            }

                            @Override
                            public void onClick(View parent, int types) {
                            }

                            public void onClose() {
                                next();
                            }

                            @Override
                            public void onSkip() {
                                next();
                            }
                        }, mSplashContainer, 0, 0);

                        // Upper bound: if the ad never closes or skips, delayRunnable moves on
                        // after 8000 ms.
                        skipView.postDelayed(delayRunnable, 8 * 1000);
                    }
                    break;
                    case 101:
                        delayNext();
                        break;
                }
            } catch (Throwable e) {
                Lg.e(e);
                // Any failure while handling a message still leads to MainActivity after 3 s.
                delayNext();
                Lg.e(e);
            }
            super.handleMessage(msg);
        }
    };

    public boolean canJump = true;


    public void delayNext() {
        skipView.postDelayed(delayRunnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void init() {
        // Each return leaves the splash waiting. When the user comes back, onResume sends message
        // 0 again and these checks rerun, so the ads start only once both permissions are granted.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }
        //初始化广告
        skipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager.getInstance().init(getApplicationContext(), mHandler);

                    // With no ad, the container is hidden. Moving on still depends on the handler
                    // receiving a message.
                    if (!AdManager.getInstance().hasAd()) {
                        mSplashContainer.setVisibility(View.GONE);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 300);

    }

    boolean showingPrivacyDialog = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The privacy dialog appears only when the flag is set and ToolUtil.ourRelease is false.
        // showingPrivacyDialog stops repeated resumes from stacking dialogs, and the callback
        // continues the flow after 500 ms.
        if (!ToolUtil.ourRelease && SharedPreferencesTools.getIsShowPrivacyDialog(getApplicationContext())) {
            //隐私提示框：必须回调，否则进不到主界面
            if (!showingPrivacyDialog) {
                showingPrivacyDialog = true;

                PrivacyActivity.showPrivacyDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showingPrivacyDialog = false;
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                });
            }
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed, so the splash cannot be left with the Back key.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
