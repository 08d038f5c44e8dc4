package com.velleria.yhchyb.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.down.FileDownloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update prompt driven by a JSON object with upContent, url, name, fileName and force. Back and
 * outside touches cannot cancel it, so one of the two buttons must be used.
 */
public class UpdateDialog extends Dialog {
	private Context context;
	private JSONObject json;
	private static final String TAG = UpdateDialog.class.getName();
	private ImageView barClose;
	private Button cancel, update;
	private TextView updateTxt;

	public UpdateDialog(Context context, JSONObject json) {
		super(context, R.style.MyDialogStyle);
		this.context = context;
		this.json = json;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 是否显示标题
		setContentView(R.layout.update_dialog_layout);
		setCancelable(false);
		setCanceledOnTouchOutside(false); // 触摸屏幕关闭
		updateTxt = findViewById(R.id.update_txt);
		// The empty default keeps a missing upContent from reaching fromHtml as null; it shows as
		// blank text.
		String upContent = "";
		try {
			upContent = json.getString("upContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateTxt.setText(Html.fromHtml(upContent));
		cancel = findViewById(R.id.btn_dialog_cancel);
		update = findViewById(R.id.btn_dialog_ok);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				try {
					// force == 1 also closes the host, which then must be an Activity. A missing
					// force key lands in the catch and leaves the host open.
					int force = json.getInt("force");
					if (force == 1) {
						((Activity) context).finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String url = json.getString("url");
					String name = json.getString("name");
					String fileName = json.getString("fileName");
					FileDownloader fd = new FileDownloader(context, 3);
					fd.download(url, name, fileName);
					int force = json.getInt("force");
					if (force == 1) {
						((Activity) context).finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismisses even when a missing key stopped the download from starting.
				dismiss();
			}
		});
	}
}
