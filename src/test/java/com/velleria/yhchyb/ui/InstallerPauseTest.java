/*
 * Checks that the eye-protection filter pauses while the package installer is in the foreground.
 * With overlay permission granted, MainActivity setup turns night_status from 0 to 1. A usage
 * event bringing the installer to the foreground must stop BackService, set night_status to 3 and
 * show a toast. A later foreground event for another package must start BackService again and set
 * night_status back to 1. Each two-second idle advances the main looper's fake clock so delayed
 * tasks get to read the usage events.
 */
package com.velleria.yhchyb.ui;

import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallerPauseTest {
    @Test
    public void installerOnTopPausesTheFilterAndLeavingResumesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication sa = shadowOf(app);
        // Static AppHelper state is reset; night_status starts at 0, so the assertion after setup
        // proves setup changed it.
        AppHelper.dBHelper = null;
        AppHelper.night_status = 0;
        // Overlay permission must be granted for setup to switch the filter on.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppHelper.night_status);
        ShadowUsageStatsManager usm = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));

        // The event is stamped one millisecond in the past so it falls inside a usage query window
        // ending now.
        usm.addEvent("com.android.packageinstaller", System.currentTimeMillis() - 1, MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BackService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
        assertEquals(3, AppHelper.night_status);
        assertEquals("App安装/卸载 暂停护眼模式", ShadowToast.getTextOfLatestToast());

        while (sa.getNextStartedService() != null) ;
        // The services started so far were drained just above, so the next started service is the
        // one caused by leaving the installer.
        usm.addEvent("com.example.other", System.currentTimeMillis() - 1, MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent again = sa.getNextStartedService();
        assertEquals(BackService.class.getName(), again.getComponent().getClassName());
        assertEquals(1, AppHelper.night_status);
    }
}
