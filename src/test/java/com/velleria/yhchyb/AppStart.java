/*
 * Runs a first launch under Robolectric and prints each step rather than asserting. It accepts the
 * privacy dialog on the welcome screen and prints the action of each activity started while a
 * permission is missing. It grants overlay and then write-settings access, resuming after each
 * grant. It then builds MainActivity from the intent the splash starts, prints its tab labels,
 * eye-mode labels and colour text, and finally replays the last BackService start to print the
 * overlay colour.
 */
package com.velleria.yhchyb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.ui.MainActivity;
import com.velleria.yhchyb.ui.WelComeActivity;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host, as a user does, and prints the main screen.
 * Not part of the plain test run: `mvn -B -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Write-settings access is denied here and switched to MODE_ALLOWED only before the last
        // resume, so the earlier resumes run without it.
        writeSettings(app, AppOpsManager.MODE_ERRORED);
        ActivityController<WelComeActivity> welcome = Robolectric.buildActivity(WelComeActivity.class).setup();
        // Runs the pending main-looper work so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("privacy dialog: " + shadowOf(privacy).getTitle());
        privacy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the fake clock 600 ms so that delayed work posted by the click runs before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // getNextStartedActivity removes the intent from the queue, so each print shows the start
        // that followed the previous one.
        System.out.println("sent to settings: " + shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // A pause and resume after each grant mirrors returning from Settings.
        welcome.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("sent to settings: " + shadowOf(app).getNextStartedActivity().getAction());
        writeSettings(app, AppOpsManager.MODE_ALLOWED);
        welcome.pause().resume();
        // Gives delayed work up to 4 s to start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("splash hands over to: " + next.getComponent().getShortClassName());
        // Builds MainActivity from the captured intent so that its extras arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("tabs: " + text(main, R.id.tv_menu_proEye) + " | " + text(main, R.id.tv_menu_health)
                + " | " + text(main, R.id.tv_menu_my));
        // AppHelper.proEyeTypeId holds a view id, which is looked up here as a group whose
        // TextView children are printed.
        ViewGroup mode = (ViewGroup) main.findViewById(AppHelper.proEyeTypeId);
        for (int i = 0; i < mode.getChildCount(); i++) {
            if (mode.getChildAt(i) instanceof TextView) {
                System.out.println("eye tab mode: " + ((TextView) mode.getChildAt(i)).getText());
            }
        }
        System.out.println("eye tab colour: " + AppHelper.colorText);

        Intent filter = null;
        // Drains every started service and keeps the last one aimed at BackService. Intents
        // without a component are skipped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (BackService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                filter = i;
            }
        }
        // startCommand calls onStartCommand with flags 0 and start id 1, which adds the overlay.
        Robolectric.buildService(BackService.class, filter).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // Only overlay-type windows are the filter. %08X prints the ARGB value with alpha
            // first.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            System.out.printf("filter draws: #%08X%n", ((ColorDrawable) v.getBackground()).getColor());
        }
    }

    /** A new install may not write system settings until the user allows it in Settings. */
    private static void writeSettings(Application app, int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
