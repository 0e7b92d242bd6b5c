/*
 * Robolectric tests of WidgetProvider as the widget host drives it. A widget is placed by binding
 * an id in the shadow AppWidgetManager and then sending the ENABLED and UPDATE broadcasts to the
 * provider. The provider draws on a thread of its own, so awaitName polls the shadow manager's
 * views for an id until the member name appears. The tests check the drawn content, the daily and
 * pending work in WorkManager, and which widgets are redrawn after an options change, a time
 * change, the auto-update action or a reload from the React Native module.
 */
package com.telnelor.littlemonth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.facebook.react.ReactHost;
import com.telnelor.littlemonth.MainApplication;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.bridge.RNWidgetCenterModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppWidgetManager manager;
    /**
     * The shadow keeps the last views pushed for each bound id; every check reads them from here.
     */
    private ShadowAppWidgetManager shadowManager;

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        manager = AppWidgetManager.getInstance(app);
        shadowManager = shadowOf(manager);
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast inside the app, and idling the main looper runs the
        // receivers before this returns.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The widget host sends its broadcasts to the provider itself. */
    private void hostBroadcast(Intent intent) {
        broadcast(intent.setComponent(new ComponentName(app, WidgetProvider.class)));
    }

    private int place(int id) {
        // The id has to be bound before the UPDATE broadcast, because the provider pushes its
        // views for the ids listed in that broadcast.
        shadowManager.bindAppWidgetId(id, new ComponentName(app, WidgetProvider.class));
        hostBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        hostBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        return id;
    }

    /** The provider draws on a thread of its own: waits until the widget shows the name. */
    private View awaitName(int id, String name) throws InterruptedException {
        // Polls at most 500 times with 20 ms sleeps, about 10 seconds, and idles the main looper
        // each round so that work posted there runs. If the name never matches, an AssertionError
        // names the widget and the text.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = shadowManager.getViewFor(id);
            TextView memberName = view == null ? null : view.findViewById(R.id.member_name);
            if (memberName != null && name.equals(memberName.getText().toString())) {
                // Pauses 50 ms and fetches the views again, so that the views returned are the
                // latest pushed after the match rather than the ones just checked.
                Thread.sleep(50);
                return shadowManager.getViewFor(id);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("widget " + id + " never showed " + name);
    }

    private List<WorkInfo> work(String name) throws Exception {
        // Blocks on the future and returns the work for one unique name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void placedWidgetShowsTheDataAndSchedulesItsRefresh() throws Exception {
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", false, "health"));
        int id = place(7);
        View view = awaitName(id, "Me");

        assertEquals(app.getString(R.string.widget_app_name), text(view, R.id.logo));
        // The refresh time is drawn as two digits, a dash and two digits, then hh:mm.
        assertTrue(text(view, R.id.date).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(app.getString(R.string.widget_period), text(view, R.id.period));
        assertEquals(View.VISIBLE, view.findViewById(R.id.predict).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.luteal).getVisibility());
        BitmapDrawable graph = (BitmapDrawable) ((ImageView) view.findViewById(R.id.graph)).getDrawable();
        // The graph is a bitmap 550 pixels wide.
        assertEquals(550, graph.getBitmap().getWidth());

        // Placing a widget leaves one daily work and one enqueued pending work. DISABLED cancels
        // the pending work.
        assertEquals(1, work("widget_daily_work").size());
        assertEquals(WorkInfo.State.ENQUEUED, work("WidgetProvider_pending_work").get(0).getState());
        hostBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(WorkInfo.State.CANCELLED, work("WidgetProvider_pending_work").get(0).getState());
    }

    @Test
    public void configuredMemberAndWhiteThemeReplaceTheDefaults() throws Exception {
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", true, "health"));
        // A per-widget entry under "widget-" plus the id selects member m1 ("Mom", health mode)
        // with the Solid White theme. So the legend shows only the health-record label and the
        // predicted-period label is hidden.
        WidgetTestData.write(app, "widget-8", "{\"memberKey\":\"m1\",\"themeType\":\"Solid\",\"themeKey\":\"White\"}");
        View view = awaitName(place(8), "Mom");

        assertEquals(app.getString(R.string.widget_health_record), text(view, R.id.period));
        assertEquals(View.GONE, view.findViewById(R.id.predict).getVisibility());
        // Under the White theme the member name is drawn in 0xFF3C485B.
        assertEquals(0xFF3C485B, ((TextView) view.findViewById(R.id.member_name)).getCurrentTextColor());
        ImageView icon = view.findViewById(R.id.member_icon);
        assertEquals(R.drawable.widget_person_white, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void timeChangeRedrawsAllWidgetsAndResizeRedrawsOne() throws Exception {
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", false, "health"));
        awaitName(place(1), "Me");
        awaitName(place(2), "Me");

        // The stored name changes only after both widgets show "Me". The options change for id 2
        // redraws just that widget, so id 1 still shows the old name.
        WidgetTestData.write(app, "widget", WidgetTestData.json("Renamed", false, "health"));
        Bundle options = new Bundle();
        hostBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        awaitName(2, "Renamed");
        assertEquals("Me", text(shadowManager.getViewFor(1), R.id.member_name));

        // Each action's own string is stored as the name, so every round can tell its redraw
        // apart, and both placed widgets have to show it.
        for (String action : new String[]{Intent.ACTION_TIME_CHANGED, WidgetHelper.ACTION_AUTO_UPDATE}) {
            WidgetTestData.write(app, "widget", WidgetTestData.json(action, false, "health"));
            broadcast(new Intent(action));
            awaitName(1, action);
            awaitName(2, action);
        }
    }

    @Test
    public void rnWidgetCenterReloadRedrawsEveryPlacedWidget() throws Exception {
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", false, "health"));
        awaitName(place(3), "Me");
        awaitName(place(4), "Me");
        ReactHost host = ((MainApplication) app).getReactHost();
        // The React host must be started and the main looper idled before the current context, and
        // with it the "RNWidgetCenter" module, is available.
        host.start();
        shadowOf(Looper.getMainLooper()).idle();
        RNWidgetCenterModule widgetCenter = (RNWidgetCenterModule) host.getCurrentReactContext().getNativeModule("RNWidgetCenter");

        WidgetTestData.write(app, "widget", WidgetTestData.json("Reloaded", false, "health"));
        // reloadAllTimelines redraws every placed widget with the rewritten data, here both id 3
        // and id 4.
        widgetCenter.reloadAllTimelines();
        awaitName(3, "Reloaded");
        awaitName(4, "Reloaded");
    }
}
