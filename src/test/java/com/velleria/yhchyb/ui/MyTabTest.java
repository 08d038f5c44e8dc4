/*
 * Tests the My tab of MainActivity. setUp builds the activity with the privacy dialog off,
 * switches to the tab and drains the activities started so far, so each test sees only the intents
 * it causes. The exit item opens AlertActivity in "exit" mode: OK saves settings, stops both
 * services and finishes both activities, while cancel sends the user to the home screen. share
 * picks an item from the share list and returns the latest toast; the other test covers rating,
 * the version check, contact and the hidden ad button.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.service.MobileUseService;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        AppHelper.dBHelper = null;
        SharedPreferencesTools.setIsShowPrivacyDialog(app, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lay_menu_my).performClick();
        // Runs the tab switch's posted work before the started activities are drained.
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    @Test
    public void exitQuitsEverythingAndSavesSettings() {
        // The alpha value is set after the dialog opens, so the saved 42 must come from the OK
        // handler.
        AlertActivity alert = exitDialog();
        AppHelper.alpha = 42;
        alert.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(42, app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("alpha", 0));
        Set<String> stopped = new HashSet<>();
        // Collects every stopped service into a set, so the two checks do not depend on stop
        // order.
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            stopped.add(i.getComponent().getClassName());
        }
        assertTrue(stopped.contains(BackService.class.getName()));
        assertTrue(stopped.contains(MobileUseService.class.getName()));
        assertTrue(main.isFinishing());
        assertTrue(alert.isFinishing());
    }

    @Test
    public void runInBackgroundGoesHome() {
        AlertActivity alert = exitDialog();
        // Cancel keeps the app running: the home intent leaves MainActivity unfinished while the
        // dialog finishes.
        alert.findViewById(R.id.btn_dialog_cancel).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(alert.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareSendsToInstalledAppAndReportsMissingOne() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Only one of the two packages is installed, so sharing to it succeeds with a SEND intent
        // aimed at that package, and the other share reports failure and starts nothing.
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertEquals("分享完成", share("微信"));
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // Only the end of the shared text is pinned: it must close with the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://www.baidu.com"));
        assertEquals("分享失败", share("QQ"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateVersionContactAndNoAdButton() {
        click(R.id.relay_tab_my_praise);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating intent opens the market details page for the app's own id.
        assertEquals("market://details?id=com.velleria.yhchyb", rate.getDataString());
        click(R.id.relay_tab_my_version);
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // The version check answers with a toast and no dialog; this relies on no alert dialog
        // having been shown earlier in the test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(R.id.contact);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.ad_btn).getVisibility());
    }

    private AlertActivity exitDialog() {
        click(R.id.relay_tab_my_exit);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("exit", i.getStringExtra("showType"));
        return Robolectric.buildActivity(AlertActivity.class, i).setup().get();
    }

    /**
     * Opens the share list and clicks every item whose text equals platform; if none matches,
     * nothing is clicked and the toast returned is whatever was shown before.
     */
    private String share(String platform) {
        click(R.id.relay_tab_my_share);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(board).getItems();
        for (int k = 0; k < items.length; k++) {
            if (platform.contentEquals(items[k])) {
                shadowOf(board).clickOnItem(k);
            }
        }
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
