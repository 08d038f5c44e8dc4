/*
 * Tests the health tab. Rows saved through AppHelper for today and one other day of the week drive
 * three 24-hour rings and seven weekly bars. Tapping a day's column shows that day, and leaving
 * and returning to the tab reloads from the database. Rings are read through RoundProgressBar's
 * desc and progress fields by reflection.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthChartTest {
    private static final int[] BARS = {R.id.relay_bg_z1, R.id.relay_bg_z2, R.id.relay_bg_z3, R.id.relay_bg_z4,
            R.id.relay_bg_z5, R.id.relay_bg_z6, R.id.relay_bg_z7};
    private static final int[] TOPS = {R.id.tab_z1_top, R.id.tab_z2_top, R.id.tab_z3_top, R.id.tab_z4_top,
            R.id.tab_z5_top, R.id.tab_z6_top, R.id.tab_z7_top};
    /**
     * Same order as save()'s minute arguments: day, night, dawn, total.
     */
    private static final String[] COLS = {"dayHour", "nightHour", "dawnHour", "totalHour"};
    /**
     * Day, night and dawn rings, matching the pairs check() receives.
     */
    private static final int[] RINGS = {R.id.probar_dayProgressBar, R.id.probar_nightProgressBar, R.id.probar_beforProgressBar};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void todayRingsWeekBarsDayTapAndReloadOnReshow() {
        AppHelper.dBHelper = null;
        ShadowSettings.setCanDrawOverlays(true);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<String> week = AppHelper.dateToWeek(new Date());
        // o is the slot after today in the week list, wrapping from the last slot to the first.
        int t = week.indexOf(today), o = (t + 1) % 7;
        save(today, 90, 30, 0, 120);
        save(week.get(o), 60, 0, 0, 60);

        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.lay_menu_health).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = act.getSupportFragmentManager().findFragmentByTag("HealthFragment").getView();
        // One hour of total use in pixels, a sixth of 40 dp: today's 120 minutes give 2·px and the
        // other day's 60 give px.
        int px = AppHelper.dip2px(act, 40) / 6;
        // 90 minutes reads 1.5 hours with progress 2, and 30 minutes gives progress 1, so half
        // hours count upward.
        check(root, "今日使用手机时间", "白天\n1.5小时", 2, "晚上\n30分钟", 1, "凌晨\n0分钟", 0);
        bar(root, t, 2 * px);
        bar(root, o, px);

        root.findViewById(TOPS[o]).performClick();
        check(root, week.get(o) + "使用手机时间", "白天\n1小时", 1, "晚上\n0分钟", 0, "凌晨\n0分钟", 0);

        // Today is changed and the other day deleted, then the tab is left and re-entered. The new
        // values must show, so the tab reloads whenever it is shown again.
        save(today, 180, 30, 0, 240);
        AppHelper.getDBHelperInstance(app).getWritableDatabase()
                .delete("user_useTime_Info", "create_date=?", new String[]{week.get(o)});
        act.findViewById(R.id.lay_menu_my).performClick();
        act.findViewById(R.id.lay_menu_health).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        check(root, "今日使用手机时间", "白天\n3小时", 3, "晚上\n30分钟", 1, "凌晨\n0分钟", 0);
        bar(root, t, 4 * px);
        bar(root, o, 0);
    }

    private void save(String date, long... min) {
        // Minutes are stored as milliseconds.
        for (int i = 0; i < COLS.length; i++) AppHelper.saveEveryDayHour(date, COLS[i], min[i] * 60000, app);
    }

    /** The bar stands on its column's baseline, above the label, and rises h pixels. */
    private static void bar(View root, int i, int h) {
        View b = root.findViewById(BARS[i]);
        // The baseline is the top of the column's bar_base view.
        int base = ((View) b.getParent()).findViewById(R.id.bar_base).getTop();
        assertEquals(base, b.getBottom());
        assertEquals(base - h, b.getTop());
    }

    private static void check(View root, String title, Object... rings) {
        assertEquals(title, ((TextView) root.findViewById(R.id.tv_health_top_title)).getText().toString());
        for (int i = 0; i < RINGS.length; i++) {
            View r = root.findViewById(RINGS[i]);
            // The private fields are read by name, so renaming desc or progress in
            // RoundProgressBar breaks this check.
            assertEquals(rings[2 * i], ReflectionHelpers.getField(r, "desc"));
            assertEquals(rings[2 * i + 1], ReflectionHelpers.getField(r, "progress"));
        }
    }
}
