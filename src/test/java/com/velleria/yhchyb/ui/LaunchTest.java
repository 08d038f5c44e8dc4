/*
 * Walks the first launch of WelComeActivity. A privacy dialog blocks everything until it is
 * accepted. After that, each resume with a missing permission sends the user to that permission's
 * settings page: overlay first, then write settings, repeated on every resume until granted. Once
 * both are granted, the splash container hides, the back key is consumed, and MainActivity starts
 * only after about three seconds, when the welcome screen finishes. resume, assertSettings and
 * writeSettings wrap the pause/resume cycle, the single-intent check and the app-op setup.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.velleria.yhchyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void consentThenSettingsUntilGrantedThenMainAfterThreeSeconds() {
        // The write-settings app op starts denied, so the flow must stop at its settings page
        // later.
        writeSettings(AppOpsManager.MODE_ERRORED);
        ActivityController<WelComeActivity> c = Robolectric.buildActivity(WelComeActivity.class).setup();
        WelComeActivity w = c.get();
        idle(0);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 600 ms after accepting the dialog, the overlay settings page has been requested.
        idle(600);
        assertSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        resume(c, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Overlay is granted between these resumes, so the next resume moves on to the
        // write-settings page.
        ShadowSettings.setCanDrawOverlays(true);
        resume(c, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // While write settings is still denied, each resume asks for the same page again.
        resume(c, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        writeSettings(AppOpsManager.MODE_ALLOWED);
        c.pause().resume();
        idle(300);
        assertEquals(View.GONE, w.findViewById(R.id.splash_container).getVisibility());
        // onKeyDown returns true, so back is consumed during the splash wait.
        assertTrue(w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Timeline after the final resume: 300 + 2900 = 3200 ms with nothing started, then 200 ms
        // more (3400 ms) and MainActivity has started, so the delay ends between those two points.
        idle(2900);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(w.isFinishing());
        idle(200);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    /**
     * Pausing and resuming reruns the permission check done on resume; idle(0) runs only the tasks
     * already due.
     */
    private void resume(ActivityController<WelComeActivity> c, String action) {
        c.pause().resume();
        idle(0);
        assertSettings(action);
    }

    /**
     * Requires exactly one started activity, with the given action and a package: URI naming this
     * app.
     */
    private void assertSettings(String action) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(action, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Sets the write-settings app op for this process's uid and the app's package.
     */
    private void writeSettings(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
