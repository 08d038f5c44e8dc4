/*
 * Static helpers over Android system services. They record the install channel and a device id in
 * Preference, query PackageManager about this and other packages, check network and telephony
 * state, and inspect running processes. initManifest saves a channel string from manifest
 * metadata, and initChannel parses a number from the "channel" asset into Preference. getUUID
 * prefers the id in Preference, falls back to a file under the external Download folder, and only
 * then creates a new one; it writes the id to both places, so a cleared preference is refilled
 * from the file. Most package lookups turn NameNotFoundException into a default value instead of
 * throwing.
 */
package com.velleria.yhchyb.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class AndroidUtil {
	private static final String TAG = "AndroidUtil";

	/**
	 * A null context returns without saving anything. Otherwise "" is saved when the package
	 * lookup fails or there is no metadata bundle. With a bundle present, getString returns null
	 * when the channel key is absent, and that null is what gets saved.
	 */
	public static void initManifest(Context context) {
		if (context == null) {
			return;
		}

		String chanle = "";
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				ApplicationInfo appinfo = pm.getApplicationInfo(
						context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appinfo != null && appinfo.metaData != null)
					chanle = appinfo.metaData.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		Preference.saveChannel(chanle);
	}

	/**
	 * The asset must hold only the digits of an integer: "12" saves 12. Text such as "12\n" makes
	 * parseInt throw NumberFormatException, which the IOException catch does not handle, so it
	 * reaches the caller. A missing asset is only printed.
	 */
	public static void initChannel(Context context) {
		try {
			InputStream is = context.getAssets().open("channel");
			int size = is.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			String tmp = new String(buffer);
			int means = Integer.parseInt(tmp);
			Preference.saveInviteId(means);
			LogUtil.d(TAG, "initChannel " + tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void openAppByPackage(Context context, String pacckageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// For a package with no launcher activity this is null and startActivity throws, which
			// the empty catch swallows.
			Intent openAppIntent = packageManager
					.getLaunchIntentForPackage(pacckageName);
			context.startActivity(openAppIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 是否为已登记的
	 * @param needForce
	 *            未使用
	 */
	public static boolean isRegistForApp(boolean needForce) {
		// Any stored uid above 0 counts as registered; a uid of 0 or below does not.
		return Preference.getAppUid() > 0;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an Application or Service, start
	 * the viewer. The archive MIME type routes the file URI to the package installer.
	 */
	public static void startInstallApk(Context context, String path) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Returns this app's own ApplicationInfo with its metadata bundle loaded, or null when the
	 * lookup throws.
	 */
	public static ApplicationInfo getAppInfo(Context context) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appInfo;
	}

	/**
	 * Collapses the active network to two answers: TYPE_WIFI only when the active network is
	 * Wi-Fi, and TYPE_MOBILE for everything else, including no active network at all. A
	 * TYPE_MOBILE result therefore does not mean a mobile link is up.
	 */
	public static int getWifiStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			final NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					return ConnectivityManager.TYPE_WIFI;
				}
			}
		}
		return ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isWifiConnect(Context context) {
		return getWifiStatus(context) == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * A null context gives "Unknown"; otherwise the radio's current data network type is turned
	 * into a name by getNetworkTypeName.
	 */
	public static String getCurrentNetworkType(Context context) {
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = tm.getNetworkType();
			return getNetworkTypeName(networkType);
		}
		return "Unknown";
	}

	/**
	 * Returns only the language code of the configuration's primary locale, such as "en" or "zh",
	 * without the country.
	 */
	public static String getLocalLanguage(Context context) {
		String lang = context.getResources().getConfiguration().locale
				.getLanguage();
		return lang;
	}

	/**
	 * The IMSI's leading five digits pick a group: 46000, 46002 and 46007 give 1; 46001 and 46006
	 * give 2; the five prefixes in the last test give 3; null or any other prefix gives 0. For
	 * "460011234567890", startsWith("46001") matches, so the result is 2.
	 */
	public static int getUserType(String iMSI) {
		int userType = 0;

		if (iMSI == null)
			return 0;

		if (iMSI.startsWith("46000") || iMSI.startsWith("46002")
				|| iMSI.startsWith("46007"))
			userType = 1;
		else if (iMSI.startsWith("46001") || iMSI.startsWith("46006"))
			userType = 2;
		else if (iMSI.startsWith("46003") || iMSI.startsWith("46004")
				|| iMSI.startsWith("46005") || iMSI.startsWith("46099")
				|| iMSI.startsWith("46011"))
			userType = 3;

		return userType;
	}

	/**
	 * 获取指定包名APP的版本
	 */
	public static String getAppVersion(Context context, String packageName) {
		// Returns "1.0.0" when the package is not installed; an installed package without a
		// versionName returns null.
		PackageManager manager = context.getPackageManager();
		String version = "1.0.0";
		try {
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return version;
	}

	/**
	 * 获取指定包名APP的versionCode;
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		// Returns 0 when the package is not installed, so any positive code compared against it
		// counts as newer.
		PackageManager manager = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	/*
	 * 获取SDK版本
	 */
	public static int getCurrentSdkVersion() {
		// Build.VERSION.SDK holds the API level as text, so "29" parses to 29, the same number as
		// Build.VERSION.SDK_INT.
		return Integer.valueOf(Build.VERSION.SDK);
	}

	/**
	 * 功 能：检查网络是否可用
	 *
	 * @return true:已连接 false：未连接
	 */
	public static boolean isNetworkConnected(Context context) {
		// True for any connected network type, Wi-Fi or mobile. False when there is no active
		// network or it is still connecting.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * 功 能：检测包是否存在应用了
	 */
	public static boolean appIsInstalled(Context context, String targetPackage) {
		// 获取包信息
		PackageInfo packageInfo = null;
		// The lookup with flags 0 only asks whether the package exists; NameNotFoundException
		// leaves packageInfo null, which yields false.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					targetPackage, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 判断包是否存在
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 判断app是否处于前台运行
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return 指定包名的app是否处于前台运行
	 */
	public static boolean isAppTopActive(final Context context, String packageName) {

		// Above API 20, a foreground process matches only through the first entry of its pkgList,
		// so a process listing {"a", "b"} matches "a" but not "b". When no foreground process
		// matches, the method falls through to the top task from getRunningTasks(1). Since API 21
		// that list is not complete and holds at least the caller's own tasks.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);        // 获取应用程序管理器
		if (Build.VERSION.SDK_INT > 20) {
			List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					if (process.pkgList.length > 0) {
						if (process.pkgList[0].equals(packageName)) {
							return true;
						}
					}
				}
			}
		}
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		return list.size() > 0 && list.get(0).topActivity.getPackageName().equals(packageName);
	}


	/**
	 * 判断app是否存活
	 *
	 * @param context     上下文
	 * @param packageName 包名
	 * @return app是否存活
	 */
	public static boolean appIsRunning(final Context context, final String packageName) {
		// Up to API 20, it checks the top and base activity of the 20 most recent tasks. Later, it
		// checks every package of each process at IMPORTANCE_FOREGROUND, so a process running only
		// in the background does not count. Any exception from these system calls gives false.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);        // 获取应用程序管理器
		try {
			if (Build.VERSION.SDK_INT <= 20) {
				List<ActivityManager.RunningTaskInfo> runningTaskList = am.getRunningTasks(20);
				for (ActivityManager.RunningTaskInfo taskInfo : runningTaskList) {
					if (taskInfo.topActivity.getPackageName().equals(packageName)
							|| taskInfo.baseActivity.getPackageName().equals(packageName)) {
						return true;
					}
				}
			} else {
				List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						if (process.pkgList.length > 0) {
							for (int i = 0; i < process.pkgList.length; i++)
								if (process.pkgList[i].equals(packageName)) {
									return true;
								}
						}
					}
				}

			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 功 能：检查App是否已经安装
	 *
	 * @param appPackageName  应用包名
	 */
	public static boolean isAppExists(Context context, String appPackageName){
		// Tries MATCH_DIRECT_BOOT_UNAWARE first and then GET_ACTIVITIES; only when both lookups throw
		// NameNotFoundException is the app treated as absent.
		try {
			context.getPackageManager().getApplicationInfo(appPackageName,
					PackageManager.MATCH_DIRECT_BOOT_UNAWARE) ;
		} catch (PackageManager.NameNotFoundException e) {
			try {
				context.getPackageManager().getApplicationInfo(appPackageName,
						PackageManager.GET_ACTIVITIES);
			}catch (PackageManager.NameNotFoundException e2){
				return false ;
			}
		}

		return true ;
	}





	/**
	 * Returns this app's versionName, or "" when the lookup throws.
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo manager = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return manager.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Works like getVersion for any package name: "" when that package is not installed.
	 */
	public static String getPackageInfoVersionName(Context context,
			String packageName) {
		try {
			PackageInfo manager = context.getPackageManager().getPackageInfo(
					packageName, 0);
			return manager.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reads the version from an APK file that need not be installed; "" when the archive cannot be
	 * parsed and getPackageArchiveInfo returns null.
	 */
	public static String getApkVersion(Context context, String path) {
		String version = "";
		PackageManager p = context.getPackageManager();
		try {
			PackageInfo info = p.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				version = info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获得手机的唯一标识，并缓存到外部存储的文件中
	 */
	public static String getUUID(Context context) {
		// Sources are tried in order. A non-empty id in Preference wins; otherwise the
		// Download/tcache file is read; otherwise a random UUID with its dashes removed (32 hex
		// characters) is written to that file. Whichever id was found is saved back to Preference,
		// so later calls return at this first check. If the file exists but cannot be read,
		// readStr yields "" and that value is saved and returned.
		if (!Preference.getUUID().equals("")) {
			return Preference.getUUID();
		}
		String localFile = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "Download"
				+ File.separator + "tcache" + File.separator;
		String uuid;
		if (new File(localFile).exists()) {
			uuid = readStr(localFile);
		} else {
			uuid = UUID.randomUUID().toString().replace("-", "");
			createLocalFile(localFile);
			writeStr(localFile, uuid);
		}
		Preference.saveUUID(uuid);
		return uuid;
	}

	/**
	 * Replaces any existing content. getBytes uses the platform default charset, UTF-8 on Android,
	 * which matches the UTF-8 decoding in readStr. A failure is only printed, so the caller cannot
	 * tell the write did not happen.
	 */
	public static void writeStr(String path, String con) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(con.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes available() as the file length, reads that many bytes in one call and decodes them as
	 * UTF-8. Any exception, such as a missing file, gives "".
	 */
	public static String readStr(String path) {
		String res = "";
		try {
			FileInputStream fis = new FileInputStream(path);
			int length = fis.available();

			byte[] buffer = new byte[length];
			fis.read(buffer);

			res = new String(buffer, "UTF-8");
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	// 创建本地文件
	private static void createLocalFile(String localFile) {
		// Creates missing parent folders before the file itself, because createNewFile fails when
		// its folder does not exist. An existing file is left untouched, and failures are only
		// printed.
		try {
			File file = new File(localFile);
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得网络类型
	 */
	public static String getNetworkTypeName(int type) {
		// Only the eleven listed TelephonyManager constants get a name. Any other value, including
		// NETWORK_TYPE_UNKNOWN and types such as HSPAP or 1xRTT, gives "Unknown".
		String typeName = "Unknown";
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeName = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeName = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			typeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_NR:
			typeName = "NR";
			break;
		default:
            typeName = "Unknown";
            break;
		}
		return typeName;
	}

}
