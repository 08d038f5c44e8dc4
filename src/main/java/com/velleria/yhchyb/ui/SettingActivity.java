package com.velleria.yhchyb.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.ActivityManager;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.LogUtil;
import com.velleria.yhchyb.utils.RomUtils;
import com.velleria.yhchyb.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Guide screen asking the user to grant the alert permission, with one guide image chosen by ROM.
 * On resume it closes itself once SystemUtil.hasAlertPermission reports true, except on Vivo ROMs,
 * where only the close icon ends it.
 */
public class SettingActivity extends Activity{
    private String TAG = "SettingActivity";
    /**
     * Holds the most recently created instance; onResume passes it to hasAlertPermission.
     */
    private static Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //是否显示标题
        setContentView(R.layout.setting_dialog_layout);
        context = this;
        ActivityManager.getInstance().addActivity(this);
        LogUtil.i(TAG, "onCreate");

        TextView tvGo = findViewById(R.id.tv_dialog_bottom_content);
        ImageView imgClose = findViewById(R.id.img_set_close);
        RelativeLayout layout = findViewById(R.id.layout_dialog__top);

        // Copies the current params so the rule and margin below change only the position of the
        // top block, not its size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Exactly one guide image is left visible. Vivo reuses img_oppo and is the only branch
        // that shows the close icon, because onResume never finishes the screen on Vivo.
        if (SystemUtil.isMIUI()) {
            findViewById(R.id.img_miui).setVisibility(View.VISIBLE);
            findViewById(R.id.img_emui).setVisibility(View.GONE);
            findViewById(R.id.img_oppo).setVisibility(View.GONE);
        } else if (RomUtils.isVivoRom()) {
            findViewById(R.id.img_oppo).setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.VISIBLE);
            findViewById(R.id.img_miui).setVisibility(View.GONE);
            findViewById(R.id.img_emui).setVisibility(View.GONE);
        } else {
            findViewById(R.id.img_miui).setVisibility(View.GONE);
            findViewById(R.id.img_emui).setVisibility(View.VISIBLE);
            findViewById(R.id.img_oppo).setVisibility(View.GONE);
        }
        params.topMargin = AppHelper.dip2px(this, 180);
        layout.setLayoutParams(params);

        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertSetting();
            }
        });

        imgClose.setOnClickListener(closeOncClickListener);

    }

    View.OnClickListener closeOncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingActivity.this.finish();
        }
    };

    /**
     * Back is consumed here without reaching the default handling, so it never closes this screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Vivo opens the general Settings screen. Every other ROM opens this app's own details page,
     * addressed by a "package:" URI.
     */
    public  void showAlertSetting(){
        if (RomUtils.isVivoRom()) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }else {
            Uri uri = Uri.parse("package:" + getPackageName());
            Intent  intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        LogUtil.i("settingACT", "onResume");
        // This runs every time the user comes back from settings, so the screen disappears as soon
        // as the permission is present.
        if(SystemUtil.hasAlertPermission(context) && !RomUtils.isVivoRom()){
            SettingActivity.this.finish();
        }
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Every close path, including the one in onResume, goes through here and plays the same exit
     * animation. The transition must be set right after super.finish().
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }


}
