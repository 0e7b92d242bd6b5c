/*
 * Robolectric tests of WidgetView in two parts: the hint text that drawGraph paints, captured
 * through a Canvas shadow, and the legend labels that the built views show for each record mode.
 * Period lists are parsed with Gson from WidgetTestData JSON, so every date is relative to today.
 */
package com.telnelor.littlemonth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.data.Period;
import com.telnelor.littlemonth.widget.data.Style;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetViewTest.TextRecordingCanvas.class)
public class WidgetViewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Keeps the texts that the graph draws, so that its hint can be read. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Static and shared by every canvas; drawnTexts clears it before each draw, so it holds
         * only that draw's texts.
         */
        static final List<String> TEXTS = new ArrayList<>();

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            TEXTS.add(text);
            // Calls the legacy shadow as well, so the normal recording of the draw still happens.
            super.drawText(text, x, y, paint);
        }
    }

    private WidgetView view() {
        return new WidgetView(app, AppWidgetManager.getInstance(app), 1);
    }

    private List<String> drawnTexts(String recordMode, String... periods) {
        List<Period> list = new Gson().fromJson("[" + String.join(",", periods) + "]", new TypeToken<List<Period>>() {}.getType());
        TextRecordingCanvas.TEXTS.clear();
        // Draws with the given mode, white, 0 and a default Style; only the recorded texts are
        // checked.
        view().drawGraph(list, recordMode, Color.WHITE, 0, new Style());
        return TextRecordingCanvas.TEXTS;
    }

    private static String withPreDays(String period, int startPreDays) {
        return period.replace("}", ",\"startPreDays\":" + startPreDays + "}");
    }

    @Test
    public void hintForEachCase() {
        // A luteal phase whose startPreDays is 0 gives the period-today hint, -3 gives a delay of
        // 3 days and 5 gives a period in 5 days.
        String luteal = WidgetTestData.period("luteal", -3, 10);
        assertTrue(drawnTexts(null, withPreDays(luteal, 0)).contains(app.getString(R.string.widget_hint_period_today)));
        assertTrue(drawnTexts(null, withPreDays(luteal, -3)).contains("Period delayed 3 days"));
        assertTrue(drawnTexts(null, withPreDays(luteal, 5)).contains("Period in 5 days"));
        // When the period and the prediction both lie in the past, the hint reports lateness, here
        // 6 days.
        assertTrue(drawnTexts(null, WidgetTestData.period("period", -40, 5), WidgetTestData.period("predictPeriod", -10, 5))
                .contains("6 days late"));
        // In period mode with the period from day -2, today is its third day, hence "Day 3". In
        // the next case the prediction starts at day 3, hence "Period in 3 days".
        assertTrue(drawnTexts("period", WidgetTestData.period("period", -2, 5), WidgetTestData.period("follicular", 3, 8),
                WidgetTestData.period("luteal", 11, 9), WidgetTestData.period("predictPeriod", 20, 5)).contains("Day 3"));
        assertTrue(drawnTexts("period", WidgetTestData.period("period", -20, 5), WidgetTestData.period("follicular", -15, 8),
                WidgetTestData.period("luteal", -7, 10), WidgetTestData.period("predictPeriod", 3, 5)).contains("Period in 3 days"));
        // Early pregnancy began 45 days ago, and 45 = 6×7+3 gives "6 weeks 3 days".
        assertTrue(drawnTexts("pregnancy", WidgetTestData.period("pregnancyEarly", -45, 84), WidgetTestData.period("pregnancyMiddle", 39, 98))
                .contains("6 weeks 3 days"));
        // noPeriod mode with no entries shows the phase-not-started text.
        assertTrue(drawnTexts("noPeriod").contains(app.getString(R.string.widget_phase_not_started)));
    }

    private View render(String json) {
        WidgetTestData.write(app, "widget", json);
        return view().getViews().apply(app, new FrameLayout(app));
    }

    private static List<String> legend(View root) {
        List<String> shown = new ArrayList<>();
        // Collects the five legend labels in this fixed order and keeps only the visible ones, so
        // each expected list follows this order too.
        for (int id : new int[]{R.id.period, R.id.ovulation, R.id.follicular, R.id.luteal, R.id.predict}) {
            TextView label = root.findViewById(id);
            if (label.getVisibility() == View.VISIBLE) {
                shown.add(label.getText().toString());
            }
        }
        return shown;
    }

    private static String own(String mode, String periods) {
        // JSON for the user alone, with a record mode but no members or VIP flag.
        return "{\"name\":\"Me\",\"recordMode\":\"" + mode + "\",\"style\":{},\"period\":[" + periods + "]}";
    }

    @Test
    public void legendFollowsTheRecordMode() {
        // WidgetTestData.json sets no record mode and shows all five labels. Period mode shows two
        // labels and pregnancy shows three pregnancy labels in the same views. noPeriod and health
        // each show one.
        assertEquals(Arrays.asList("Period", "Fertile window", "Follicular", "Luteal", "Predicted period"),
                legend(render(WidgetTestData.json("Me", false, "health"))));
        assertEquals(Arrays.asList("Period", "Predicted period"),
                legend(render(own("period", WidgetTestData.period("period", -2, 5)))));
        assertEquals(Arrays.asList("Early pregnancy", "Mid pregnancy", "Late pregnancy"),
                legend(render(own("pregnancy", WidgetTestData.period("pregnancyEarly", -45, 84)))));
        assertEquals(Arrays.asList("No period"), legend(render(own("noPeriod", WidgetTestData.period("noPeriod", -5, 30)))));
        assertEquals(Arrays.asList("Health record"), legend(render(own("health", WidgetTestData.period("normal", -5, 30)))));
    }
}
