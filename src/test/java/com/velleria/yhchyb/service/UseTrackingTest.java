/*
 * Tests the use-tracking service by setting a fixed-offset default time zone and the "actm"
 * preferences it reads, then sending system broadcasts and idling the main looper. "usetime" marks
 * when the current stretch of use began and "lasttime" when use was last counted. Time ticks add
 * use to today's row, split into dawn, day and night by local hour, and after 30 minutes they
 * start a rest reminder. Each test takes the service from the intent MainActivity starts.
 */
package com.velleria.yhchyb.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.ui.MainActivity;
import com.velleria.yhchyb.ui.ProEyeAlertActivity;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.UseTimeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UseTrackingTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MIN = 60000;
    private final TimeZone saved = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropped so that no database helper carries over from an earlier test.
        AppHelper.dBHelper = null;
    }

    @After
    public void tearDown() {
        // zone() changes the JVM-wide default, so the saved zone is restored for later tests.
        TimeZone.setDefault(saved);
    }

    @Test
    public void tickAddsUseTimeToTodaysBucketByHour() throws Exception {
        // Hours 6, 7, 18 and 19 sit on the bucket edges: 6 still counts as dawn, 7 and 18 as day,
        // and 19 as night.
        int[][] cases = {{6, 0}, {7, 1}, {18, 1}, {19, 2}}; // local hour, bucket dawn/day/night
        // The service starts at 6:30, and each case then moves the zone to another hour on the
        // same date.
        String today = startService(cases[0][0], 30);
        for (int[] c : cases) {
            // Checks that moving the zone kept the calendar date the service saw.
            assertEquals(today, zone(c[0], 30));
            // Deleting the database and the cached helper gives each hour a fresh row.
            app.deleteDatabase("user_use_time_db");
            AppHelper.dBHelper = null;
            // A stretch last counted 10 minutes ago, so one tick should add exactly 10 minutes to
            // one bucket and to the total.
            window(10 * MIN, 10 * MIN).commit();
            send(Intent.ACTION_TIME_TICK);
            UseTimeInfo row = AppHelper.getUseTimeInfoByDate(today, app);
            int[] got = {row.getDawnHour(), row.getDayHour(), row.getNightHour()};
            for (int b = 0; b < 3; b++) {
                // The 5 s tolerance absorbs the time between building the window and the tick.
                assertEquals("hour " + c[0] + " bucket " + b, b == c[1] ? 10 * MIN : 0, got[b], 5000);
            }
            assertEquals(10 * MIN, row.getTotalHour(), 5000);
        }
    }

    @Test
    public void tickAtMidnightRestartsTheDaysSums() throws Exception {
        String today = startService(0, 0);
        // The 300-minute sums are planted before a tick at 0:00. Afterwards only the one minute
        // since lasttime remains, which shows the day's sums restarted.
        window(MIN, MIN).putLong("totalHour", 300 * MIN).putLong("dawnSumTime", 300 * MIN).commit();
        send(Intent.ACTION_TIME_TICK);
        UseTimeInfo row = AppHelper.getUseTimeInfoByDate(today, app);
        assertEquals(MIN, row.getDawnHour(), 5000);
        assertEquals(MIN, row.getTotalHour(), 5000);
    }

    @Test
    public void screenOnRestartsWindowAndShutdownForgetsIt() throws Exception {
        startService(12, 0);
        // A stretch of one hour, plus 2 earlier screen-ons.
        window(60 * MIN, 60 * MIN).putInt("MoblieOpenCount", 2).commit();
        send(Intent.ACTION_SCREEN_ON);
        long now = new Date().getTime();
        // Screen-on adds one to the count and resets both stamps to now.
        assertEquals(3, prefs().getInt("MoblieOpenCount", 0));
        assertEquals(now, prefs().getLong("usetime", 0), 2000);
        assertEquals(now, prefs().getLong("lasttime", 0), 2000);
        // Shutdown removes the stamps instead of zeroing them.
        send(Intent.ACTION_SHUTDOWN);
        assertFalse(prefs().contains("usetime"));
        assertFalse(prefs().contains("lasttime"));
    }

    @Test
    public void thirtyMinutesOfUseShowRestReminderThatClosesItself() throws Exception {
        startService(12, 0);
        // 29 minutes of use is under the 30-minute mark, so no reminder starts.
        window(29 * MIN, MIN).commit();
        send(Intent.ACTION_TIME_TICK);
        assertNull(shadowOf(app).getNextStartedActivity());

        window(31 * MIN, MIN).commit();
        send(Intent.ACTION_TIME_TICK);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ProEyeAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("proEye", alert.getStringExtra("showType"));
        // Showing the reminder restarts the stretch, so the next tick starts nothing.
        assertEquals(new Date().getTime(), prefs().getLong("usetime", 0), 2000);
        send(Intent.ACTION_TIME_TICK);
        assertNull(shadowOf(app).getNextStartedActivity());

        ProEyeAlertActivity shown = Robolectric.buildActivity(ProEyeAlertActivity.class, alert).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) shown.findViewById(R.id.layout_dialog__top)).getChildAt(0);
        assertTrue(text.getText().toString().contains("30分钟"));
        // Still open at 1.9 s and finishing by 2.1 s, so the reminder closes itself at about 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(shown.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(shown.isFinishing());

        ProEyeAlertActivity tapped = Robolectric.buildActivity(ProEyeAlertActivity.class, alert).setup().get();
        // A tap on the top area also closes it.
        tapped.findViewById(R.id.layout_dialog__top).performClick();
        assertTrue(tapped.isFinishing());
    }

    /** Builds the service from the intent MainActivity starts, at local time h:m; returns today. */
    private String startService(int h, int m) throws InterruptedException {
        // MainActivity starts several services, and the loop skips ahead to the one with the
        // tracking action.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!"com.service.MobileUseService".equals(started.getAction()));
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The zone is set before create, so the service sees the chosen local time from its first
        // moment.
        String today = zone(h, m);
        Robolectric.buildService(MobileUseService.class, started).create();
        return today;
    }

    /** Fixed-offset zone where it is now h:m (seconds kept) on today's UTC date; returns that date. */
    private static String zone(int h, int m) throws InterruptedException {
        while (new Date().getTime() % MIN > 55000) Thread.sleep(200);
        long now = new Date().getTime();
        // The offset is the wanted minute of day minus the current UTC minute of day. At 14:20 UTC
        // (860) with 6:30 wanted (390), off = −470 min, or UTC−7:50. Seconds are kept because only
        // whole minutes are subtracted.
        long off = (h * 60L + m) * MIN - now % 86400000L / MIN * MIN;
        TimeZone.setDefault(new SimpleTimeZone((int) off, "T"));
        // The local time is h:m past midnight of the UTC date, so formatting in the new zone
        // yields that UTC date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("actm", 0);
    }

    /** Continuous use for useAgo, last counted lastAgo before now. */
    private SharedPreferences.Editor window(long useAgo, long lastAgo) {
        long now = new Date().getTime();
        // clear() removes every other key, so each stretch starts from only these two stamps.
        return prefs().edit().clear().putLong("usetime", now - useAgo).putLong("lasttime", now - lastAgo);
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling delivers the broadcast to the registered receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
