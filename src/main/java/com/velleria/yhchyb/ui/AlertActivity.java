/*
 * Shows one shared dialog-styled layout in one of three forms picked by the "showType" extra: an
 * eye-rest reminder ("proEye"), an exit confirmation ("exit") or a help panel ("help"). Each form
 * is produced by toggling which panels are visible. The exit form offers two paths. One saves the
 * current AppHelper display settings, stops BackService and MobileUseService and closes every
 * activity tracked by ActivityManager. The other just sends the user to the home screen. A handler
 * compares a server-supplied version code with the installed one and shows UpdateDialog when the
 * server's code is higher.
 */
package com.velleria.yhchyb.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.service.MobileUseService;
import com.velleria.yhchyb.utils.ActivityManager;
import com.velleria.yhchyb.utils.AndroidUtil;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertActivity extends Activity {

  private static String TAG = "AlertActivity";

  /**
   * Expects msg.obj to hold the JSON response text; an empty text, or a null or missing
   * "versionCode", is ignored.
   */
  Handler checkVersionHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      String content = msg.obj.toString();

      // 服务器返回数据为空时不处理
      if (content.equals("")) {
        return;
      }

      JSONObject jsonObject = null;
      int versionCode = 0;

      try {
        jsonObject = new JSONObject(content);
        if (!jsonObject.isNull("versionCode")) {
          versionCode = jsonObject.getInt("versionCode");
        } else {
          return;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Example: a server code of 12 against an installed 11 shows the dialog; equal codes show
      // nothing.
      if (versionCode > AndroidUtil
          .getAppVersionCode(AlertActivity.this, getPackageName())) {
        new UpdateDialog(AlertActivity.this, jsonObject).show();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // 指定是否该窗口的功能 -- 取消标题
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // view 中没有系统默认的 title
    setContentView(R.layout.update_dialog_layout);
    

    // Registering here lets ActivityManager.exit() finish this activity along with the rest.
    ActivityManager.getInstance().addActivity(this);
    
    TextView updateText = findViewById(R.id.update_txt);
    Button btnOnlyOk = findViewById(R.id.btn_dialog_only_ok);
    Button btnOk = findViewById(R.id.btn_dialog_ok);

    Button btnCancel = findViewById(R.id.btn_dialog_cancel);
    Button btnHelpCancel = findViewById(R.id.btn_dialog_help_cancel);
    
    TextView contentText = findViewById(R.id.tv_dialog_content);
    
    TextView help01 = findViewById(R.id.tv_help_01);
    TextView help02 = findViewById(R.id.tv_help_02);
    TextView help03 = findViewById(R.id.tv_help_03);
    

    RelativeLayout relayDialogOk = findViewById(R.id.relay_dialog_ok);
    RelativeLayout relayCancelAndOk = findViewById(R.id.relay_dialog_cancel_and_ok);
    RelativeLayout relayHelpContent = findViewById(R.id.relay_help_content);
    RelativeLayout relayHelpCancel = findViewById(R.id.relay_dialog_help_cancel);
    RelativeLayout textLayout = findViewById(R.id.text_layout);
    RelativeLayout relayViewHead = findViewById(R.id.relay_dialog_view_head);

    // Each recognised value sets its own panel visibilities; any other value leaves the layout's
    // defaults untouched.
    String showType = getIntent().getStringExtra("showType");
    // "proEye" is the same showType value MobileUseService puts in its alert intent; this form
    // shows only the single-button row and the message text.
    if (showType.equals("proEye")) {
      relayDialogOk.setVisibility(RelativeLayout.VISIBLE);
      textLayout.setVisibility(RelativeLayout.VISIBLE);
      relayHelpContent.setVisibility(RelativeLayout.GONE);
      relayHelpCancel.setVisibility(RelativeLayout.GONE);
      relayCancelAndOk.setVisibility(RelativeLayout.GONE);

      // 显示
      contentText.setText("护眼提醒");
      updateText.setText("已经使用30分钟了，放下手机休息会儿吧，o(∩_∩)o");

    } else if (showType.equals("exit")) {
      contentText.setText("温馨提示");
      relayCancelAndOk.setVisibility(RelativeLayout.VISIBLE);
      textLayout.setVisibility(RelativeLayout.VISIBLE);
      relayHelpContent.setVisibility(RelativeLayout.GONE);
      relayHelpCancel.setVisibility(RelativeLayout.GONE);
      relayDialogOk.setVisibility(RelativeLayout.GONE);
      
      //设置高度
      RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) relayViewHead.getLayoutParams();
      para.height = AppHelper.dip2px(this, 230);
      relayViewHead.setLayoutParams(para);
      
      // 显示
      updateText.setText("完全退出将失去过滤和疲劳提醒，\n建议后台运行，为您的眼睛保驾护航");
      btnOk.setText("完全退出");
      btnCancel.setText("后台运行");

      final Activity activity = this;
      // 确定
      btnOk.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // 保存配置
          saveConfig();
          NotificationManager notificationManager = (NotificationManager) activity
              .getSystemService(Activity.NOTIFICATION_SERVICE);
          notificationManager.cancel(1);

          // 停止服务
          Intent intent = new Intent(activity, BackService.class);
          // Stopping MobileUseService triggers its onDestroy, which unregisters its broadcast
          // receiver, so no usage tracking or reminders continue after a full exit.
          stopService(intent);

          Intent mobileUseIntent = new Intent(activity, MobileUseService.class);
          stopService(mobileUseIntent);

          // 关闭所有activity
          ActivityManager.getInstance().exit();

        }
      });

      // 取消
      btnCancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // 回到桌面
          Intent home = new Intent(Intent.ACTION_MAIN);
          home.addCategory(Intent.CATEGORY_HOME);
          startActivity(home);
          AlertActivity.this.finish();
        }
      });

    } else if (showType.equals("help")) {
      contentText.setText("解决办法");
      relayDialogOk.setVisibility(RelativeLayout.GONE);
      relayCancelAndOk.setVisibility(RelativeLayout.GONE);
      textLayout.setVisibility(RelativeLayout.GONE);
      relayHelpContent.setVisibility(RelativeLayout.VISIBLE);
      relayHelpCancel.setVisibility(RelativeLayout.VISIBLE);

    }

    // 设置居中
    RelativeLayout view = findViewById(R.id.layout_dialog__top);
    // Built from the current params so width and height carry over while the centring rule is
    // added.
    RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
        view.getLayoutParams());
    layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    layParams.topMargin = AppHelper.dip2px(this, 280);
    view.setLayoutParams(layParams);

    final Activity activity = this;
    // Closes the dialog with no other effect.
    btnOnlyOk.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        AlertActivity.this.finish();

      }
    });

    btnHelpCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        AlertActivity.this.finish();
        // Called after finish so the help panel leaves with the custom enter and exit animations.
        activity.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
      }
    });
    
    // Each help entry opens WebViewActivity with a fixed page address in the "showUrl" extra and
    // leaves this dialog open underneath.
    help01.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        
        Intent intent = new Intent(AlertActivity.this,WebViewActivity.class);
        intent.putExtra("showUrl", "http://service.example:8088/TvService/hyb/app_help.html");
        startActivity(intent);
      }
    });
    
    
    help02.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AlertActivity.this,WebViewActivity.class);
        intent.putExtra("showUrl", "http://service.example:8088/TvService/hyb/app_help_02.html");
        startActivity(intent);
      }
    });
    
    help03.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(AlertActivity.this,WebViewActivity.class);
        intent.putExtra("showUrl", "http://service.example:8088/TvService/hyb_FeedBack.html");
        startActivity(intent);
      }
    });

  }

  public void update() {
    int versionCode = AndroidUtil.getAppVersionCode(this, getPackageName());
    String versionName = AndroidUtil.getAppVersion(this, getPackageName());
  }

  private void saveConfig() {

    // Written to the "setting" preferences with commit, which writes synchronously, so the values
    // are stored before the services stop and the activities close.
    SharedPreferences preferences = getSharedPreferences("setting",
        Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt("alpha", AppHelper.alpha);
    editor.putInt("proEyeTypeId", AppHelper.proEyeTypeId);
    editor.putInt("night_status", AppHelper.night_status);
    editor.putInt("curColor", AppHelper.curColor);
    editor.commit();
    LogUtil.i(TAG, "SaveConfig  " + " #alpha=" + AppHelper.alpha + " #proEyeType="
        + AppHelper.proEyeTypeId + " #curColor" + AppHelper.curColor);
  }
  
  @Override
  public void onResume() {
      // The analytics onResume and onPause calls stay paired so that the time spent on this page
      // is recorded.
      super.onResume(); //统计页面
      //友盟统计
      MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {
      super.onPause();    //统计时长
      //友盟统计
      MobclickAgent.onPause(this);
}
}
