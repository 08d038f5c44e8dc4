/*
 * Short alert screen for eye protection that shows a dialog layout without a title and closes
 * itself. It moves the dialog's top panel lower on the screen, and either a tap on that panel or a
 * 2-second message to prohandler finishes the activity. onDestroy removes the pending message so
 * the timer cannot act on a destroyed activity.
 */
package com.velleria.yhchyb.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.ActivityManager;
import com.velleria.yhchyb.utils.AppHelper;
import com.umeng.analytics.MobclickAgent;

public class ProEyeAlertActivity extends Activity {

	/**
	 * This instance, so a tap or the timer always closes the alert that set it.
	 */
	private Activity context;
	private static String TAG = "AlertActivity";
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
 
		setContentView(R.layout.activity_proeye_dialog_layout);
 
		context=this;
		ActivityManager.getInstance().addActivity(this);
		
		RelativeLayout relayout=findViewById(R.id.layout_dialog__top);
		 
		// Copies the panel's existing layout size and adds centring, so only the position changes.
		RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(relayout.getLayoutParams());
		
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// dip2px turns 280 dp into pixels for this screen, which pushes the centred panel down.
		param.topMargin=AppHelper.dip2px(ProEyeAlertActivity.this, 280);
		 
		relayout.setLayoutParams(param);
		
 
		 relayout.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {
 
					context.finish();
				}
			});
		 
		// 2秒后自动关闭
		prohandler.sendEmptyMessageDelayed(1001, 2000);
		
		 
	}
 
 
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		prohandler.removeMessages(1001);
	}
	 
	/**
	 * Field initializers run before onCreate, so the handler exists when onCreate posts message
	 * 1001 to it.
	 */
	Handler prohandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1001) {
				
				// If the user already tapped to close, onDestroy has removed this message.
				context.finish(); 
				// Applies the exit animation after finish; messages other than 1001 are ignored.
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out); 
			}
		}
	};
	
 
}
