/*
 * Main screen of the app with three bottom tabs. Taps on a tab go through updateContent, which
 * swaps the visible fragment, and changeMenuStyle, which recolours the tab bar. onCreate sets up
 * the status bar, starts a service, runs the overlay-permission checks, registers a brightness
 * observer and opens the first tab. onActivityResult routes permission results and other request
 * codes to settings screens, a toast or the share SDK. The AppHelper display settings are written
 * to preferences on a first back-key press and in onDestroy.
 */
package com.velleria.yhchyb.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.module.AdCallBack;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.ActivityManager;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.BrightnessTools;
import com.velleria.yhchyb.utils.LogUtil;
import com.velleria.yhchyb.utils.RomUtils;
import com.velleria.yhchyb.utils.SystemUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends FragmentActivity {
	private String TAG = "MainActivity";
	private Context context;
	/**
	 * Menu id of the tab currently shown; updateContent overwrites it each time a tab is opened.
	 */
	private int currentId = 1;
	/**
	 * Tag of the fragment currently shown, which is also its class's simple name; null until the
	 * first tab is opened, so the first updateContent has nothing to hide.
	 */
	private String currentContentFragmentTag = null;
	private LinearLayout layMenuProEye;// 底部menu护眼
	private LinearLayout layMenuHealth;// 底部menu健康
	private LinearLayout layMenuMy;// 底部menu我的
	private TextView tvMenuHealth;// 底部menu文字健康
	private TextView tvMenuProEye;// 底部menu文字护眼  
	private TextView tvMenuMy;// 底部menu文字我的
	private ImageView imgMenuHealth;// 底部menu图表健康
	private ImageView imgMenuProEye;// 底部menu图表护眼
	private ImageView imgMenuMy;// 底部menu图表我的
	/**
	 * Created at the end of onCreate and used by onResume and onPause; once message 0 is handled
	 * it posts another every 30 seconds until onPause removes it.
	 */
	private Handler adHandler;
	private boolean canGetAD = true;// 是否可获取广告
 	private static final int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1101; 
	private static final int MY_PERMISSIONS_ALTER_VIEW_STATS = 1102;
	// 点击底部menu切换
	private View.OnClickListener menuChangeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Content is swapped before the tab bar is restyled, so a health tap can start its ad
			// after the fragment switch has been queued.
			updateContent(v.getId());
			changeMenuStyle(v.getId());
		}
	};
 
	/**
	 * Registered in onCreate on the application context and unregistered in onDestroy.
	 */
	private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
		// Fires for any change under the SCREEN_BRIGHTNESS setting, since the observer is
		// registered for descendants too, and only logs the current mode and brightness value.
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			boolean isAuto = BrightnessTools.isAutoBrightness(getContentResolver());
			int bright = getSystemBrightness();
			LogUtil.i(TAG, "bright="+bright);
			if (isAuto) {
				LogUtil.i(TAG, "手动调节亮度=" + getSystemBrightness());
			} else {
				LogUtil.i(TAG, "自动调节亮度="+getSystemBrightness());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
         
			super.onCreate(savedInstanceState);
			context = this;
			
			ActivityManager.getInstance().addActivity(this);
			// Starts the service by action string; the explicit package limits resolution to this
			// app's own components.
			Intent intent = new Intent();
			intent.setAction("com.service.MobileUseService");
			intent.setPackage(getPackageName());
			startService(intent); 
			
			// On API 21 and up the content is laid out under a transparent status bar; on API 19
			// and 20 translucent status and navigation flags are used instead, and older versions
			// keep the default bars.
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				
				getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				window.setStatusBarColor(Color.TRANSPARENT);// 通过修改window的颜色来进行状态栏的改变；
			} else if (Build.VERSION.SDK_INT >= 19) { 
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}
			
			setContentView(R.layout.applicationintroduce);
			ActionBar mActionBar = getActionBar();
			if (mActionBar != null)
				mActionBar.hide();

			// Calls the result handler directly at startup so the ROM-specific overlay-permission
			// checks run once even though no activity was started for that code.
			onActivityResult(MY_PERMISSIONS_ALTER_VIEW_STATS, 0, null);

			// Registered on the application context; onDestroy must unregister through the same
			// resolver, because the observer holds a reference to this activity.
			getApplicationContext().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, BrightnessMode);
			
			// Views must be looked up before initListener attaches click handlers to them.
			initialView();
			initListener();
			
			AppHelper.isOpenAd();
			// Opens the eye-protection tab first and records it as current; the tab bar keeps its
			// layout styling until a tab is tapped.
			currentId = R.id.lay_menu_proEye;
			changeUI(R.id.lay_menu_proEye);
			
			adHandler = new Handler() {
				public void handleMessage(Message msg) {
					this.sendEmptyMessageDelayed(0, 30 * 1000);
					
					super.handleMessage(msg);
				}
			};
		} catch (Throwable t) {  
		    t.printStackTrace();  
		}
	}

	/**
	 * Opens a tab without restyling the menu.
	 */
	private void changeUI(final int id) {
		updateContent(id);
	}

	/**
	 * Hides the current fragment, then looks up the target by its class-name tag and reuses it, or
	 * creates one if none exists. For example, the first health tap hides MainFragment and adds a
	 * new HealthFragment to R.id.fragment; a later tap back only shows MainFragment again. Only
	 * the three menu ids select a fragment. Any exception is printed and the current tag and id
	 * stay unchanged.
	 */
	public void updateContent(final int menuId) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (currentContentFragmentTag != null) { // 找出当前显示的fragment，并隐藏它
				Fragment fragment = fm.findFragmentByTag(currentContentFragmentTag);
				if (fragment != null) {
					transaction.hide(fragment);
				}
			}
			String fragmentTag = null;
			Fragment fragment = null;
			if (menuId == R.id.lay_menu_proEye) { // 护眼
				fragmentTag = MainFragment.class.getSimpleName();
				fragment = fm.findFragmentByTag(fragmentTag);
				if (fragment == null) { // 若未实例化
					fragment = new MainFragment();
				}
			} else if (menuId == R.id.lay_menu_health) { // 健康
				fragmentTag = HealthFragment.class.getSimpleName();
				fragment = fm.findFragmentByTag(fragmentTag);
				if (fragment == null) {
					fragment = new HealthFragment();
				}
			} else if(menuId==R.id.lay_menu_my){ // 我的
				fragmentTag = MyFragment.class.getSimpleName();
				fragment = fm.findFragmentByTag(fragmentTag);
				if (fragment == null) {
					fragment = new MyFragment();
				}
			}
			// An added fragment is only shown, so each tab keeps its view state; adding it a
			// second time under the same tag would create a duplicate.
			if (fragment != null && fragment.isAdded()) {
				transaction.show(fragment); // 绑定了，就显示出来。
			} else {
				transaction.add(R.id.fragment, fragment, fragmentTag); // 未加入，就加入并显示
			}
			// Allowing state loss lets a tab switch commit even after the activity state has been
			// saved, where a plain commit would throw.
			transaction.commitAllowingStateLoss(); 
			currentContentFragmentTag = fragmentTag;
			currentId = menuId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab transactions in updateContent are never put on a back stack, so switching tabs leaves no
	 * entries for this check to pop.
	 */
	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStackImmediate();
		} else {
			super.onBackPressed();
		}
	}

	private void initialView() {
		layMenuProEye = findViewById(R.id.lay_menu_proEye);
		layMenuHealth = findViewById(R.id.lay_menu_health);
		layMenuMy = findViewById(R.id.lay_menu_my);
		tvMenuHealth = findViewById(R.id.tv_menu_health);
		tvMenuProEye = findViewById(R.id.tv_menu_proEye);
		tvMenuMy = findViewById(R.id.tv_menu_my);
		imgMenuHealth = findViewById(R.id.img_menu_health);
		imgMenuProEye = findViewById(R.id.img_menu_proEye);
		imgMenuMy = findViewById(R.id.img_menu_my);
	}

	private void initListener() {
		layMenuProEye.setOnClickListener(menuChangeOnClickListener);
		layMenuHealth.setOnClickListener(menuChangeOnClickListener);
		layMenuMy.setOnClickListener(menuChangeOnClickListener);
	}
	
	/***
	 * 根据menu修改底部menu样式
	 * @param id
	 */
	private void changeMenuStyle(int id){
		// The selected tab gets its "_2" icon and the blue #48A0FB text; the other two get their
		// plain icons and grey #7a7571.
		if(R.id.lay_menu_proEye== id){
			 imgMenuProEye.setImageResource(R.drawable.tab_proeye_icon_2);
			 imgMenuHealth.setImageResource(R.drawable.tab_helth_icon);
			 imgMenuMy.setImageResource(R.drawable.tab_my_icon);
			 tvMenuHealth.setTextColor(Color.parseColor("#7a7571"));
			 tvMenuMy.setTextColor(Color.parseColor("#7a7571"));
			 tvMenuProEye.setTextColor(Color.parseColor("#48A0FB"));
		}else if(R.id.lay_menu_health== id){

			//智棱通用SDK自动缓存插屏广告
			if(AdManager.getInstance().hasAd()) {
				// Shown only when the ad manager reports an ad. The callback's onLoaded then calls
				// showFullAd, and the other callbacks ignore their events.
				AdManager.getInstance().showAd(4, MainActivity.this, new AdCallBack() {
					@Override
					public void onLoaded() {
						AdManager.getInstance().showFullAd(MainActivity.this);
					}

					@Override
					public void onShow(View view, int requestCode) {}

					@Override
					public void onClick(View view, int requestCode) {}

					@Override
					public void onClose() {}

					@Override
					public void onSkip() {}

					@Override
					public void onError(int code, String message) {}
				}, null, 0,0);
			}

			 imgMenuProEye.setImageResource(R.drawable.tab_proeye_icon);
			 imgMenuHealth.setImageResource(R.drawable.tab_helth_icon_2);
			 imgMenuMy.setImageResource(R.drawable.tab_my_icon);
			 tvMenuHealth.setTextColor(Color.parseColor("#48A0FB"));
			 tvMenuMy.setTextColor(Color.parseColor("#7a7571"));
			 tvMenuProEye.setTextColor(Color.parseColor("#7a7571"));
		}else if( R.id.lay_menu_my== id){
			 imgMenuProEye.setImageResource(R.drawable.tab_proeye_icon);
			 imgMenuHealth.setImageResource(R.drawable.tab_helth_icon);
			 imgMenuMy.setImageResource(R.drawable.tab_my_icon_2);
			 tvMenuHealth.setTextColor(Color.parseColor("#7a7571"));
			 tvMenuMy.setTextColor(Color.parseColor("#48A0FB"));
			 tvMenuProEye.setTextColor(Color.parseColor("#7a7571")); 
		}
		
		
	}
	/**
	 * 
	 * 方法功能:保存配置数据
	 */
	private void saveConfig()
	{
		// Writes the four AppHelper values to the private "setting" preferences file, each under
		// its own key.
		SharedPreferences settings = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("alpha", AppHelper.alpha);
		editor.putInt("proEyeTypeId", AppHelper.proEyeTypeId);
		editor.putInt("night_status", AppHelper.night_status);
		editor.putInt("curColor", AppHelper.curColor);
		
		// commit writes synchronously, so the values are on disk before onDestroy or the back-key
		// handling goes on.
		editor.commit();
		LogUtil.i(TAG, "SaveConfig "+"  #alpha="+AppHelper.alpha+" #proEyeType="+AppHelper.proEyeTypeId+" #curColor"+AppHelper.curColor );
	}
	/**
	 * 获取当前系统亮度
	 * 
	 * @return
	 */
	private int getSystemBrightness() {
		// Returns 0 if the brightness setting cannot be found.
		int systemBrightness = 0;
		try {
			systemBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return systemBrightness;
	}

	public void startActivity() {
	}
	
	 /**
	  * A repeat count of 0 limits the save to the first back-key event, so holding the key down
	  * does not save again for each repeat.
	  */
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	          
	        //按返回键时保存配置
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  

	        	saveConfig();
	        }  
	        // The key is always passed on, so the normal back handling still runs after the save.
	        return super.onKeyDown(keyCode, event);  
	    } 
 
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Request codes 1101 and 1102 start settings screens when a permission is missing, and 10000
	 * shows a toast. Every code except the Vivo branch of 1102 is also passed to the share SDK at
	 * the end.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("onActivityResult", requestCode+"");
		if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
			// We don't get any useful indication for whether the user
			// granted us the access, so we have to just check again.
			if (!SystemUtil.hasPermission(context)) {
				// Reopens the usage-access settings under the same code, so the screen keeps
				// coming back until SystemUtil.hasPermission returns true.
				Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
				startActivityForResult(intent, MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
			}
		} else if(requestCode==MY_PERMISSIONS_ALTER_VIEW_STATS){ 
			 
			LogUtil.i("onActivityResult", "#SystemUtil.isMIUI()=="+SystemUtil.isMIUI());
			 // The MIUI, EMUI and Vivo checks are independent, so more than one can start
			 // SettingActivity for the same result.
			 if(SystemUtil.isMIUI()){ 
				 if (!SystemUtil.hasAlertPermission(context)) {
						Intent i = new Intent(context,SettingActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				 }
			 } 
			 // indexOf must be greater than 0, so "5.0" has to appear after the start of the
			 // version string; a string that begins with "5.0" gives 0 and does not match.
			 if(RomUtils.getEmuiVersion().indexOf("5.0")>0){ 
				 if (!SystemUtil.hasAlertPermission(context)) {
						Intent i = new Intent(context,SettingActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				 }
			 }
			 
			 // On Vivo, SettingActivity opens without a permission check, and the return skips the
			 // share-SDK forwarding below.
			 if(RomUtils.isVivoRom()){
					Intent i = new Intent(context,SettingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out); 
					return;
			 }
			 
		}
		else if (requestCode == 10000) { 
			 
			// Shown for request code 10000, the code MyFragment uses when it opens AlertActivity
			// for the exit action.
			Toast.makeText(context,"攻城师正在全力以赴开发中，敬请期待",Toast.LENGTH_SHORT).show();
			 
		}   
		
		// Lets the share SDK finish callbacks that return through this activity's results.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * On MIUI, opens the settings screen on every resume until the overlay permission is granted.
	 */
	@Override
	protected void onResume() {
		if(SystemUtil.isMIUI()){ 
			 if (!SystemUtil.hasAlertPermission(context)) {
					Intent i = new Intent(context,SettingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			 }
		 } 
		
		//统计应用时间
		MobclickAgent.onResume(this);
		
		canGetAD = true;
		
		// The first ad message fires 5 seconds after resume; the handler then repeats it every 30
		// seconds.
		adHandler.sendEmptyMessageDelayed(0, 5000);
		super.onResume();
	}
 

	/**
	 * Removing message 0 stops the 30-second loop, so it runs only while the activity is in the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		canGetAD = false;
		adHandler.removeMessages(0);
		//统计应用时间
		MobclickAgent.onPause(this);
		
	}
 

	/**
	 * An intent delivered to this running instance with CLEAR_TOP set closes the activity instead
	 * of updating it.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			finish();
		}
	}

	/**
	 * Saves the settings again on the way out, so they are kept even when the back key was never
	 * pressed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i("onDestroy", "onDestroy");
		//保存配置
		saveConfig();
		canGetAD = false;
		getApplicationContext().getContentResolver().unregisterContentObserver(BrightnessMode);
	}
 

}
