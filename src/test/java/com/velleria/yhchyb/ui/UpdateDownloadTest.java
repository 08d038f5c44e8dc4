/*
 * Tests the update offer and download against a local HttpServer serving a real APK built with
 * aapt. An offer is posted to AlertActivity.checkVersionHandler as a JSON string; OK must download
 * the file in three byte ranges, save it and open the installer, and cancel must close the offer,
 * also finishing the activity when the update is forced. The server's behaviour depends on the
 * path: short.apk serves a truncated last range, missing.apk returns 404 and flaky.apk fails its
 * first range with 503. A download that fails ends in an error notification, and a failed range is
 * fetched again. The last test feeds CheckDataUtil's handler directly.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.CheckDataUtil;
import com.velleria.yhchyb.utils.ResStr;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The server handler threads append here while the test thread reads, so the list is
     * synchronized.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Flips on flaky.apk's first ranged request, so exactly one request gets a 503.
     */
    private final AtomicBoolean failedOnce = new AtomicBoolean();
    private Application app;
    private HttpServer server;
    private byte[] apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        apk = makeApk();
        // Port 0 lets the system choose a free port, which offer reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            byte[] body = apk;
            int code = 200;
            // 404 with a one-byte body, and the request is not recorded in ranges.
            if (path.equals("/missing.apk")) {
                code = 404;
                body = new byte[] {'x'};
            } else if (range != null) {
                ranges.add(range);
                // substring(6) strips "bytes="; for example "bytes=0-99" gives {"0","99"}, and end
                // becomes 100 because copyOfRange's end is exclusive.
                String[] ab = range.substring(6).split("-");
                int end = Integer.parseInt(ab[1]) + 1;
                // short.apk drops the file's last byte, a zero (zip comment length): only the range check sees it
                if (path.equals("/short.apk") && end == apk.length) end--;
                body = Arrays.copyOfRange(apk, Integer.parseInt(ab[0]), end);
                code = 206;
                // flaky.apk answers its first ranged request with 503
                if (path.equals("/flaky.apk") && !failedOnce.getAndSet(true)) code = 503;
            }
            // The declared length always matches the body sent, even for the truncated short.apk
            // range.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void updateDownloadsInThreeRangesAndOpensInstaller() throws Exception {
        AlertActivity a = alert();
        Dialog d = offer(a, "/app.apk", 0, "app.apk");
        assertEquals("新版本", ((TextView) d.findViewById(R.id.update_txt)).getText().toString());
        d.findViewById(R.id.btn_dialog_ok).performClick();
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());
        // The download runs off the main thread, so the test polls until the installer intent
        // appears.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        // The file is expected at Download/jcache/<fileName> under external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/jcache/app.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(saved), install.getData());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertEquals(ResStr.install_alert, notificationText());
        // For example n = 1000 gives b = 333 and ranges 0-332, 333-665, 666-999: the last range
        // takes the remainder, which is why makeApk picks a size not divisible by 3.
        int n = apk.length, b = n / 3;
        List<String> sorted = new ArrayList<>(ranges);
        // Sorted by start offset because the three requests may reach the server in any order.
        sorted.sort(Comparator.comparingInt(r -> Integer.parseInt(r.substring(6, r.indexOf('-')))));
        assertEquals(Arrays.asList("bytes=0-" + (b - 1), "bytes=" + b + "-" + (2 * b - 1),
                "bytes=" + 2 * b + "-" + (n - 1)), sorted);
    }

    @Test
    public void cancelClosesOfferAndForcedOfferClosesActivity() {
        for (int force = 0; force <= 1; force++) {
            AlertActivity a = alert();
            Dialog d = offer(a, "/app.apk", force, "app.apk");
            d.findViewById(R.id.btn_dialog_cancel).performClick();
            assertFalse(d.isShowing());
            // The offer is built once as optional (force 0) and once as forced (force 1); only the
            // forced one finishes the activity on cancel.
            assertEquals("force=" + force, force == 1, a.isFinishing());
        }
    }

    @Test
    public void shortReadOrHttpErrorEndsInErrorNotification() throws Exception {
        for (String path : new String[] {"/short.apk", "/missing.apk"}) {
            ranges.clear();
            // Clears earlier notifications so notificationText reads this case's result.
            app.getSystemService(NotificationManager.class).cancelAll();
            Dialog d = offer(alert(), path, 0, path.substring(1));
            d.findViewById(R.id.btn_dialog_ok).performClick();
            await(() -> ResStr.down_file_verify_error.equals(notificationText()));
            assertNull(path, shadowOf(app).getNextStartedActivity());
            // short.apk makes all three ranged requests before the check fails; missing.apk
            // records none, since its 404 answer is not a ranged request.
            assertEquals(path, path.equals("/short.apk") ? 3 : 0, ranges.size());
        }
    }

    @Test
    public void aRangeThatFailsIsFetchedAgainAndTheInstallerOpens() throws Exception {
        Dialog d = offer(alert(), "/flaky.apk", 0, "flaky.apk");
        d.findViewById(R.id.btn_dialog_ok).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/jcache/flaky.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        // Four recorded ranges: the three parts plus the single retry of the one that got a 503.
        assertEquals(4, ranges.size());
    }

    @Test
    public void checkDataOffersTheUpdateOfANewerApp() throws Exception {
        Message m = Message.obtain();
        // versionCode 999 is the newer version this test expects to be offered.
        m.obj = new JSONObject("{app:{versionCode:999,upContent:'新版本'}}");
        // The private checkHandler field is read by reflection, and handleMessage is called
        // directly, so the dialog appears synchronously.
        Handler h = ReflectionHelpers.getField(new CheckDataUtil(alert()), "checkHandler");
        h.handleMessage(m);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("新版本", ((TextView) d.findViewById(R.id.update_txt)).getText().toString());
    }

    private AlertActivity alert() {
        Intent i = new Intent(app, AlertActivity.class).putExtra("showType", "proEye");
        return Robolectric.buildActivity(AlertActivity.class, i).setup().get();
    }

    private Dialog offer(AlertActivity a, String path, int force, String fileName) {
        Message m = Message.obtain();
        // upContent carries <b> markup; the dialog is expected to show its text without the tags.
        m.obj = "{versionCode:999,upContent:'<b>新版本</b>',name:'2.0',force:" + force + ",fileName:'" + fileName
                + "',url:'http://127.0.0.1:" + server.getAddress().getPort() + path + "'}";
        a.checkVersionHandler.sendMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private String notificationText() {
        List<Notification> all = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Returns the text of the first posted notification, or null when none has been posted.
        return all.isEmpty() ? null : String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 100 ms (about 20 s), idling the main looper each round so
        // results posted from the download thread run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A real APK (x.y, versionName 2.0) whose size does not divide by 3. */
    private byte[] makeApk() throws Exception {
        File dir = tmp.newFolder(), manifest = new File(dir, "AndroidManifest.xml"), out = new File(dir, "app.apk");
        // Lengthens the label one character at a time, up to eight characters, until the packaged
        // size is not divisible by 3.
        for (String label = "a"; label.length() < 9; label += "a") {
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                    + " package=\"x.y\" android:versionName=\"2.0\"><application android:label=\"" + label
                    + "\"/></manifest>").getBytes());
            // Requires aapt on the PATH and framework-res.apk at this path; a nonzero exit fails
            // the assertion below.
            Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
            assertEquals(0, p.waitFor());
            byte[] bytes = Files.readAllBytes(out.toPath());
            if (bytes.length % 3 != 0) return bytes;
        }
        // Reached only if all eight label lengths produced sizes divisible by 3.
        throw new AssertionError("every APK size divides by 3");
    }
}
