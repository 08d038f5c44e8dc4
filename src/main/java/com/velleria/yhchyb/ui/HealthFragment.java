/*
 * Shows how long the phone was used: three round progress bars give one date's daytime, night and
 * early-morning use, and seven bars compare each day's total use over the dates from
 * AppHelper.dateToWeek. onCreate stores the host activity in guide, which onCreateView needs.
 * onCreateView inflates the layout, binds views in initialView, then calls initialData, which
 * fills the round bars with today's record and sizes the seven bars. Tapping a bar's top view
 * loads that date's record into the round bars through initSeekBarPro. initialData runs again each
 * time the fragment is shown after being hidden.
 */
package com.velleria.yhchyb.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.LogUtil;
import com.velleria.yhchyb.utils.UseTimeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HealthFragment extends Fragment{
	private static String TAG = "HealthFragment";
	
	private LinearLayout layout;
	private LayoutInflater inflater;
	
	/**
	 * Host activity, used as the Context for every record lookup and for dp conversion. It must be
	 * set before onCreateView runs, which the Fragment lifecycle gives by calling onCreate first.
	 */
	private  FragmentActivity guide;
	private TextView tvTopTitle;
	/**
	 * Builds today's key for lookups and for the title check in initSeekBarPro. Dates from
	 * dateToWeek only match "today" if they use this same pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	/**圆形进度条**/
	private RoundProgressBar dayProBar;//白天
	private RoundProgressBar nightProBar;//晚上
	private RoundProgressBar beforProBar;//凌晨
	private int dayHour,nightHour,beforHour;
	private int timeZ1,timeZ2,timeZ3,timeZ4,timeZ5,timeZ6,timeZ7;//Z1-Z7每天的使用时长
	
	/**
	 * Tap targets: the view at index i reloads the round bars with the record for weekDate.get(i).
	 */
	private RelativeLayout relayTopZ1,relayTopZ2,relayTopZ3,relayTopZ4,relayTopZ5,relayTopZ6,relayTopZ7;
	/**
	 * Bars whose height and negative top margin initialData sets from each day's total.
	 */
	private RelativeLayout relaoutZ1,relaoutZ2,relaoutZ3,relaoutZ4,relaoutZ5,relaoutZ6,relaoutZ7;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		this.inflater = inflater;
		LogUtil.e(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_health, container, false);
		AppHelper.initSystemBar(view, guide, R.id.relayout_health_top, 10);
		initialView(view);
		initialData();
		return view;
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.e(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// The null check keeps an activity that was already stored and fills it from the attached
		// host only when empty.
		if (guide == null)
		{
			guide = getActivity();
		}
	}

	/**
	 * Binds every view used later. If an id is missing from fragment_health, findViewById returns
	 * null and the first use of that field throws.
	 */
	private void initialView(View rootView){
		dayProBar = rootView.findViewById(R.id.probar_dayProgressBar);
		nightProBar = rootView.findViewById(R.id.probar_nightProgressBar);
		beforProBar = rootView.findViewById(R.id.probar_beforProgressBar);
		
		relaoutZ1 = rootView.findViewById(R.id.relay_bg_z1);
		relaoutZ2 = rootView.findViewById(R.id.relay_bg_z2);
		relaoutZ3 = rootView.findViewById(R.id.relay_bg_z3);
		relaoutZ4 = rootView.findViewById(R.id.relay_bg_z4);
		relaoutZ5 = rootView.findViewById(R.id.relay_bg_z5);
		relaoutZ6 = rootView.findViewById(R.id.relay_bg_z6);
		relaoutZ7 = rootView.findViewById(R.id.relay_bg_z7);
		
		relayTopZ1 = rootView.findViewById(R.id.tab_z1_top);
		relayTopZ2 = rootView.findViewById(R.id.tab_z2_top);
		relayTopZ3 = rootView.findViewById(R.id.tab_z3_top);
		relayTopZ4 = rootView.findViewById(R.id.tab_z4_top);
		relayTopZ5 = rootView.findViewById(R.id.tab_z5_top);
		relayTopZ6 = rootView.findViewById(R.id.tab_z6_top);
		relayTopZ7 = rootView.findViewById(R.id.tab_z7_top);
		
		tvTopTitle = rootView.findViewById(R.id.tv_health_top_title);
	}

	
	/**
	 * The title depends only on a string comparison with today's formatted date. The date must be
	 * non-null, since equals is called on it. Each round bar's progress is the hour value run
	 * through longchangeToHourByOne.
	 */
	private void initSeekBarPro(UseTimeInfo dayUse,String date){
		if(date.equals(format.format(new Date()))){
			tvTopTitle.setText("今日使用手机时间");
		}else{
			tvTopTitle.setText(date+"使用手机时间");
		}
		if(dayUse != null){
			LogUtil.i(TAG, dayUse.toString());
			dayProBar.setDesc("白天\n"+dayUse.getDayTime());
			dayProBar.setProgress(AppHelper.longchangeToHourByOne(dayUse.getDayHour()));
			nightProBar.setDesc("晚上\n"+dayUse.getNightTime());
			nightProBar.setProgress(AppHelper.longchangeToHourByOne(dayUse.getNightHour()));
			beforProBar.setDesc("凌晨\n"+dayUse.getDawnTime());
			beforProBar.setProgress(AppHelper.longchangeToHourByOne(dayUse.getDawnHour()));
			
		}else{
			dayProBar.setDesc("白天\n0分钟");
			dayProBar.setProgress(0);
			nightProBar.setDesc("晚上\n0分钟");
			nightProBar.setProgress(0);
			beforProBar.setDesc("凌晨\n0分钟");
			beforProBar.setProgress(0);
		}
	}

	/**
	 * Bar height is px times the day's converted total, with px a sixth of 40 dp in pixels. At 3x
	 * density, initHeight is 120 and px is 20, so a value of 5 gives 100 px. The round bars are
	 * always reset to today here, even after another day was tapped.
	 */
	private void initialData(){
		int initHeight = AppHelper.dip2px(guide, 40);
		LogUtil.i(TAG, "#initHeight="+initHeight);
		
		//初始化圆形进度条为当天数据
		String today = format.format(new Date());
		UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(today, guide);
		initSeekBarPro(dayUse,today);
		
		
		// Integer division drops the remainder: 105 / 6 gives 17. If initHeight is below 6, px is
		// 0 and all seven bars stay flat.
		int px = initHeight / 6;
		// Read at indices 0 to 6, so it must hold at least seven date strings in the pattern the
		// lookup accepts.
		final List<String> weekDate = AppHelper.dateToWeek(new Date());
		UseTimeInfo myDate1 = AppHelper.getUseTimeInfoByDate(weekDate.get(0), guide);
		// When the date has no record, this bar drops to zero height, so a bar from an earlier
		// date is not left standing.
		timeZ1 = myDate1 == null ? 0 : AppHelper.longchangeToHourByOne(myDate1.getTotalHour());
		int z1Height =  px * timeZ1;
		RelativeLayout.LayoutParams z1layparm = (RelativeLayout.LayoutParams) relaoutZ1.getLayoutParams();
		z1layparm.height = z1Height;
		// The top margin is minus the height, so the bar moves up by its own height. With px 20
		// and a value of 5, the height is 100 and the top margin is -100.
		z1layparm.topMargin = -z1Height;
		relaoutZ1.setLayoutParams(z1layparm);
		// The listener looks the record up again when tapped instead of reusing myDate1, so the
		// round bars show what is stored at click time. Each setOnClickListener call replaces the
		// earlier listener, so repeated initialData calls do not stack handlers.
		relayTopZ1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(0), guide);
				initSeekBarPro(dayUse,weekDate.get(0));
			}
		});
		// Indices 1 to 6 repeat the same steps as index 0: look up the record, treat a missing one
		// as zero, size and shift the bar, and attach a tap handler for that date.
		UseTimeInfo myDate2 = AppHelper.getUseTimeInfoByDate(weekDate.get(1), guide);
		timeZ2 = myDate2 == null ? 0 : AppHelper.longchangeToHourByOne(myDate2.getTotalHour());
		int z2Height = px * timeZ2;
		RelativeLayout.LayoutParams z2layparm = (RelativeLayout.LayoutParams) relaoutZ2.getLayoutParams();
		z2layparm.height = z2Height;
		z2layparm.topMargin = -z2Height;
		relaoutZ2.setLayoutParams(z2layparm);
		relayTopZ2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(1), guide);
				initSeekBarPro(dayUse,weekDate.get(1));
			}
		});
		
		UseTimeInfo myDate3 = AppHelper.getUseTimeInfoByDate(weekDate.get(2), guide);
		timeZ3 = myDate3 == null ? 0 : AppHelper.longchangeToHourByOne(myDate3.getTotalHour());
		int z3Height =  px * timeZ3;
		RelativeLayout.LayoutParams z3layparm = (RelativeLayout.LayoutParams) relaoutZ3.getLayoutParams();
		z3layparm.height = z3Height;
		z3layparm.topMargin = -z3Height;
		relaoutZ3.setLayoutParams(z3layparm);
		relayTopZ3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(2), guide);
				initSeekBarPro(dayUse,weekDate.get(2));
			}
		});
		UseTimeInfo myDate4 = AppHelper.getUseTimeInfoByDate(weekDate.get(3), guide);
		timeZ4 = myDate4 == null ? 0 : AppHelper.longchangeToHourByOne(myDate4.getTotalHour());
		int z4Height =  px * timeZ4;
		RelativeLayout.LayoutParams z4layparm = (RelativeLayout.LayoutParams) relaoutZ4.getLayoutParams();
		z4layparm.height = z4Height;
		z4layparm.topMargin = -z4Height;
		relaoutZ4.setLayoutParams(z4layparm);
		relayTopZ4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(3), guide);
				initSeekBarPro(dayUse,weekDate.get(3));
			}
		});
		
		UseTimeInfo myDate5 = AppHelper.getUseTimeInfoByDate(weekDate.get(4), guide);
		timeZ5 = myDate5 == null ? 0 : AppHelper.longchangeToHourByOne(myDate5.getTotalHour());
		int z5Height =  px * timeZ5;
		RelativeLayout.LayoutParams z5layparm = (RelativeLayout.LayoutParams) relaoutZ5.getLayoutParams();
		z5layparm.height = z5Height;
		z5layparm.topMargin = -z5Height;
		relaoutZ5.setLayoutParams(z5layparm);
		relayTopZ5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(4), guide);
				initSeekBarPro(dayUse,weekDate.get(4));
			}
		});
		
		UseTimeInfo myDate6 = AppHelper.getUseTimeInfoByDate(weekDate.get(5), guide);
		timeZ6 = myDate6 == null ? 0 : AppHelper.longchangeToHourByOne(myDate6.getTotalHour());
		int z6Height =  px * timeZ6;
		RelativeLayout.LayoutParams z6layparm = (RelativeLayout.LayoutParams) relaoutZ6.getLayoutParams();
		z6layparm.height = z6Height;
		z6layparm.topMargin = -z6Height;
		relaoutZ6.setLayoutParams(z6layparm);
		relayTopZ6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(5), guide);
				initSeekBarPro(dayUse,weekDate.get(5));
			}
		});
		UseTimeInfo myDate7 = AppHelper.getUseTimeInfoByDate(weekDate.get(6), guide);
		timeZ7 = myDate7 == null ? 0 : AppHelper.longchangeToHourByOne(myDate7.getTotalHour());
		int z7Height =  px * timeZ7;
		RelativeLayout.LayoutParams z7layparm = (RelativeLayout.LayoutParams) relaoutZ7.getLayoutParams();
		z7layparm.height = z7Height;
		z7layparm.topMargin = -z7Height;
		relaoutZ7.setLayoutParams(z7layparm);
		relayTopZ7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UseTimeInfo dayUse = AppHelper.getUseTimeInfoByDate(weekDate.get(6), guide);
				initSeekBarPro(dayUse,weekDate.get(6));
			}
		});
		// Alpha 140 on the 0 to 255 scale makes each bar's background partly see-through. Each bar
		// needs a background drawable, or getBackground returns null and this throws.
		relaoutZ1.getBackground().setAlpha(140);
		relaoutZ2.getBackground().setAlpha(140);
		relaoutZ3.getBackground().setAlpha(140);
		relaoutZ4.getBackground().setAlpha(140);
		relaoutZ5.getBackground().setAlpha(140);
		relaoutZ6.getBackground().setAlpha(140);
		relaoutZ7.getBackground().setAlpha(140);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.d(TAG, "onHiddenChanged #=="+hidden);
		super.onHiddenChanged(hidden);
		if(!hidden){
			initialData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
