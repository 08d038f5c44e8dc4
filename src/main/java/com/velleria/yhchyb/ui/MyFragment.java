/*
 * "My" tab: it wires rows for exit, share, rating, version and contact, and shows the ad SDK's
 * banner and ad button only when the SDK reports an ad. The hosting MainActivity is cached in
 * guide during onCreate and used as the context for intents, the share action and toasts. Exit
 * opens AlertActivity with request code 10000, and this fragment answers every returned result
 * with the same toast. Page timing goes to the analytics SDK in onResume and onPause.
 */
package com.velleria.yhchyb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ad.adcoresdk.activity.PrivacyActivity;
import com.ad.adcoresdk.manager.AdManager;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class MyFragment extends Fragment {
	private RelativeLayout relayExit;// 退出
	private RelativeLayout relayShare;// 分享
	private RelativeLayout relayPraise;// 好评
	private RelativeLayout relayVersion;// 版本
	private ImageButton contact;//反馈
	/**
	 * Set in onCreate, which runs before onCreateView, so the view setup and the click handlers
	 * can use it; the cast requires a MainActivity host.
	 */
	private MainActivity guide;
	private LayoutInflater inflater;
	private ImageButton adBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view =  inflater.inflate(R.layout.fragment_my, container, false);
		// Uses the cached activity to adjust the system-bar spacing around the top layout inside
		// the inflated view.
		AppHelper.initSystemBar(view,guide,R.id.relayout_health_top,10);
		initialView(view);
		initialData();
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (guide == null) {
			guide = (MainActivity) getActivity();
		}
	}

	private void initialData() {

	}

	
	private  View.OnClickListener exitClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) { 
			 
			// CLEAR_TOP and the "showType" extra of "exit" tell AlertActivity which dialog to
			// show; the result comes back under request code 10000.
			Intent intent = new Intent(guide,
					AlertActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 关闭其他activity
			intent.putExtra("showType", "exit");
			guide.startActivity();

			// Started from the fragment, so the result is delivered to this fragment's
			// onActivityResult.
			startActivityForResult(intent, 10000);
		}
	};
 
	private  View.OnClickListener shareClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 
			
			// A web link card with the app name as title, the launcher icon as thumbnail and a
			// fixed description.
			UMWeb web = new UMWeb("http://www.baidu.com");
			web.setTitle( getActivity().getResources().getString(R.string.app_name));
			web.setThumb(new UMImage(guide, R.drawable.ic_launcher));
			web.setDescription("通过过滤可视光中能量最强的蓝光，大大减少了手机屏幕对人眼的伤害");
			ShareAction shareAction = new ShareAction(guide);
			// Limits the share panel to four platforms; results are reported through
			// umShareListener.
			shareAction.setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			shareAction.withMedia(web);
			shareAction.setCallback(umShareListener).open();
				
		}
	};

	private  View.OnClickListener praiseClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try { 
				// Opens the app-store page for this package; if no app can handle the market URI,
				// the exception is caught and only printed.
				guide.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + guide.getPackageName())));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			  
		}
	};
	  
	private void initialView(View v) {

		relayVersion = v.findViewById(R.id.relay_tab_my_version);
		relayExit = v.findViewById(R.id.relay_tab_my_exit);
		relayExit.setOnClickListener(exitClickListener);
		relayShare = v.findViewById(R.id.relay_tab_my_share);
		relayShare.setOnClickListener(shareClickListener);
		relayPraise = v.findViewById(R.id.relay_tab_my_praise);
		relayPraise.setOnClickListener(praiseClickListener);
		ViewGroup bannerContainer2 = v.findViewById(R.id.banner_container2);
		//使用智棱SDK自动显示Banner广告
		if(AdManager.getInstance().hasAd()) {
			// The banner goes into banner_container2; the button below is hidden when the SDK has
			// no ad, so it is shown only when it has something to show.
			AdManager.getInstance().showAd(2, getActivity(), null, bannerContainer2, 500,0);
		}

        //智棱SDK广告初始化设置功能
		adBtn=v.findViewById(R.id.ad_btn);
		if(!AdManager.getInstance().hasAd()) {
			adBtn.setVisibility(View.GONE);
		}
		else {
			adBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdManager.getInstance().showAd(1, getActivity(), null, null, 0,0);
				}
			});

		}
		relayVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(guide,"当前已经是最新版本",Toast.LENGTH_SHORT).show();
			}
		});

		contact=v.findViewById(R.id.contact);
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrivacyActivity.showContactDialog(guide);
			}
		});

	}

	/**
	 * Each outcome shows a toast; a result from WeChat or WeChat Moments gets different text from
	 * the other platforms.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			String result = "分享成功";
			if (platform.equals(SHARE_MEDIA.WEIXIN)
					|| platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
				result = "分享完成";
			}
			Toast.makeText(guide, result, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(guide, "分享失败", Toast.LENGTH_SHORT).show();
			// The error may be null, so it is logged only when present.
			if (t != null) {
				LogUtil.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(guide, "分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Ignores the request and result codes, so any returned result shows the same toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
			
		Toast.makeText(guide,"攻城师正在全力以赴开发中，敬请期待",Toast.LENGTH_SHORT).show();
			
	}

	/**
	 * The page start and end calls pair up in onResume and onPause, so the analytics SDK times
	 * each visit to this tab.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}

}
