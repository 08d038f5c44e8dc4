/*
 * Tests MainActivity's startup, tabs, settings persistence, ROM-specific permission guide and
 * teardown. The first test checks the started service by action, which fragment each tab shows and
 * the tab text colors, and that the back key writes four AppHelper statics to the "setting"
 * preferences. The second test fakes ROM system properties and checks whether a SettingActivity
 * guide is started and what its button opens. The third test checks that destroy removes the
 * brightness observers and that installer events no longer change night_status. setUp clears
 * dBHelper and turns the privacy dialog off; tearDown resets the overridden properties.
 */
package com.velleria.yhchyb.ui;

import static android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHelper.dBHelper = null;
        // With the privacy dialog off, setup goes straight to the main UI.
        SharedPreferencesTools.setIsShowPrivacyDialog(app, false);
    }

    @After
    public void tearDown() {
        // Clears properties overridden by the ROM test so they do not reach later tests.
        ShadowSystemProperties.reset();
    }

    @Test
    public void startsUseServiceShowsEyeTabSwitchesTabsAndSavesOnBack() {
        MainActivity a = main();
        Intent use = shadowOf(app).getNextStartedService();
        // Other services may start first, so this skips ahead to the one with this action.
        while (!"com.service.MobileUseService".equals(use.getAction())) {
            use = shadowOf(app).getNextStartedService();
        }
        // The service intent must name the app's own package explicitly.
        assertEquals(app.getPackageName(), use.getPackage());
        FragmentManager fm = a.getSupportFragmentManager();
        String[] tags = {"HealthFragment", "MyFragment", "MainFragment"};
        int[] lays = {R.id.lay_menu_health, R.id.lay_menu_my, R.id.lay_menu_proEye};
        int[] texts = {R.id.tv_menu_health, R.id.tv_menu_my, R.id.tv_menu_proEye};
        // sel = -1 checks the initial state without a click: only MainFragment (index 2) is shown,
        // and colors are checked only after real clicks.
        for (int sel = -1; sel < 3; sel++) {
            if (sel >= 0) {
                a.findViewById(lays[sel]).performClick();
                idle();
            }
            for (int k = 0; k < 3; k++) {
                Fragment f = fm.findFragmentByTag(tags[k]);
                // For example, after sel = 0 only HealthFragment counts as on, and its label must
                // be blue while the other two are grey.
                boolean on = k == (sel < 0 ? 2 : sel);
                // A fragment counts as shown only if it exists, is added and is not hidden, so a
                // tab whose fragment was never created counts as off.
                assertEquals(tags[k] + " after " + sel, on, f != null && f.isAdded() && !f.isHidden());
                if (sel >= 0) {
                    assertEquals(Color.parseColor(on ? "#48A0FB" : "#7a7571"),
                            ((TextView) a.findViewById(texts[k])).getCurrentTextColor());
                }
            }
        }
        // Distinct values are set on the statics so that each saved preference can be matched to
        // its source after back.
        AppHelper.alpha = 42;
        AppHelper.proEyeTypeId = R.id.layout_eye_shinei;
        AppHelper.curColor = R.id.lay_color_red;
        AppHelper.night_status = 2;
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SharedPreferences s = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertEquals(42, s.getInt("alpha", 0));
        assertEquals(R.id.layout_eye_shinei, s.getInt("proEyeTypeId", 0));
        assertEquals(R.id.lay_color_red, s.getInt("curColor", 0));
        assertEquals(2, s.getInt("night_status", 0));
    }

    @Test
    public void romsWithoutOverlayPermissionOpenGuideWhoseGoOpensSettings() {
        String details = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        // Each row gives a property key, its value, and the action the guide's button should open,
        // or null when no guide should appear; for example EmotionUI_5.0 gets a guide but
        // EmotionUI_4.1 does not.
        String[][] cases = {
                {"ro.miui.ui.version.name", "V12", details},
                {"ro.build.version.emui", "EmotionUI_5.0", details},
                {"ro.vivo.os.version", "3.0", Settings.ACTION_SETTINGS},
                {"ro.build.version.emui", "EmotionUI_4.1", null},
        };
        for (String[] c : cases) {
            // Resetting first leaves exactly one ROM property set for each case.
            ShadowSystemProperties.reset();
            ShadowSystemProperties.override(c[0], c[1]);
            main();
            Intent guide = null;
            // Drains every started activity, keeping the last SettingActivity intent as the guide.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (SettingActivity.class.getName().equals(i.getComponent().getClassName())) {
                    guide = i;
                }
            }
            assertEquals(c[1], c[2] != null, guide != null);
            if (guide == null) {
                continue;
            }
            SettingActivity s = Robolectric.buildActivity(SettingActivity.class, guide).setup().get();
            s.findViewById(R.id.tv_dialog_bottom_content).performClick();
            Intent go = shadowOf(app).getNextStartedActivity();
            assertEquals(c[1], c[2], go.getAction());
            // Only the details action carries a package: URI; the plain settings action carries no
            // data.
            assertEquals(details.equals(c[2]) ? "package:" + app.getPackageName() : null, go.getDataString());
        }
    }

    @Test
    public void destroyReleasesBrightnessObserversAndInstallerCheck() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Setup registers two observers on the screen brightness URI, and destroy must remove
        // both.
        assertEquals(2, shadowOf(app.getContentResolver()).getContentObservers(uri).size());
        c.pause().stop().destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(uri).isEmpty());
        // After destroy, an installer foreground event followed by two seconds of idling must
        // leave night_status at 1.
        AppHelper.night_status = 1;
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent("com.android.packageinstaller", System.currentTimeMillis() - 1, MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, AppHelper.night_status);
    }

    private MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
