/*
 * Shared static state and helpers for the screen color filter. The current filter color and open
 * status live in public static fields that changeColor and setOpenStatus update, while the
 * first-launch and status flags persist in the "setting" SharedPreferences file. Daily usage
 * durations are stored per date in the user_useTime_Info table through one cached DBHelper:
 * saveEveryDayHour looks up the date's row with getUseTimeInfoByDate, inserts or updates it, then
 * closes the helper. The remaining methods convert dp to pixels, place a RelativeLayout below the
 * status bar, build the Monday-to-Sunday date strings of a week, and turn millisecond durations
 * into hours or percentages.
 */
package com.velleria.yhchyb.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.ui.SystemBarTintManager;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppHelper {

	public static int proEyeTypeId = 0;//护眼的类型 0早晨，1下午，2夜间，3凌晨
	public static boolean isFirst = false;
	public static int alpha = 0;
	public static int night_status = 0; // 0闭眼，1睁眼，2夜晚，3体验
	public static int curColor; // 当前颜色的选择
	public static String colorText;
	/**
	 * Components of the current filter color, each 0 to 255, written only by changeColor; every
	 * defined color has blue 0.
	 */
	public static int red;
	public static int green;
	public static int blue = 0;

	//颜色的定义
	public static final int colorGreenRed = 155;
	public static final int colorGreenGreen = 210;
	public static final int colorGreenBlue = 0;

	public static final int colorYellowRed = 238;
	public static final int colorYellowGreen = 210;
	public static final int colorYellowBlue = 0;

	public static final int colorRedRed = 241;
	public static final int colorRedGreen = 94;
	public static final int colorRedBlue = 0;

	public static final int colorRecRed = 237;
	public static final int colorRecGreen = 162;
	public static final int colorRecBlue = 0;

	public static final int colorBlackRed = 0;
	public static final int colorBlackGreen = 0;
	public static final int colorBlackBlue = 0;


	public static DBHelper dBHelper = null;

	/**
	 * Creates the helper once, with the context of the first caller, and returns that same object
	 * on every later call; later contexts are ignored.
	 */
	public static DBHelper getDBHelperInstance(Context context) {
		if (dBHelper == null) {
			dBHelper = new DBHelper(context);
		}
		return dBHelper;
	}

	/**
	 * Closes the shared helper but keeps it in dBHelper, so the next getDBHelperInstance call
	 * hands back the same object rather than a new one.
	 */
	public static void closeDb() {
		if (dBHelper != null)
			dBHelper.close();
	}

	/**
	 * Reads the "isFirst" flag from the "setting" preferences; it stays false until
	 * updateAppIsFirstFlag has stored true.
	 */
	public static boolean getAppIsFirstOpen(Context context) {
		SharedPreferences preferenes = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		return preferenes.getBoolean("isFirst", false);
	}

	/**
	 * commit writes synchronously, so a getAppIsFirstOpen call made right after already sees true.
	 */
	public static void updateAppIsFirstFlag(Context context) {
		SharedPreferences preferenes = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferenes.edit();
		editor.putBoolean("isFirst", true);
		editor.commit();
	}

	/**
	 * Keeps night_status and the persisted "night_status" value equal. This class never reloads
	 * the static field from preferences, so the field reflects only calls made since the process
	 * started.
	 */
	public static void setOpenStatus(Context context, int status) {
		AppHelper.night_status = status;
		SharedPreferences preferenes = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferenes.edit();
		editor.putInt("night_status", status);
		editor.commit();
	}

	/**
	 * curColor is set for any id, but the color fields and colorText change only for the five
	 * listed layout ids; any other id keeps the previous color. For R.id.lay_color_yellow the
	 * result is red 238, green 210, blue 0.
	 */
	public static void changeColor(int id) {
		curColor = id;
		if (id == R.id.lay_color_reconmend) {
					red = colorRecRed;
					green = colorRecGreen;
					blue = colorRecBlue;
					colorText = "推荐色：顺应生物钟的光线变化，调节人体技能";
		} else if (id == R.id.lay_color_yellow) {
					red = colorYellowRed;
					green = colorYellowGreen;
					blue = colorYellowBlue;
					colorText = "黄色：模拟蓝光眼镜效果，蓝光敏感者首选";
		} else if (id == R.id.lay_color_black) {
					red = colorBlackRed;
					green = colorBlackGreen;
					blue = colorBlackBlue;
					colorText = "黑色：极限低亮度，无色差，适合追剧/游戏";
		} else if (id == R.id.lay_color_green) {
					red = colorGreenRed;
					green = colorGreenGreen;
					blue = colorGreenBlue;
					colorText = "绿色：人眼细胞对绿光敏感，强光下使用不费眼";
		} else if (id == R.id.lay_color_red) {
					red = colorRedRed;
					green = colorRedGreen;
					blue = colorRedBlue;
					colorText = "红色：促进褪黑素分泌，晚间使用可助睡眠";
		}

	}


	/**
	 * The cast drops the fraction of the float result: 10 dip at density 1.5 gives 15, and -25 dip
	 * at density 2 gives -50.
	 */
	public static int dip2px(Context context, float dip_value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip_value,
				context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension by name; returns 0 when no such resource
	 * id is found.
	 */
	public static  int getStatusBarHeight(Context context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	
	
	/**
	* 功    能：设置系统bar
	* @param activity
	 */
	public static void initSystemBar(View rootFragment,Activity activity,int viewId,int paddingTop){
		// From API 19 the status bar is tinted with sys_bar_color; below that, paddingTop is
		// replaced by -25. In both cases the view viewId gets a top margin of status bar height
		// plus paddingTop converted to pixels, e.g. 72 px plus 0 dip gives 72 px. That view must
		// be a RelativeLayout whose layout params are RelativeLayout.LayoutParams.
		if (Build.VERSION.SDK_INT >= 19) {
			 SystemBarTintManager tintManager = new SystemBarTintManager(activity);
	            tintManager.setStatusBarTintEnabled(true);
	            tintManager.setStatusBarTintResource(R.color.sys_bar_color);
	            
	           
	    } else {
	    	paddingTop = -25;
	    }
		
		LogUtil.i("sysBar", ""+Build.VERSION.SDK_INT);
		
		RelativeLayout actBar = rootFragment.findViewById(viewId);
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)actBar.getLayoutParams();
	    lp.setMargins(0,AppHelper.getStatusBarHeight(activity)+AppHelper.dip2px(activity, paddingTop), 0, 0);
	    actBar.setLayoutParams(lp);
	}

	/**
	 * Shared yyyy-MM-dd formatter that produces the seven strings of dateToWeek.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 存储每天的护眼记录
	 */

	public static void saveEveryDayHour(String date, String eyeType, long hour, Context context) {

		// If the date already has a row, its four stored durations are copied into values and only
		// the eyeType column is then replaced, so eyeType must name one of those columns; the
		// update matches that row by _id. A new row gets only create_date and eyeType.
		// getUseTimeInfoByDate runs on the same shared helper before the write, and closeDb at the
		// end closes it for every user of getDBHelperInstance.
		SQLiteDatabase db = getDBHelperInstance(context).getReadableDatabase();
		// ContentValues : 封装值
		ContentValues values = new ContentValues();
		values.put("create_date", date);
		UseTimeInfo info = getUseTimeInfoByDate(date,context);
		if (info == null) {
			values.put(eyeType, hour);
			// 存储values
			db.insert("user_useTime_Info", "0", values);
		} else {
			values.put("dayHour", info.getDayHour());
			values.put("dawnHour", info.getDawnHour());
			values.put("nightHour", info.getNightHour());
			values.put("totalHour", info.getTotalHour());
			values.put(eyeType, hour);
			db.update("user_useTime_Info", values, "_id=?",
					new String[] { String.valueOf(info.get_id()) });
		}
		closeDb();
		LogUtil.i("saveEveryDayHour", "success");
	}

	/**
	 * Returns null when no row has this date. If several rows share the date, the fields of the
	 * last row read win. Durations are read as int.
	 */
	public static UseTimeInfo getUseTimeInfoByDate(String date,Context context){
		DBHelper dbHelper = getDBHelperInstance(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user_useTime_Info", new String[] { "_id",
				"dayHour", "dawnHour", "nightHour", "totalHour" }, "create_date=?",
				new String[] { date }, null, null, null);
		int id = 0;
		UseTimeInfo info = null;
		while (cursor.moveToNext()) {
			info = new UseTimeInfo();
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			info.set_id(id);
			info.setDate(date);
			info.setDawnHour(cursor.getInt(cursor.getColumnIndex("dawnHour")));
			info.setDayHour(cursor.getInt(cursor.getColumnIndex("dayHour")));
			info.setNightHour(cursor.getInt(cursor.getColumnIndex("nightHour")));
			info.setTotalHour(cursor.getInt(cursor.getColumnIndex("totalHour")));
		}
		cursor.close();

		LogUtil.i("getIdByDate", "#id=" + null);
		return info;
	}



	/**
	 * 功 能：每周日期转换
	 *
	 * @return List<String>
	 */
	public static List<String> dateToWeek(Date date) {
		// getDay gives 0 for Sunday, which counts as the seventh day, so the list always runs
		// from this week's Monday to its Sunday. For a Wednesday, b = 3 and the first entry is the
		// Monday two days earlier.
		int b = date.getDay() == 0 ? 7 : date.getDay();
		List<String> list = new ArrayList<String>();
		// Both products stay within int range: at most 7 × 86,400,000 = 604,800,000 ms.
		Long fTime = date.getTime() - b * 24 * 3600000;
		for (int i = 1; i <= 7; i++) {
			Date time = new Date();
			time.setTime(fTime + (i * 24 * 3600000));
			list.add(i - 1, format.format(time));
		}
		return list;
	}
	
	/**
	 * The percentage uses only the raw millisecond values; the hour figures are just logged. Long
	 * division truncates, so 1 of 3 gives 33 and 2 of 3 gives 66.
	 */
	public static int getPercentage(long num1,long numTwo){
		LogUtil.i("getPercentage", " #num1="+num1+"  #numTwo="+numTwo);
		float timeOne = longChangeToHours(num1);
		float timeTow = longChangeToHours(numTwo);
		// A numTwo under 1 ms gives 0, so the division below never divides by zero.
		if(numTwo<1){
			return 0;
		}
		LogUtil.i("getPercentage", " #timeOne="+timeOne+"  #timeTow="+timeTow);
		int c;
		NumberFormat numberFormat = NumberFormat.getInstance();
		// 设置精确到小数点后0位
		numberFormat.setMaximumFractionDigits(0);
		String percent = numberFormat.format(num1 * 100 / numTwo);
		System.out.println("num1和num2的百分比为:" + percent + "%");
		c = Integer.parseInt(percent);
		return c;
	}
	
	/**
	 * @Description:  毫秒转小时
	 */
	public static float longChangeToHours(long time) {
		// Leftover seconds are dropped first. A whole number of hours divides exactly (120 min
		// gives 2.0). Otherwise the result is (minutes / 30 + 1) / 2, so 10 min gives 0.5, 75 min
		// gives 1.5 and 90 min gives 2.0.
		Integer minutes = (int) (time / 1000 / 60);
		int mm = minutes % 60;
		float countTime = minutes;
		if (mm == 0) {
			countTime = countTime / 60;
		} else {
			countTime = (float) ((minutes / 30) + 1) / 2;
		}
		return countTime;
	}
	
	/**
	 * Rounds a part hour up: 60 min gives 1, 59 min gives 1, 61 min gives 2, under 1 min gives 0.
	 */
	public static int longchangeToHourByOne(long time) {
		Integer minutes = (int) (time / 1000 / 60);
		int countTime = minutes / 60;
		if (minutes % 60 != 0) {
			countTime += 1;
		}
		return countTime;
	}

	public static void main(String[]args){
	}

	/**
	 * Both dates become yyyyMMdd integers, which sort like the dates because every field has a
	 * fixed width. The result is true only on days strictly after the cutoff literal.
	 */
	public static boolean isOpenAd(){
		boolean booean = false;
		int date = Integer.parseInt("2018-11-01".replace("-","").toString());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if(Integer.parseInt( sdf.format(new Date()))> date){
			booean = true;
		}
		return booean;
	}
	
}
