/*
 * Shows an update prompt when a JSON object posted to checkHandler offers a newer version. A
 * Message whose obj holds a non-null "app" object is passed to showAppVersionUpdate. That method
 * compares the object's versionCode with the installed code and shows an UpdateDialog only when
 * the remote code is higher.
 */
package com.velleria.yhchyb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velleria.yhchyb.ui.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDataUtil {

	private Context context;

	public CheckDataUtil(Context context) {
		this.context = context;
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object. message.obj must be a JSONObject, or the cast throws.
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.obj != null) {
				JSONObject jsonObject = (JSONObject) message.obj;
				try {
					if (jsonObject.isNull("app")) {
					} else {
						JSONObject appObj = jsonObject.getJSONObject("app");
						showAppVersionUpdate(appObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(message);
		}
	};

	public static JSONObject appVersionInfo = null;

	/**
	 * A missing or non-integer versionCode throws JSONException, which is caught, so no dialog
	 * appears. An equal or lower code also shows nothing.
	 */
	private void showAppVersionUpdate(JSONObject obj) {
		try {
			int versionCode = obj.getInt("versionCode");
			int localVersion = AndroidUtil.getAppVersionCode(context,
					context.getPackageName());
			if (versionCode > localVersion) {
				UpdateDialog dialog = new UpdateDialog(this.context,obj);
				dialog.show();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
