/*
 * Drives the main screen of an eye-protection overlay. Three tabs switch between a protection-mode
 * panel, a tint-color panel and a screen-brightness panel. Every mode, color or slider change is
 * turned into an ARGB color that updateNightModel sends to BackService. The chosen mode, alpha and
 * color live in static fields of AppHelper, which this fragment fills from the "setting"
 * preferences at start and then keeps overwriting. A preset mode sets a target alpha that
 * skProhandler walks the protection slider toward one step at a time; smart mode instead samples
 * the light sensor for about two seconds. onCreate starts a brightness observer and a two-second
 * loop that pauses the overlay while the package installer is on top, and onDestroy removes both.
 */
package com.velleria.yhchyb.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ad.adcoresdk.activity.PrivacyActivity;
import com.ad.adcoresdk.manager.AdManager;
import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.ad.adcoresdk.tools.ToolUtil;
import com.jock.lib.HighLight;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.BrightnessTools;
import com.velleria.yhchyb.utils.LogUtil;
import com.velleria.yhchyb.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends Fragment {
    private String TAG = "MainFragment";
    private LinearLayout laychangeTabBright, laychangeTabColor, laychangeTabProEye;
    private LinearLayout layEyeZn, layEyeSw, layEyeSn, layEyeTd, layEyeBw, layColorRec, layColorYellow, layColorRed, layColorGreen, layColorBlack;
    private RelativeLayout layoutCenter;

    private RelativeLayout layBrightCenter, layColorDesc, layColorCenter;
    private HighLight mHightLight;
    private LayoutInflater inflater;
    private ImageView imgTabChangeBright, imgTabChangeColor, imgTabChangeProEye;
    private ImageView imgEyeZn, imgEyeSw, imgEyeSn, imgEyeTd, imgEyeBw, imgColorRec, imgColorYellow, imgColorRed, imgColorGreen, imgColorBlack;
    private TextView tvTabChangeBright, tvTabChangeColor, tvTabChangeProEye, tvColorDesc, tvHelp;
    private SeekBar skbProEye;
    private SeekBar skbBright;
    /**
     * Id of the tab last passed to showTabView. The starting value 1 matches none of the three tab
     * ids, so the first call from initialData takes the fallback branch and shows the protection
     * panel.
     */
    private int curLayId = 1;
    private CheckBox cbxAutoBright;
    /**
     * Host activity, cast to MainActivity and also stored in context by onCreate. The view setup
     * methods use it for services, the content resolver and preferences, so they must not run
     * before onCreate.
     */
    private MainActivity guide;


    private Context context;
    /**
     * Brightness level last taken from the brightness slider, or read from the screen in
     * initialData.
     */
    private int bright;
    private Handler skhandler;

    /**
     * Polling task and the handler it reposts itself on. Both are created by getTopActivity from
     * onCreate, and the task is removed in onDestroy.
     */
    private Runnable runnable;
    private Handler handler;
    private Sensor ligthSensor;
    private SensorManager sm;
    private MySensorListener mySensorListener;
    private static final int MAX_PROGRESS = 120;
    /**
     * Message code that skProhandler steps on; any other what value is ignored.
     */
    private static final int PRO = 1;
    /**
     * Target that skProhandler moves skbProEye toward. Every preset mode and light reading sets it
     * together with AppHelper.alpha.
     */
    private int current_progress = 10;
    private ViewGroup bannerContainer;


    private CompoundButton.OnCheckedChangeListener autoBrightOnchangeListener = new CompoundButton.OnCheckedChangeListener() {
        // Checking the box hands brightness to the system's automatic mode and locks the
        // brightness slider so the two can't fight. Unchecking unlocks the slider before leaving
        // automatic mode. initialData attaches this listener only after resetting the box, so its
        // first call comes from restoring the system state.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                LogUtil.i(TAG, "开启自动亮度");
                BrightnessTools.startAutoBrightness((Activity) context);
                skbBright.setEnabled(false);
                skbBright.setClickable(false);
                skbBright.setSelected(false);
                skbBright.setFocusable(false);
                LogUtil.i(TAG, "自动调节亮度=" + getSystemBrightness());
            } else {
                LogUtil.i(TAG, "关闭自动亮度");
                LogUtil.i(TAG, "手动调节亮度=" + getSystemBrightness());
                skbBright.setEnabled(true);
                skbBright.setClickable(true);
                skbBright.setSelected(true);
                skbBright.setFocusable(true);
                BrightnessTools.stopAutoBrightness((Activity) context);
            }
        }
    };
    private View.OnClickListener changeIndexLayOnClickListener = new View.OnClickListener() {
        // The clicked tab layout's own id is what showTabView branches on.
        @Override
        public void onClick(View view) {
            showTabView(view.getId());
        }
    };
    private View.OnClickListener changeProEyeOnClickListener = new View.OnClickListener() {
        // The clicked mode layout's id picks both the icon set and the preset alpha in
        // changeProEyeType.
        @Override
        public void onClick(View view) {
            changeProEyeType(view.getId(), false);
        }
    };
    private SeekBar.OnSeekBarChangeListener proEyeSeekBarchange = new SeekBar.OnSeekBarChangeListener() {
        // Runs for user drags and also for every programmatic step from skProhandler or
        // setProgress. Each run writes the value into AppHelper.alpha and restarts the service
        // with it. Only a real drag unbinds the light sensor, so smart-mode readings stop
        // overriding the user. A drag also passes an id that matches none of the five mode
        // branches, which greys every mode icon and leaves the dragged alpha untouched.
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            AppHelper.alpha = i;
            if (b) {
                unBindSensor();
                changeProEyeType(666, false);
            }
            updateNightModel();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private SeekBar.OnSeekBarChangeListener brightChange = new SeekBar.OnSeekBarChangeListener() {
        // Each change, including the setProgress call in initialData, passes the value to
        // BrightnessTools to apply it and to save it through the activity's content resolver. The
        // listener is attached only when AdManager does not report isOwner.
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            bright = i;
            BrightnessTools.setBrightness(context, bright);
            BrightnessTools.saveBrightness(getActivity(), guide.getContentResolver(), bright);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    /**
     * Watches the system screen-brightness setting and its descendants, with callbacks posted to a
     * Handler created along with the fragment. onChange only reads the mode and current level and
     * writes them to the log.
     */
    private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            boolean auto = BrightnessTools.isAutoBrightness(guide.getContentResolver());
            LogUtil.i(TAG, "bright=" + getSystemBrightness());
            if (auto) {
                LogUtil.i(TAG, "手动调节亮度=" + getSystemBrightness());
            } else {
                LogUtil.i(TAG, "自动调节亮度=" + getSystemBrightness());
            }
        }
    };
    private View.OnClickListener colorChangeOnClickListener = new View.OnClickListener() {
        // Forwards the clicked swatch layout's id to changeColor, which resizes the swatches and
        // restarts the service.
        @Override
        public void onClick(View view) {
            changeColor(view.getId());

        }
    };

    private View.OnClickListener appHelpOnclickLisenClickListener = new View.OnClickListener() {
        // Opens AlertActivity in help mode. CLEAR_TOP with SINGLE_TOP reuses an instance already
        // on top instead of stacking a new one. The transition call must follow startActivity
        // directly to apply to this launch.
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(guide, AlertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("showType", "help");
            startActivity(intent);
            guide.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
    };

    /**
     * 更新进度条的handler
     */
    private Handler skProhandler = new Handler() {

        // Moves skbProEye by one unit every 10 ms until it equals current_progress, then stops
        // posting. For example, a slider at 30 with a target of 75 takes 45 steps, about 450 ms.
        // Each step passes through proEyeSeekBarchange, so the overlay fades gradually instead of
        // jumping.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("skProhandler", "#alpha=" + current_progress + " #skbProEye.getProgress()" + skbProEye.getProgress() + " #booo=" + (skbProEye.getProgress() >= AppHelper.alpha));
            if (msg.what == PRO) {
                if (skbProEye.getProgress() > current_progress) {
                    skbProEye.incrementProgressBy(-1);
                    skProhandler.sendEmptyMessageDelayed(PRO, 10);
                    LogUtil.i("skProhandler", current_progress + "");
                } else if (skbProEye.getProgress() < current_progress) {
                    skbProEye.incrementProgressBy(1);
                    skProhandler.sendEmptyMessageDelayed(PRO, 10);
                    LogUtil.i("skProhandler", current_progress + "");
                }
            }
        }
    };


    public MainFragment() {

    }

    /**
     * Builds the layout, then sets up views, listeners and data in that order. initListener needs
     * the views from initialView, and initialData relies on the listeners already being attached
     * so its setProgress and setChecked calls reach the system and the service. When
     * ToolUtil.ourRelease is false and the stored flag asks for it, the privacy dialog is shown
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        LogUtil.i(TAG, "MyService onCreateView");
        View view = inflater.inflate(R.layout.fragment_main,
                container, false);
        AppHelper.initSystemBar(view, guide,R.id.ralay_mainHead,0);
        if (!ToolUtil.ourRelease) {
            if (SharedPreferencesTools.getIsShowPrivacyDialog(getContext())) {
                PrivacyActivity.showPrivacyDialog(getActivity());
            }
        }
        initialView(view);
        initListener();
        initialData();

        // Posted on the header so it runs after layout, when HighLight can measure its anchor. The
        // tip mask appears only while AppHelper.getAppIsFirstOpen returns false.
        view.findViewById(R.id.ralay_mainHead).post(new Runnable() {
            @Override
            public void run() {
                //判断是第几次打开
                if (!AppHelper.getAppIsFirstOpen(guide)) {
                    showTipMask(view);
                }
            }
        });
        AdManager.getInstance().setClipData(" ");

        return view;
    }

    /**
     * guide and context are assigned only while still null. onCreate runs before onCreateView, so
     * every view setup method can rely on them. The polling loop started by getTopActivity is
     * removed in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (guide == null) {
            guide = (MainActivity) getActivity();
            context = guide;
        }
        // The observer is registered here on every creation of the fragment and unregistered in
        // onDestroy.
        guide.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, BrightnessMode);
        getTopActivity(guide);
    }

    /**
     * 初始化数据
     */
    private void initialData() {
        // Restores state in a fixed order. The auto box is unchecked before its listener is
        // attached, so the later setChecked(auto) fires the listener only when the system is in
        // automatic mode. Stored alpha, mode and color are read only when AdManager does not
        // report isOwner; otherwise AppHelper keeps its current values.
        showTabView(curLayId);
        if (!AdManager.getInstance().isOwner()) {
            boolean auto = BrightnessTools.isAutoBrightness(guide.getContentResolver());
            bright = BrightnessTools.getScreenBrightness((Activity) context);
            cbxAutoBright.setChecked(false);
            cbxAutoBright.setOnCheckedChangeListener(autoBrightOnchangeListener);
            skbBright.setProgress(bright);
            cbxAutoBright.setChecked(auto);
            SharedPreferences settings = guide.getSharedPreferences("setting", Context.MODE_PRIVATE);
            // Defaults apply when nothing is stored: alpha 30, the zhineng mode and the
            // recommended color.
            AppHelper.alpha = settings.getInt("alpha", 30);
            AppHelper.proEyeTypeId = settings.getInt("proEyeTypeId", R.id.layout_eye_zhineng);
            AppHelper.curColor = settings.getInt("curColor", R.id.lay_color_reconmend);

            LogUtil.i("AppHelper.curColor", String.valueOf(settings.getInt("curColor", R.id.lay_color_reconmend)));
        }
        // Runs before setProgress, so a preset mode replaces the stored alpha (a stored taideng
        // mode gives 50 whatever alpha was saved). Smart mode keeps the stored value and starts
        // the sensor. changeColor runs last and restarts the service with the final color.
        changeProEyeType(AppHelper.proEyeTypeId, AppHelper.getAppIsFirstOpen(guide));
        skbProEye.setProgress(AppHelper.alpha);
        changeColor(AppHelper.curColor);
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initialView(View view) {
        // Looks up every view once. All later methods assume these fields are set, so this must
        // run before initListener and initialData.
        laychangeTabBright = view.findViewById(R.id.lay_changeBright);
        laychangeTabColor = view.findViewById(R.id.lay_changeColor);
        laychangeTabProEye = view.findViewById(R.id.lay_changeProEye);

        //四个图标lay
        layEyeZn = view.findViewById(R.id.layout_eye_zhineng);
        layEyeSw = view.findViewById(R.id.layout_eye_shiwai);
        layEyeSn = view.findViewById(R.id.layout_eye_shinei);
        layEyeTd = view.findViewById(R.id.layout_eye_taideng);
        layEyeBw = view.findViewById(R.id.layout_eye_beiwo);
        //颜色
        layColorRec = view.findViewById(R.id.lay_color_reconmend);
        layColorYellow = view.findViewById(R.id.lay_color_yellow);
        layColorRed = view.findViewById(R.id.lay_color_red);
        layColorGreen = view.findViewById(R.id.lay_color_green);
        layColorBlack = view.findViewById(R.id.lay_color_black);
        //中部lay
        layoutCenter = view.findViewById(R.id.layout_proEye_center);
        //调节亮度的中部
        layBrightCenter = view.findViewById(R.id.layout_bright_center);
        //颜色的描述
        layColorDesc = view.findViewById(R.id.layout_color_desc);
        layColorCenter = view.findViewById(R.id.layout_color_center);
        //切换图标
        imgTabChangeBright = view.findViewById(R.id.img_tab_changeBright);
        imgTabChangeColor = view.findViewById(R.id.img_tab_changeColor);
        imgTabChangeProEye = view.findViewById(R.id.img_tab_changeProEye);
        //护眼图标
        imgEyeZn = view.findViewById(R.id.img_zhineng);
        imgEyeSw = view.findViewById(R.id.img_shiwai);
        imgEyeSn = view.findViewById(R.id.img_shinei);
        imgEyeTd = view.findViewById(R.id.img_taideng);
        imgEyeBw = view.findViewById(R.id.img_beiwo);
        //图标背景
        imgColorRec = view.findViewById(R.id.view_color_reconmend);
        imgColorYellow = view.findViewById(R.id.view_color_yellow);
        imgColorRed = view.findViewById(R.id.view_color_red);
        imgColorGreen = view.findViewById(R.id.view_color_green);
        imgColorBlack = view.findViewById(R.id.view_color_black);
        //切换文字
        tvTabChangeBright = view.findViewById(R.id.tv_tab_changeBright);
        tvTabChangeColor = view.findViewById(R.id.tv_tab_changeColor);
        tvTabChangeProEye = view.findViewById(R.id.tv_tab_changeProEye);
        //颜色描述
        tvColorDesc = view.findViewById(R.id.tv_color_desc);
        tvHelp = view.findViewById(R.id.tv_help);
        //seekbar
        skbProEye = view.findViewById(R.id.skb_proEye);
        skbBright = view.findViewById(R.id.skb_bright);
        cbxAutoBright = view.findViewById(R.id.checkbox_autoBright);
        bannerContainer = view.findViewById(R.id.banner_container);
        // A banner is requested into bannerContainer only when AdManager.hasAd is true.
        if (AdManager.getInstance().hasAd()) {
            AdManager.getInstance().showAd(2, getActivity(), null, bannerContainer, 500, 0);
        }
    }

    /**
     * 初始化控件监听器
     */
    private void initListener() {
        // Tabs and the help link are always wired. Mode buttons, color swatches and both sliders
        // get listeners only when AdManager does not report isOwner; otherwise they show state but
        // changing them has no effect.
        laychangeTabBright.setOnClickListener(changeIndexLayOnClickListener);
        laychangeTabColor.setOnClickListener(changeIndexLayOnClickListener);
        laychangeTabProEye.setOnClickListener(changeIndexLayOnClickListener);

        if (!AdManager.getInstance().isOwner()) {
            layEyeZn.setOnClickListener(changeProEyeOnClickListener);
            layEyeSw.setOnClickListener(changeProEyeOnClickListener);
            layEyeSn.setOnClickListener(changeProEyeOnClickListener);
            layEyeTd.setOnClickListener(changeProEyeOnClickListener);
            layEyeBw.setOnClickListener(changeProEyeOnClickListener);

            layColorRec.setOnClickListener(colorChangeOnClickListener);
            layColorYellow.setOnClickListener(colorChangeOnClickListener);
            layColorRed.setOnClickListener(colorChangeOnClickListener);
            layColorGreen.setOnClickListener(colorChangeOnClickListener);
            layColorBlack.setOnClickListener(colorChangeOnClickListener);

            skbBright.setOnSeekBarChangeListener(brightChange);
            skbProEye.setOnSeekBarChangeListener(proEyeSeekBarchange);
        }
        tvHelp.setOnClickListener(appHelpOnclickLisenClickListener);
    }


    public void closeNightModel() {
        // Stops BackService without touching the stored open status, unlike suspendedNightModel.
        Intent intent = new Intent(guide, BackService.class);
        guide.stopService(intent);
    }

    private void suspendedNightModel() {
        // Stops the overlay service and passes 3 to setOpenStatus. getTopActivity resumes the
        // overlay when AppHelper.night_status equals 3.
        Intent intent = new Intent(guide, BackService.class);
        guide.stopService(intent);
        AppHelper.setOpenStatus(context, 3);
    }

    /**
     * 以当前颜色启动护眼服务
     */
    void updateNightModel() {
        // Restarts BackService with a color packed by Color.argb from AppHelper.alpha and the red,
        // green and blue fields, so alpha must lie in 0 to 255. For example, alpha 35 puts 0x23 in
        // the top byte. Every call sends status 1 and changeType 1 and stores open status 1 after
        // starting the service.
        LogUtil.i(TAG, "updateNightModel");
        Intent intent = new Intent(guide, BackService.class);
        intent.putExtra("color", Color.argb(AppHelper.alpha, AppHelper.red, AppHelper.green, AppHelper.blue));
        intent.putExtra("status", 1);
        intent.putExtra("changeType", 1);
        guide.startService(intent);

        AppHelper.setOpenStatus(context, 1);
    }


    /**
     * 循环检测顶层界面是否为安装界面
     */
    void getTopActivity(final Activity context) {
        // Every 2000 ms reads the top activity name. If it contains the package installer's name
        // and night_status is above 0 and not 3, the overlay is suspended with a toast. Once the
        // installer is gone and night_status is 3, updateNightModel restarts it.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                String activity_classname = SystemUtil.getTopActivity(context);

                if (activity_classname.contains("com.android.packageinstaller") && AppHelper.night_status != 3 && AppHelper.night_status > 0) {
                    Toast.makeText(context, "App安装/卸载 暂停护眼模式", Toast.LENGTH_SHORT).show();
                    suspendedNightModel();
                    LogUtil.i("getTopActivity", activity_classname);
                } else if (!activity_classname.contains("com.android.packageinstaller") && AppHelper.night_status == 3) {
                    updateNightModel();
                    LogUtil.i("getTopActivity", "继续护眼模式");
                }
                // Reschedules itself each tick until onDestroy removes it.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * 显示tab切换按钮
     *
     * @param layId
     */
    private void showTabView(int layId) {
        // Branches on a tab layout id, and any other id, such as the starting curLayId of 1, shows
        // the protection panel. The id is stored in curLayId exactly as given.
        if (layId == R.id.lay_changeProEye) {
            showProtectEyeView();
        } else if (layId == R.id.lay_changeColor) {
            showChangeColorView();
        } else if (layId == R.id.lay_changeBright) {
            showChangeBrightView();
        } else {
            showProtectEyeView();
        }
        curLayId = layId;
    }

    /**
     * 护眼数显示控
     */
    private void showProtectEyeView() {
        //tv文字变白
        //img换图标
        laychangeTabBright.setBackgroundColor(Color.parseColor("#f6feff"));
        laychangeTabColor.setBackgroundColor(Color.parseColor("#f6feff"));
        laychangeTabProEye.setBackgroundColor(Color.parseColor("#48A0FB"));

        // The selected tab gets the icon without the _2 suffix, the blue background and light
        // text; the other tabs get the reverse.
        imgTabChangeBright.setImageResource(R.drawable.tab_change_bright_2);
        imgTabChangeColor.setImageResource(R.drawable.tab_change_color_2);
        imgTabChangeProEye.setImageResource(R.drawable.tab_protect_eye);

        tvTabChangeBright.setTextColor(Color.parseColor("#48A0FB"));
        tvTabChangeColor.setTextColor(Color.parseColor("#48A0FB"));
        tvTabChangeProEye.setTextColor(Color.parseColor("#f6feff"));

        // Only the protection center and skbProEye are visible; the brightness and color panels
        // and skbBright are hidden.
        layoutCenter.setVisibility(View.VISIBLE);
        layBrightCenter.setVisibility(View.GONE);
        layColorDesc.setVisibility(View.GONE);
        layColorCenter.setVisibility(View.GONE);
        skbProEye.setVisibility(View.VISIBLE);
        skbBright.setVisibility(View.GONE);


    }

    /**
     * 切换颜色显示控件
     */
    private void showChangeColorView() {
        //lay设置背景
        laychangeTabBright.setBackgroundColor(Color.parseColor("#f6feff"));
        laychangeTabColor.setBackgroundColor(Color.parseColor("#48A0FB"));
        laychangeTabProEye.setBackgroundColor(Color.parseColor("#f6feff"));

        imgTabChangeBright.setImageResource(R.drawable.tab_change_bright_2);
        imgTabChangeColor.setImageResource(R.drawable.tab_change_color);
        imgTabChangeProEye.setImageResource(R.drawable.tab_protect_eye_2);

        tvTabChangeBright.setTextColor(Color.parseColor("#48A0FB"));
        tvTabChangeColor.setTextColor(Color.parseColor("#f6feff"));
        tvTabChangeProEye.setTextColor(Color.parseColor("#48A0FB"));

        // Shows the color description and swatch row and hides both sliders, since a color is
        // chosen with the swatches alone.
        layoutCenter.setVisibility(View.GONE);
        layBrightCenter.setVisibility(View.GONE);
        layColorDesc.setVisibility(View.VISIBLE);
        layColorCenter.setVisibility(View.VISIBLE);
        skbProEye.setVisibility(View.GONE);
        skbBright.setVisibility(View.GONE);

    }

    /**
     * 调节亮度显示控件
     */
    private void showChangeBrightView() {

        //lay设置背景
        laychangeTabBright.setBackgroundColor(Color.parseColor("#48A0FB"));
        laychangeTabColor.setBackgroundColor(Color.parseColor("#f6feff"));
        laychangeTabProEye.setBackgroundColor(Color.parseColor("#f6feff"));

        imgTabChangeBright.setImageResource(R.drawable.tab_change_bright);
        imgTabChangeColor.setImageResource(R.drawable.tab_change_color_2);
        imgTabChangeProEye.setImageResource(R.drawable.tab_protect_eye_2);

        tvTabChangeBright.setTextColor(Color.parseColor("#f6feff"));
        tvTabChangeColor.setTextColor(Color.parseColor("#48A0FB"));
        tvTabChangeProEye.setTextColor(Color.parseColor("#48A0FB"));

        // Shows the brightness center and skbBright. skbProEye is hidden but keeps its progress.
        layoutCenter.setVisibility(View.GONE);
        layBrightCenter.setVisibility(View.VISIBLE);
        layColorDesc.setVisibility(View.GONE);
        layColorCenter.setVisibility(View.GONE);
        skbProEye.setVisibility(View.GONE);
        skbBright.setVisibility(View.VISIBLE);

    }

    /**
     * 变为智能模式
     */
    private void changeProEyeTypeToZh() {
        // Marks zhineng as selected by giving it the drawable without the _2 suffix, while the
        // four other modes get their _2 variants. Each sibling method below follows the same
        // pattern for its own mode.
        imgEyeZn.setImageResource(R.drawable.tab_zhineng);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai_2);
        imgEyeSn.setImageResource(R.drawable.tab_shinei_2);
        imgEyeTd.setImageResource(R.drawable.tab_taideng_2);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo_2);

    }

    /**
     * 变为室内
     */
    private void changeProEyeTypeToSn() {
        imgEyeZn.setImageResource(R.drawable.tab_zhineng_2);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai_2);
        imgEyeSn.setImageResource(R.drawable.tab_shinei);
        imgEyeTd.setImageResource(R.drawable.tab_taideng_2);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo_2);
    }

    /**
     * 变为室外
     */
    private void changeProEyeTypeToSw() {
        imgEyeZn.setImageResource(R.drawable.tab_zhineng_2);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai);
        imgEyeSn.setImageResource(R.drawable.tab_shinei_2);
        imgEyeTd.setImageResource(R.drawable.tab_taideng_2);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo_2);
    }

    /**
     * 变为台灯
     */
    private void changeProEyeTypeToTd() {
        imgEyeZn.setImageResource(R.drawable.tab_zhineng_2);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai_2);
        imgEyeSn.setImageResource(R.drawable.tab_shinei_2);
        imgEyeTd.setImageResource(R.drawable.tab_taideng);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo_2);
    }

    /**
     * 变为被窝
     */
    private void changeProEyeTypeToBw() {

        imgEyeZn.setImageResource(R.drawable.tab_zhineng_2);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai_2);
        imgEyeSn.setImageResource(R.drawable.tab_shinei_2);
        imgEyeTd.setImageResource(R.drawable.tab_taideng_2);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo);
    }

    /**
     * Highlights no mode. Used when the id matches none of the five modes, as after a manual drag
     * of the protection slider.
     */
    private void changeProEyeTypeToSx() {
        imgEyeZn.setImageResource(R.drawable.tab_zhineng_2);
        imgEyeSw.setImageResource(R.drawable.tab_shiwai_2);
        imgEyeSn.setImageResource(R.drawable.tab_shinei_2);
        imgEyeTd.setImageResource(R.drawable.tab_taideng_2);
        imgEyeBw.setImageResource(R.drawable.tab_beiwo_2);
    }

    /**
     * 切换护眼模式
     *
     * @param proEyeTypeId
     */
    private void changeProEyeType(int proEyeTypeId, boolean isFristOpen) {
        // Updates the icons, then applies the alpha preset through changeColorProgress, then
        // stores the id in AppHelper.proEyeTypeId. An id outside the five modes greys every icon
        // and leaves alpha as it is.
        if (proEyeTypeId == R.id.layout_eye_zhineng) {
            changeProEyeTypeToZh();
        } else if (proEyeTypeId == R.id.layout_eye_shinei) {
            changeProEyeTypeToSn();
        } else if (proEyeTypeId == R.id.layout_eye_shiwai) {
            changeProEyeTypeToSw();
        } else if (proEyeTypeId == R.id.layout_eye_taideng) {
            changeProEyeTypeToTd();
        } else if (proEyeTypeId == R.id.layout_eye_beiwo) {
            changeProEyeTypeToBw();
        } else {
            //放置为空
            changeProEyeTypeToSx();
        }
        changeColorProgress(proEyeTypeId);

        AppHelper.proEyeTypeId = proEyeTypeId;
        LogUtil.i(TAG, "changeProEyeType #proEyeTypeId=" + AppHelper.proEyeTypeId);

    }

    private void changeColorProgress(int curId) {
        // Smart mode binds the light sensor and leaves alpha to its readings. The other four modes
        // first stop the sensor, so a late reading can't overwrite the preset. They then set alpha
        // to 20, 35, 50 or 75 and start skProhandler walking the slider there. Any other id
        // changes nothing.
        if (curId == R.id.layout_eye_zhineng) {
            bindSensor();
        } else if (curId == R.id.layout_eye_shiwai) {
            unBindSensor();
            // AppHelper.alpha gets the target at once. Each slider step then writes its own value
            // back through proEyeSeekBarchange until the slider reaches the target.
            AppHelper.alpha = 20;
            current_progress = AppHelper.alpha;
            skProhandler.sendEmptyMessage(PRO);
        } else if (curId == R.id.layout_eye_shinei) {
            unBindSensor();
            AppHelper.alpha = 35;
            current_progress = AppHelper.alpha;
            skProhandler.sendEmptyMessage(PRO);

        } else if (curId == R.id.layout_eye_taideng) {
            unBindSensor();
            AppHelper.alpha = 50;
            current_progress = AppHelper.alpha;
            skProhandler.sendEmptyMessage(PRO);
        } else if (curId == R.id.layout_eye_beiwo) {
            unBindSensor();
            AppHelper.alpha = 75;
            current_progress = AppHelper.alpha;
            skProhandler.sendEmptyMessage(PRO);
        }
        LogUtil.i(TAG, "eyeSeekBarProgress=" + AppHelper.alpha);
    }

    /**
     * 改变颜色
     *
     * @param curId
     */
    private void changeColor(int curId) {
        // Converts the small and large swatch sizes of 20 dp and 40 dp to pixels for this display.
        // The chosen swatch gets its _big drawable, the large size and a 2 s scale-up from nothing
        // around its center; the other four get _small drawables at the small size. An id matching
        // no swatch leaves the images as they are, but it is still stored and the service is still
        // restarted.
        int min = AppHelper.dip2px(context, 20);
        int max = AppHelper.dip2px(context, 40);
        // A new animation object is built on each call and started right after it is set on the
        // chosen swatch.
        Animation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(2 * 1000);
        AppHelper.changeColor(curId);
        // Reads AppHelper.colorText only after AppHelper.changeColor(curId) has run, so the text
        // reflects that call.
        tvColorDesc.setText(AppHelper.colorText);
        if (curId == R.id.lay_color_reconmend) {
            imgColorRec.setImageResource(R.drawable.color_recommend_big);
            ViewGroup.LayoutParams layoutParams = imgColorRec.getLayoutParams();
            layoutParams.height = max;
            layoutParams.width = max;
            imgColorRec.setLayoutParams(layoutParams);
            imgColorRec.setAnimation(scaleAnim);
            scaleAnim.startNow();

            imgColorYellow.setImageResource(R.drawable.color_yellow_small);
            layoutParams = imgColorYellow.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorYellow.setLayoutParams(layoutParams);

            imgColorRed.setImageResource(R.drawable.color_red_small);
            layoutParams = imgColorRed.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRed.setLayoutParams(layoutParams);

            imgColorGreen.setImageResource(R.drawable.color_green_small);
            layoutParams = imgColorGreen.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorGreen.setLayoutParams(layoutParams);

            imgColorBlack.setImageResource(R.drawable.color_black_small);
            layoutParams = imgColorBlack.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorBlack.setLayoutParams(layoutParams);

        } else if (curId == R.id.lay_color_yellow) {
            imgColorRec.setImageResource(R.drawable.color_recommend_small);
            ViewGroup.LayoutParams layoutParams = imgColorRec.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRec.setLayoutParams(layoutParams);

            imgColorYellow.setImageResource(R.drawable.color_yellow_big);
            layoutParams = imgColorYellow.getLayoutParams();
            layoutParams.height = max;
            layoutParams.width = max;
            imgColorYellow.setLayoutParams(layoutParams);
            imgColorYellow.setAnimation(scaleAnim);
            scaleAnim.startNow();

            imgColorRed.setImageResource(R.drawable.color_red_small);
            layoutParams = imgColorRed.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRed.setLayoutParams(layoutParams);

            imgColorGreen.setImageResource(R.drawable.color_green_small);
            layoutParams = imgColorGreen.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorGreen.setLayoutParams(layoutParams);

            imgColorBlack.setImageResource(R.drawable.color_black_small);
            layoutParams = imgColorBlack.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorBlack.setLayoutParams(layoutParams);

        } else if (curId == R.id.lay_color_black) {
            imgColorRec.setImageResource(R.drawable.color_recommend_small);
            ViewGroup.LayoutParams layoutParams = imgColorRec.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRec.setLayoutParams(layoutParams);

            imgColorYellow.setImageResource(R.drawable.color_yellow_small);
            layoutParams = imgColorYellow.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorYellow.setLayoutParams(layoutParams);

            imgColorRed.setImageResource(R.drawable.color_red_small);
            layoutParams = imgColorRed.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRed.setLayoutParams(layoutParams);

            imgColorGreen.setImageResource(R.drawable.color_green_small);
            layoutParams = imgColorGreen.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorGreen.setLayoutParams(layoutParams);

            imgColorBlack.setImageResource(R.drawable.color_black_big);
            layoutParams = imgColorBlack.getLayoutParams();
            layoutParams.height = max;
            layoutParams.width = max;
            imgColorBlack.setLayoutParams(layoutParams);
            imgColorBlack.setAnimation(scaleAnim);
            scaleAnim.startNow();

        } else if (curId == R.id.lay_color_green) {
            imgColorRec.setImageResource(R.drawable.color_recommend_small);
            ViewGroup.LayoutParams layoutParams = imgColorRec.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRec.setLayoutParams(layoutParams);

            imgColorYellow.setImageResource(R.drawable.color_yellow_small);
            layoutParams = imgColorYellow.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorYellow.setLayoutParams(layoutParams);

            imgColorRed.setImageResource(R.drawable.color_red_small);
            layoutParams = imgColorRed.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRed.setLayoutParams(layoutParams);

            imgColorGreen.setImageResource(R.drawable.color_green_big);
            layoutParams = imgColorGreen.getLayoutParams();
            layoutParams.height = max;
            layoutParams.width = max;
            imgColorGreen.setLayoutParams(layoutParams);
            imgColorGreen.setAnimation(scaleAnim);
            scaleAnim.startNow();

            imgColorBlack.setImageResource(R.drawable.color_black_small);
            layoutParams = imgColorBlack.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorBlack.setLayoutParams(layoutParams);

        } else if (curId == R.id.lay_color_red) {
            imgColorRec.setImageResource(R.drawable.color_recommend_small);
            ViewGroup.LayoutParams layoutParams = imgColorRec.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorRec.setLayoutParams(layoutParams);

            imgColorYellow.setImageResource(R.drawable.color_yellow_small);
            layoutParams = imgColorYellow.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorYellow.setLayoutParams(layoutParams);

            imgColorRed.setImageResource(R.drawable.color_red_big);
            layoutParams = imgColorRed.getLayoutParams();
            layoutParams.height = max;
            layoutParams.width = max;
            imgColorRed.setLayoutParams(layoutParams);
            imgColorRed.setAnimation(scaleAnim);
            scaleAnim.startNow();

            imgColorGreen.setImageResource(R.drawable.color_green_small);
            layoutParams = imgColorGreen.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorGreen.setLayoutParams(layoutParams);

            imgColorBlack.setImageResource(R.drawable.color_black_small);
            layoutParams = imgColorBlack.getLayoutParams();
            layoutParams.height = min;
            layoutParams.width = min;
            imgColorBlack.setLayoutParams(layoutParams);
        }
        // Stores the id, then restarts the service so the new color takes effect.
        AppHelper.curColor = curId;
        updateNightModel();
    }

    /**
     * 获取系统当前亮度.
     */
    private int getSystemBrightness() {
        // Returns 0 after printing the stack trace when the setting can't be found. The result is
        // used only in log lines.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(guide.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * Highlights relayout_top with the info_up layout, anchored on the main root. The tip's left
     * margin is right minus two thirds of the width, which places it one third of the width in
     * from the left edge. For example, a rect from 100 to 400 gives 400 - 200 = 200. A top margin
     * equal to the bottom places the tip just below. Tapping the tip calls
     * AppHelper.updateAppIsFirstFlag.
     */
    private void showTipMask(View view) {

        mHightLight = new HighLight(getActivity())
                .anchor(view.findViewById(R.id.relayout_main_root))
                .addHighLight(R.id.relayout_top, R.layout.info_up, new HighLight.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                        marginInfo.leftMargin = rectF.right - rectF.width() / 1.5f;
                        marginInfo.topMargin = rectF.bottom;
                    }
                })
                .setClickCallback(new HighLight.OnClickCallback() {
                    @Override
                    public void onClick() {
                        //不再显示
                        AppHelper.updateAppIsFirstFlag(guide);
                    }
                });
        mHightLight.show();
    }

    /**
     * Both this method and add need showTipMask to have run first, since mHightLight is created
     * only there.
     */
    public void remove(View view) {
        mHightLight.remove();
    }

    public void add(View view) {
        mHightLight.show();
    }

    /**
     * Unregisters any earlier listener first, so repeated smart-mode selections don't stack
     * listeners, then listens to the default light sensor. A one-shot Timer unregisters after 2000
     * ms and cancels itself, so each selection samples light for about two seconds. That callback
     * runs on the timer's own thread, not the main one.
     */
    public void bindSensor() {
        unBindSensor();
        sm = (SensorManager) guide.getSystemService(Context.SENSOR_SERVICE);
        ligthSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);

        mySensorListener = new MySensorListener();
        // SensorManager.SENSOR_DELAY_NORMAL就是 200000 微秒
        sm.registerListener(mySensorListener, ligthSensor, SensorManager.SENSOR_DELAY_NORMAL);


        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //停掉光感应
                unBindSensor();
                LogUtil.i("timer", "退出Sensor");
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * Does nothing until bindSensor has run. The fields are kept afterwards, so later calls
     * unregister the same listener again.
     */
    public void unBindSensor() {
        LogUtil.i(TAG, "unBindSensor>> " + (sm != null && mySensorListener != null));
        if (sm != null && mySensorListener != null) {
            sm.unregisterListener(mySensorListener);
        }
    }
    /**
     * Maps each light reading to an alpha level and starts the slider walk toward it.
     */
    public class MySensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {

            float acc = event.accuracy;
            //values[0] 为光照强度(lux)
            float lux = event.values[0];
            // The buffer only collects accuracy and lux for the log line at the end.
            StringBuffer s = new StringBuffer();
            s.append("acc ----> " + acc)
                    .append("\n")
                    .append("lux ----> " + lux)
                    .append("\n");

            // Readings above 150 lux give 75, above 80 give 50, and below 50 give 30. Readings
            // from 50 to 80 lux inclusive change nothing, so the last level stays. For example,
            // 120 lux fails the first test and passes the second, giving 50.
            if (lux > 150) {
                AppHelper.alpha = 75;
                current_progress = AppHelper.alpha;
                skProhandler.sendEmptyMessage(PRO);

            } else if (lux > 80) {
                AppHelper.alpha = 50;
                current_progress = AppHelper.alpha;
                skProhandler.sendEmptyMessage(PRO);
            } else if (lux < 50) {
                AppHelper.alpha = 30;
                current_progress = AppHelper.alpha;
                skProhandler.sendEmptyMessage(PRO);
            }
            LogUtil.i(TAG, s.toString());
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the brightness observer from onCreate and stops the installer polling loop.
        // handler is always set by then, because onCreate calls getTopActivity.
        super.onDestroy();
        guide.getContentResolver().unregisterContentObserver(BrightnessMode);
        handler.removeCallbacks(runnable);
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
