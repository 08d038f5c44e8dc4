/*
 * Checks three AppHelper time helpers under Robolectric: building the week around a date, rounding
 * minutes to hours and taking percentages.
 */
package com.velleria.yhchyb.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    @Test
    public void weekRunsMondayToSundayOnAWeekdayAndOnSunday() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // 2026-12-09 is a Wednesday and 2026-12-13 a Sunday; both must map to the same
        // Monday-first list, so Sunday closes the week.
        for (String day : new String[]{"2026-12-09", "2026-12-13"}) {
            assertEquals(day, Arrays.asList("2026-12-07", "2026-12-08", "2026-12-09", "2026-12-10", "2026-12-11",
                    "2026-12-12", "2026-12-13"), AppHelper.dateToWeek(f.parse(day)));
        }
    }

    @Test
    public void hoursRoundUpOnlyAPartHour() {
        // Each pair is minutes, then the expected hours: 59 gives 1, 60 stays 1, 61 rounds up to
        // 2.
        long[][] cases = {{0, 0}, {59, 1}, {60, 1}, {61, 2}};
        for (long[] c : cases) {
            assertEquals(c[0] + " min", c[1], AppHelper.longchangeToHourByOne(c[0] * 60000));
        }
    }

    @Test
    public void percentageOfAZeroTotalIsZero() {
        // Both arguments are in milliseconds, so 15 of 60 minutes gives 25.
        assertEquals(25, AppHelper.getPercentage(15 * 60000, 60 * 60000));
        assertEquals(0, AppHelper.getPercentage(15 * 60000, 0));
    }
}
