/*
 * Tests the eye-filter tab. Each of the five mode buttons sets a preset alpha on the seek bar and
 * selects its icon. Moving the bar by hand switches to the custom mode id 666 with every icon off,
 * and colour swatches set the RGB in AppHelper. Each change starts BackService with the ARGB in
 * "color". The test replays those intents into the service to check the overlay, then checks what
 * a fresh start restores. reset() clears AppHelper's statics before each test and before the
 * second start.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velleria.yhchyb.R;
import com.velleria.yhchyb.service.BackService;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EyeFilterTest {
    /**
     * The five mode icons, in the same order as OFF, their unselected drawables.
     */
    private static final int[] IMGS = {R.id.img_zhineng, R.id.img_shiwai, R.id.img_shinei, R.id.img_taideng, R.id.img_beiwo};
    private static final int[] OFF = {R.drawable.tab_zhineng_2, R.drawable.tab_shiwai_2, R.drawable.tab_shinei_2,
            R.drawable.tab_taideng_2, R.drawable.tab_beiwo_2};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity act;

    @Before
    public void reset() {
        AppHelper.dBHelper = null;
        // The chained assignment sets all four statics to 0.
        AppHelper.alpha = AppHelper.proEyeTypeId = AppHelper.curColor = AppHelper.night_status = 0;
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void modeDragAndSwatchDriveTheOverlayAndComeBackOnNextStart() {
        View root = start();
        SeekBar bar = root.findViewById(R.id.skb_proEye);
        root.findViewById(R.id.layout_eye_beiwo).performClick();
        // Waits 2 s of looper time so the bar reaches the preset before it is read.
        idle(2000);
        assertEquals(75, bar.getProgress());
        assertEquals(R.drawable.tab_beiwo, img(root, R.id.img_beiwo));
        // The preset alpha of 75 travels in the service intent's colour.
        assertEquals(Color.argb(75, 237, 162, 0), lastFilter().getIntExtra("color", 0));

        // A D-pad press moves the bar as a user would, which switches to the custom mode.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int a = bar.getProgress();
        assertTrue(a > 75);
        assertEquals(a, AppHelper.alpha);
        assertEquals(666, AppHelper.proEyeTypeId);
        allModesOff(root);

        root.findViewById(R.id.lay_color_red).performClick();
        // Tapping a swatch stores its channels in AppHelper's statics.
        assertArrayEquals(new int[]{241, 94, 0}, new int[]{AppHelper.red, AppHelper.green, AppHelper.blue});
        assertTrue(((TextView) root.findViewById(R.id.tv_color_desc)).getText().toString().startsWith("红色"));
        Intent f = lastFilter();
        assertEquals(Color.argb(a, 241, 94, 0), f.getIntExtra("color", 0));
        // Replaying the captured intent runs the real onStartCommand.
        ServiceController<BackService> svc = Robolectric.buildService(BackService.class, f).create().startCommand(0, 1);
        List<View> o = overlays();
        assertEquals(1, o.size());
        assertEquals(Color.argb(a, 241, 94, 0), ((ColorDrawable) o.get(0).getBackground()).getColor());
        LayoutParams lp = (LayoutParams) o.get(0).getLayoutParams();
        assertEquals(LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(LayoutParams.MATCH_PARENT, lp.height);
        int nf = LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
        // Only the two pass-through flags are checked; other flags may also be set.
        assertEquals(nf, lp.flags & nf);

        root.findViewById(R.id.lay_color_green).performClick();
        // A second start reuses the same view: the overlay list is unchanged and only its colour
        // differs.
        svc.withIntent(lastFilter()).startCommand(0, 2);
        assertEquals(o, overlays());
        assertEquals(Color.argb(a, 155, 210, 0), ((ColorDrawable) o.get(0).getBackground()).getColor());
        svc.destroy();
        assertTrue(overlays().isEmpty());

        // A back press and then reset() of the statics, so anything that comes back on the next
        // start was restored from stored settings.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reset();
        root = start();
        assertEquals(666, AppHelper.proEyeTypeId);
        allModesOff(root);
        assertEquals(a, ((SeekBar) root.findViewById(R.id.skb_proEye)).getProgress());
        assertEquals(R.id.lay_color_green, AppHelper.curColor);
        assertEquals(R.drawable.color_green_big, img(root, R.id.view_color_green));
        assertEquals(Color.argb(a, 155, 210, 0), lastFilter().getIntExtra("color", 0));
    }

    @Test
    public void modePresetsAndSmartModeLuxTable() {
        // The light sensor is added before start so that smart mode has one to listen to.
        ShadowSensorManager sm = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sm.addSensor(light);
        View root = start();
        SeekBar bar = root.findViewById(R.id.skb_proEye);
        // Each row holds the mode button, its icon, its selected drawable and the expected preset
        // alpha.
        int[][] modes = {{R.id.layout_eye_shiwai, R.id.img_shiwai, R.drawable.tab_shiwai, 20},
                {R.id.layout_eye_shinei, R.id.img_shinei, R.drawable.tab_shinei, 35},
                {R.id.layout_eye_taideng, R.id.img_taideng, R.drawable.tab_taideng, 50},
                {R.id.layout_eye_beiwo, R.id.img_beiwo, R.drawable.tab_beiwo, 75}};
        for (int[] m : modes) {
            root.findViewById(m[0]).performClick();
            idle(2000);
            assertEquals(m[3], bar.getProgress());
            assertEquals(m[0], AppHelper.proEyeTypeId);
            assertEquals(m[2], img(root, m[1]));
        }
        root.findViewById(R.id.layout_eye_zhineng).performClick();
        root.findViewById(R.id.layout_eye_zhineng).performClick();
        assertEquals(R.drawable.tab_zhineng, img(root, R.id.img_zhineng));
        List<SensorEventListener> ls = sm.getListeners();
        assertEquals(1, ls.size());
        SensorEventListener l = ls.get(0);
        assertTrue(sm.hasListener(l, light));
        // Lux and expected alpha pairs, fed in this order: 151, 50 and 80 give 75, 81 and 150 give
        // 50, and 49 gives 30.
        int[][] lux = {{151, 75}, {50, 75}, {80, 75}, {81, 50}, {49, 30}, {150, 50}};
        for (int[] c : lux) {
            l.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{c[0]})
                    .setTimestamp(1).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
            idle(2000);
            assertEquals("lux " + c[0], c[1], bar.getProgress());
        }
    }

    private View start() {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return act.getSupportFragmentManager().findFragmentByTag("MainFragment").getView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int img(View root, int id) {
        // Identifies the shown icon by the resource id it was created from.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void allModesOff(View root) {
        for (int i = 0; i < IMGS.length; i++) assertEquals(OFF[i], img(root, IMGS[i]));
    }

    private Intent lastFilter() {
        // Returns the last BackService start since the previous drain, or null if there was none.
        Intent f = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (i.getComponent() != null && BackService.class.getName().equals(i.getComponent().getClassName())) f = i;
        return f;
    }

    private List<View> overlays() {
        List<View> r = new ArrayList<>();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews())
            if (((LayoutParams) v.getLayoutParams()).type == LayoutParams.TYPE_APPLICATION_OVERLAY) r.add(v);
        return r;
    }
}
