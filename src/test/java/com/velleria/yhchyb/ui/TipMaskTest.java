/*
 * Checks the first-start tip on MainActivity. On first start, a FrameLayout mask is appended as
 * the root's last child; its second child shows the info_up layout's text, placed just below
 * relayout_top. While the tip is up, AppHelper.getAppIsFirstOpen reads false; tapping the mask
 * removes it and flips the flag to true, so a second activity adds no mask.
 */
package com.velleria.yhchyb.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.adcoresdk.tools.SharedPreferencesTools;
import com.velleria.yhchyb.R;
import com.velleria.yhchyb.utils.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipMaskTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsTipUntilTappedThenNeverAgain() {
        AppHelper.dBHelper = null;
        SharedPreferencesTools.setIsShowPrivacyDialog(app, false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = a.findViewById(R.id.relayout_main_root);
        // The mask is found by position, as the last child added to the root.
        View mask = root.getChildAt(root.getChildCount() - 1);
        assertTrue(mask instanceof FrameLayout);
        TextView tip = (TextView) ((ViewGroup) mask).getChildAt(1);
        // The expected text is read by inflating info_up directly, so the test follows that
        // layout's text instead of a literal.
        CharSequence want = ((TextView) LayoutInflater.from(a).inflate(R.layout.info_up, null)).getText();
        assertEquals(want, tip.getText());
        assertEquals(a.findViewById(R.id.relayout_top).getBottom(),
                ((FrameLayout.LayoutParams) tip.getLayoutParams()).topMargin);
        assertFalse(AppHelper.getAppIsFirstOpen(a));

        int withMask = root.getChildCount();
        mask.performClick();
        assertNull(mask.getParent());
        assertEquals(withMask - 1, root.getChildCount());
        // The flag turns true only once the mask has been tapped.
        assertTrue(AppHelper.getAppIsFirstOpen(a));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The new activity's root has the post-tap child count, one less than with the mask.
        assertEquals(withMask - 1, ((ViewGroup) again.findViewById(R.id.relayout_main_root)).getChildCount());
    }
}
