package com.velleria.yhchyb.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.ActivityManager;
import com.velleria.yhchyb.utils.AndroidUtil;
import com.velleria.yhchyb.utils.JavaScriptUtil;
import com.velleria.yhchyb.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the page passed in the "showUrl" extra, with the goAndroid bridge exposed to it. It
 * switches between loading, page-error and network-error layouts.
 */
public class WebViewActivity extends Activity {


	private JavaScriptUtil javaScriptUtil;
	private static final String TAG="MainWebView";

	private ProgressBar pageLoadProgressBar;
	private RelativeLayout pageLoadLayout;
	private RelativeLayout webErrorLayout;
	private RelativeLayout webViewLayout;
	private RelativeLayout networkErrorLayout;
	private Button reload;
	private TextView pageLoadText;
	private WebView mainWebView;

	private ImageView refresh;
	private RelativeLayout adViewLayout;
	private ProgressBar refreshProgressBar;
	private TextView navigationTitle;
	private ImageView goBack;

	//记录是否页面错误信息
	private int  pageErrorCode =0;

	//记录网络连接状态
	private boolean isConnected = true;

	private  View.OnClickListener reloadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshPage();
		}
	};

	private  View.OnClickListener goBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goBack();
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getActionBar().hide();
		setContentView(R.layout.web_layout);
		ActivityManager.getInstance().addActivity(this);
		pageLoadProgressBar = findViewById(R.id.pageLoadProgressBar);
		refreshProgressBar = findViewById(R.id.refresh_progressBar);
		refresh = findViewById(R.id.refresh);
		goBack = findViewById(R.id.goBack);
		navigationTitle = findViewById(R.id.navigationTitle);
		pageLoadLayout = findViewById(R.id.pageLoadLayout);
		webErrorLayout = findViewById(R.id.web_error_Layout);
		webViewLayout = findViewById(R.id.webView_Layout);
		networkErrorLayout = findViewById(R.id.network_error_Layout);
		mainWebView = findViewById(R.id.webView);
		javaScriptUtil=new JavaScriptUtil(this);
		mainWebView.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
		mainWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Every page this WebView loads sees this object as goAndroid. shouldOverrideUrlLoading
		// keeps link navigation on the starting host.
		mainWebView.addJavascriptInterface(javaScriptUtil, "goAndroid");
		mainWebView.getSettings().setAllowFileAccess(true); //设置可以访问文件
		// Below API 19, images start disabled and onPageFinished turns them on, so text appears
		// before images.
		if (Build.VERSION.SDK_INT>=19) {
			mainWebView.getSettings().setLoadsImagesAutomatically(true);
		}else {
			mainWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		pageLoadText = findViewById(R.id.pageLoadText);
		reload = findViewById(R.id.reload);
		reload.setOnClickListener(reloadClick);
		mainWebView.setWebViewClient(webViewClient);
		mainWebView.setWebChromeClient(webChromeClient);
		refresh.setOnClickListener(reloadClick);
		goBack.setOnClickListener(goBackClick);
		init();
	}

	private void init() {
		// Connectivity is checked only here, at creation and on retry. The load below is attempted
		// even when offline, and onReceivedError then shows the error layout.
		isConnected = AndroidUtil.isNetworkConnected(this);
		if (!isConnected){
			webViewLayout.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
		}else if (webViewLayout.getVisibility()==View.GONE){
			webViewLayout.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.GONE);
		}
		String showUrl = getIntent().getStringExtra("showUrl");
		mainWebView.loadUrl(showUrl);
	}

	WebViewClient webViewClient = new WebViewClient(){
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			LogUtil.d(TAG, "doUpdateVisitedHistory url="+url);
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(TAG, "shouldOverrideUrlLoading");
			// Only links on the host of the page this activity was opened with load here, where the
			// goAndroid bridge is; a link or redirect to any other site goes to the browser.
			if (Uri.parse(getIntent().getStringExtra("showUrl")).getHost().equals(Uri.parse(url).getHost())) {
				view.loadUrl(url);
			} else {
				javaScriptUtil.openBrowser(url);
			}
			// Returning true stops the WebView from loading the URL itself. The branch above has
			// already loaded it or handed it to the browser.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d(TAG, "onPageFinished");
			mainWebView.getSettings().setBlockNetworkImage(false);
			if (!mainWebView.getSettings().getLoadsImagesAutomatically()){
				mainWebView.getSettings().setLoadsImagesAutomatically(true);
			}
			// WebViewClient error codes are negative, so a failed load shows the app name.
			// Resetting the code to 0 afterwards lets the next page show its own title.
			if (pageErrorCode<0){
				navigationTitle.setText(R.string.app_name);
			}else {
				// indexOf > 0 matches "tiyanapp" only after the first character, so a title that
				// starts with it is still shown as is.
				if (mainWebView.getTitle() != null && (mainWebView.getTitle().equals("") || mainWebView.getTitle().indexOf("tiyanapp")>0 )) {
					navigationTitle.setText(R.string.app_name);
				} else {
					navigationTitle.setText(mainWebView.getTitle());
				}
			}
			pageErrorCode = 0;
			super.onPageFinished(view, url);
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			LogUtil.d(TAG, "onReceivedError");
			// Hides the page until a later load reports progress between 1 and 98, which restores
			// it in onProgressChanged.
			pageErrorCode = errorCode;
			webViewLayout.setVisibility(View.GONE);
			webErrorLayout.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}


	};

	WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtil.d(TAG,"onProgressChanged " + newProgress);
			pageLoadText.setText(newProgress+"%");
			// At 100 the load indicators hide and the refresh icon that refreshPage swapped out
			// comes back.
			if (newProgress >= 100) {
				pageLoadLayout.setVisibility(View.GONE);
				refresh.setVisibility(View.VISIBLE);
				refreshProgressBar.setVisibility(View.GONE);
				pageLoadProgressBar.setVisibility(View.GONE);
			}
			if(newProgress>0 && newProgress <99){
				if(pageLoadProgressBar.getVisibility()==View.GONE){
					pageLoadLayout.setVisibility(View.VISIBLE);
					pageLoadProgressBar.setVisibility(View.VISIBLE);
				}
				if(webViewLayout.getVisibility()==View.GONE){
					webViewLayout.setVisibility(View.VISIBLE);
					webErrorLayout.setVisibility(View.GONE);
				}
			}
		}


		@Override
		public void onReceivedTitle(WebView view, String title) {
			LogUtil.d(TAG, "onReceivedTitle");
			super.onReceivedTitle(view, title);
		}
	};

	//刷新页面
	public void refreshPage() {
		// The refresh icon shows a spinner in its place until progress reaches 100.
		refresh.setVisibility(View.GONE);
		refreshProgressBar.setVisibility(View.VISIBLE);
		mainWebView.reload();
	}

	public void reloadLoading() {
		mainWebView.loadUrl(null);
	}

	public void clearHistory() {
		mainWebView.clearHistory();
	}

	//网络错误后，跳转到设置页面,打开网络
	public void openSettings(View view) {
		// Takes a View so it can serve directly as a click handler.
		Intent intent=new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

	public void retry(View v) {
		init();
	}

	public void goBack() {
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
