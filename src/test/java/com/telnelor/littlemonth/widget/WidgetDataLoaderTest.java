/*
 * Tests WidgetDataLoader.fixPeriod, which rewrites a parsed period list in place relative to a
 * given date, and WidgetHelper.dayDelta, which counts calendar days. Inputs are built with
 * WidgetTestData.period, so every date is relative to today.
 */
package com.telnelor.littlemonth.widget;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelor.littlemonth.widget.data.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetDataLoaderTest {

    private static List<Period> periods(String... periods) {
        // Joins the JSON objects into one array so that Gson can build a List<Period> from them.
        return new Gson().fromJson("[" + String.join(",", periods) + "]", new TypeToken<List<Period>>() {}.getType());
    }

    @Test
    public void predictionDaysUpToTodayMoveIntoThePeriod() {
        // The period covers days -30 to -26 and the prediction covers days -2 to 2. The three
        // predicted days up to today move over: the period count becomes 5+3=8 and it ends today,
        // while the prediction keeps days 1 and 2 with a count of 2.
        List<Period> list = periods(WidgetTestData.period("period", -30, 5), WidgetTestData.period("predictPeriod", -2, 5));
        new WidgetDataLoader().fixPeriod(new Date(), list);

        assertEquals(8, list.get(0).getCount());
        assertEquals(WidgetTestData.day(0), list.get(0).getEnd());
        assertEquals(2, list.get(1).getCount());
        assertEquals(WidgetTestData.day(1), list.get(1).getStart());

        // This prediction covers days -6 to -2, all of them past. All five days move, giving a
        // count of 5+5=10, and the emptied prediction is removed from the list.
        List<Period> usedUp = periods(WidgetTestData.period("period", -30, 5), WidgetTestData.period("predictPeriod", -6, 5));
        new WidgetDataLoader().fixPeriod(new Date(), usedUp);
        assertEquals(1, usedUp.size());
        assertEquals(10, usedUp.get(0).getCount());
    }

    @Test
    public void pastNonPeriodTimelineShiftsToToday() {
        // The luteal phase covers days -3 to 6, with startPreDays -2, and the prediction covers
        // days 7 to 11. The fix shifts both by 3 days: luteal runs from day 0 to 9 and its
        // startPreDays becomes -2-3=-5, while the prediction runs from day 10 to 14.
        List<Period> list = periods(WidgetTestData.period("luteal", -3, 10).replace("}", ",\"startPreDays\":-2}"),
                WidgetTestData.period("predictPeriod", 7, 5));
        new WidgetDataLoader().fixPeriod(new Date(), list);

        assertEquals(WidgetTestData.day(0), list.get(0).getStart());
        assertEquals(WidgetTestData.day(9), list.get(0).getEnd());
        assertEquals(Integer.valueOf(-5), list.get(0).getStartPreDays());
        assertEquals(WidgetTestData.day(10), list.get(1).getStart());
        assertEquals(WidgetTestData.day(14), list.get(1).getEnd());
    }

    @Test
    public void dayDeltaCountsCalendarDaysAcrossDaylightSaving() {
        TimeZone original = TimeZone.getDefault();
        // The default zone is switched because dayDelta uses local calendar days. The first pair
        // spans the spring-forward night: about 23 hours 40 minutes pass, yet the dates are two
        // apart.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(2026, Calendar.MARCH, 7, 23, 30);
            Date beforeSpring = cal.getTime();
            cal.set(2026, Calendar.MARCH, 9, 0, 10);
            assertEquals(2, WidgetHelper.dayDelta(beforeSpring, cal.getTime()));
            // This pair spans the fall-back night: about 36 hours pass but the dates are one
            // apart. The reversed order gives -1.
            cal.set(2026, Calendar.OCTOBER, 31, 12, 0);
            Date beforeFall = cal.getTime();
            cal.set(2026, Calendar.NOVEMBER, 1, 23, 0);
            assertEquals(1, WidgetHelper.dayDelta(beforeFall, cal.getTime()));
            assertEquals(-1, WidgetHelper.dayDelta(cal.getTime(), beforeFall));
        } finally {
            // Restores the default zone so that later tests in the same JVM are not run in New
            // York time.
            TimeZone.setDefault(original);
        }
    }
}
