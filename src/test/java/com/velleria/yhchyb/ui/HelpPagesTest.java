/*
 * Runs the app's help flow under Robolectric. The main screen's help view starts AlertActivity in
 * "help" mode, and each of that screen's three links starts WebViewActivity with a page URL under
 * BASE. The tests then check the web screen's JavaScript bridge, offline panel, load-error panel,
 * toolbar buttons and link routing against the shadow WebView and the intents the shadow
 * Application records as started. setUp clears AppHelper.dBHelper and marks the network up before
 * each test. The private helpers build the web screen, fetch its WebView and switch the active
 * network.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.JavaScriptUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * Every expected help URL is built from this prefix and compared as an exact string, so the
     * host, port and trailing slash must match what the app sends.
     */
    private static final String BASE = "http://service.example:8088/TvService/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppHelper's static fields are not reset between tests, so a helper left by an earlier
        // test is dropped here.
        AppHelper.dBHelper = null;
        // Every test starts online; noNetworkShowsRetryAndSettings switches the network off itself
        // before opening the page.
        network(true);
    }

    @Test
    public void helpLinksOpenTheirPagesInWebView() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted during setup, then drains any activities they started, so the next
        // started activity is the one the help click produces.
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        main.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals("help", help.getStringExtra("showType"));
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, help).setup().get();
        assertEquals(View.VISIBLE, alert.findViewById(R.id.relay_help_content).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.text_layout).getVisibility());
        assertEquals("解决办法", ((TextView) alert.findViewById(R.id.tv_dialog_content)).getText().toString());

        // links[i] pairs with urls[i]; the third link's page sits directly under BASE rather than
        // under hyb/.
        int[] links = {R.id.tv_help_01, R.id.tv_help_02, R.id.tv_help_03};
        String[] urls = {"hyb/app_help.html", "hyb/app_help_02.html", "hyb_FeedBack.html"};
        for (int i = 0; i < 3; i++) {
            alert.findViewById(links[i]).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(BASE + urls[i], page.getStringExtra("showUrl"));
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            // The last loaded URL equals the showUrl extra, so the activity loads the URL it was
            // given unchanged.
            assertEquals(BASE + urls[i], shadowOf(webView(web)).getLastLoadedUrl());
            assertEquals(View.VISIBLE, web.findViewById(R.id.webView_Layout).getVisibility());
        }
    }

    @Test
    public void goAndroidBridgeOpensOnlyWebLinksAndInstalledApps() {
        WebViewActivity web = open();
        // The object registered under the name "goAndroid" must be a JavaScriptUtil, or this cast
        // fails.
        JavaScriptUtil js = (JavaScriptUtil) shadowOf(webView(web)).getJavascriptInterface("goAndroid");
        js.openBrowser("https://x");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x", view.getDataString());
        // Neither package is installed yet, so this javascript: URL, openQQ and followWeixin must
        // all start nothing; the single assertNull below covers all three, because an intent from
        // any of them would still be queued.
        js.openBrowser("javascript:alert(1)");
        js.openQQ("123");
        js.followWeixin();
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            pm.installPackage(info);
        }
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // followWeixin is expected to start this exact component, so the shadow package manager is
        // given the activity with a MAIN/LAUNCHER filter that a launch intent can resolve to.
        pm.addActivityIfNotPresent(wx);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(wx, launcher);
        js.openQQ("123");
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // The uin argument goes into the chat URI verbatim; for example "123" ends the URI with
        // uin=123.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123", qq.getDataString());
        js.followWeixin();
        assertEquals(wx, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void noNetworkShowsRetryAndSettings() {
        // The network goes down before the activity is built, so the web screen sees a
        // disconnected network from creation.
        network(false);
        WebViewActivity web = open();
        ViewGroup error = web.findViewById(R.id.network_error_Layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.webView_Layout).getVisibility());
        // The buttons are found by position: child 0 of the error layout holds them, child 1 is
        // retry and child 2 opens settings, so reordering that layout breaks this test.
        ViewGroup buttons = (ViewGroup) error.getChildAt(0);
        buttons.getChildAt(2).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The network is restored before retry is tapped, so retry finds a connection and swaps
        // the panels back.
        network(true);
        buttons.getChildAt(1).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.webView_Layout).getVisibility());
    }

    @Test
    public void loadErrorShowsReloadAndToolbarRefreshesAndGoesBack() {
        WebViewActivity web = open();
        WebView wv = webView(web);
        // The client's error callback is fed code -2 (WebViewClient.ERROR_HOST_LOOKUP) with BASE
        // as the failing URL, standing in for a failed load.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "down", BASE);
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_error_Layout).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.webView_Layout).getVisibility());
        web.findViewById(R.id.reload).performClick();
        // The reload button triggers exactly one WebView reload, counted by the shadow.
        assertEquals(1, shadowOf(wv).getReloadInvocations());
        // It is a progress callback, not the reload, that hides the error panel again in this
        // sequence.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        assertEquals(View.GONE, web.findViewById(R.id.web_error_Layout).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.webView_Layout).getVisibility());
        web.findViewById(R.id.refresh).performClick();
        // The toolbar refresh is a second reload, so the count goes from 1 to 2.
        assertEquals(2, shadowOf(wv).getReloadInvocations());
        web.findViewById(R.id.goBack).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyLinksOnTheHelpHostStayInTheWebView() {
        WebView wv = webView(open());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        // A link under BASE is handled in place: the client returns true and loads the URL into
        // the same WebView without starting an activity.
        assertTrue(client.shouldOverrideUrlLoading(wv, BASE + "hyb/app_help_02.html"));
        assertEquals(BASE + "hyb/app_help_02.html", shadowOf(wv).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
        // A link to another host also returns true, but it is not loaded: the last loaded URL
        // stays the help page and the link goes out as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(wv, "https://other.example/page"));
        assertEquals(BASE + "hyb/app_help_02.html", shadowOf(wv).getLastLoadedUrl());
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/page", out.getDataString());
    }

    /**
     * Builds WebViewActivity directly on the first help page, skipping the main and alert screens.
     */
    private WebViewActivity open() {
        Intent i = new Intent(app, WebViewActivity.class).putExtra("showUrl", BASE + "hyb/app_help.html");
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    private static WebView webView(WebViewActivity web) {
        return web.findViewById(R.id.webView);
    }

    /**
     * Replaces the active network with a Wi-Fi NetworkInfo that is CONNECTED and connected when up
     * is true, and DISCONNECTED and not connected otherwise; the available flag stays true either
     * way.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up));
    }
}
