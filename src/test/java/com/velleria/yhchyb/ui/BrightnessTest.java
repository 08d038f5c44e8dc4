/*
 * Tests the brightness controls on the main screen. Tapping the brightness row shows a 0–255 bar
 * whose value sets both the window brightness, as a fraction, and the system setting. The auto
 * check box switches the system mode and disables the bar while it is on.
 */
package com.velleria.yhchyb.ui;

import static android.provider.Settings.System.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.velleria.yhchyb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class BrightnessTest {
    @Test
    public void barSetsWindowAndSystemBrightnessAndAutoBoxTakesOver() throws Exception {
        // Overlay permission is granted before the activity is built.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ContentResolver cr = act.getContentResolver();
        View root = act.getSupportFragmentManager().findFragmentByTag("MainFragment").getView();
        root.findViewById(R.id.lay_changeBright).performClick();
        SeekBar bar = root.findViewById(R.id.skb_bright);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(255, bar.getMax());
        bar.setProgress(128);
        // Window brightness is the fraction value/255, so 128 gives about 0.502.
        assertEquals(128 / 255f, act.getWindow().getAttributes().screenBrightness, 1e-4f);
        assertEquals(128, getInt(cr, SCREEN_BRIGHTNESS));

        CheckBox auto = root.findViewById(R.id.checkbox_autoBright);
        auto.performClick();
        assertEquals(SCREEN_BRIGHTNESS_MODE_AUTOMATIC, getInt(cr, SCREEN_BRIGHTNESS_MODE));
        assertFalse(bar.isEnabled());
        // A second click turns auto off again and enables the bar again.
        auto.performClick();
        assertEquals(SCREEN_BRIGHTNESS_MODE_MANUAL, getInt(cr, SCREEN_BRIGHTNESS_MODE));
        assertTrue(bar.isEnabled());
    }
}
