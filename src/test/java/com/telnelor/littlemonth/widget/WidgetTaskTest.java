/*
 * Robolectric tests of how the JS task "WidgetTask" is started: from the widget's refresh button,
 * from a task broadcast, from a HeadlessJsTaskLocalNew starter, from WorkManager work and from
 * WidgetJsTaskService. A task counts as run when a message appears under the "ReactNativeJS" log
 * tag, holding its name and data, and the wake lock is read through ShadowPowerManager. Most tests
 * step the main looper by hand, so each can stop right after a task starts and check the wake lock
 * before the task finishes.
 */
package com.telnelor.littlemonth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.bridge.HeadlessJsTaskLocalNew;
import com.telnelor.littlemonth.widget.bridge.WidgetJsTaskService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The widget's JS task ("WidgetTask"), from its three starts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The shadow log is cleared so that tasksRun counts only this test's tasks.
        ShadowLog.clear();
    }

    /** What the host ran, one line a task: its name and its data. */
    private static List<String> tasksRun() {
        List<String> tasks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNativeJS")) {
            tasks.add(item.msg);
        }
        return tasks;
    }

    /** Runs the main looper one task at a time until the host has started n tasks. */
    private void runUntilTasksStarted(int n) {
        // Stops as soon as n tasks have started, leaving later looper work, such as a task's
        // finish, queued. After at most 1000 steps the assert fails if the count is not exactly n.
        for (int i = 0; i < 1000 && tasksRun().size() < n; i++) {
            mainLooper.runOneTask();
        }
        assertEquals(n, tasksRun().size());
    }

    @Test
    public void refreshButtonStartsTheTaskWhileHoldingTheWakeLock() {
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", false, "health"));
        // Builds the views for widget 3 and inflates them into a frame, so that the refresh
        // button's pending intent can be clicked like a real tap.
        View widget = new WidgetView(app, AppWidgetManager.getInstance(app), 3).getViews().apply(app, new FrameLayout(app));
        widget.findViewById(R.id.refresh_container).performClick();

        runUntilTasksStarted(1);
        assertTrue(tasksRun().get(0).contains("WidgetTask {type=refresh}"));
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The task has started but not finished, so the lock is still held. Draining the looper
        // lets it finish and releases the lock.
        assertTrue(wakeLock.isHeld());
        mainLooper.idle();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void wakeLockIsReleasedOnlyWhenTheLastTaskFinishes() {
        Intent task = new Intent(WidgetHelper.ACTION_TASK).setPackage(app.getPackageName()).putExtra("type", "refresh");
        // The broadcast brings the host up and runs one task, so the starter's two tasks raise the
        // total to 3.
        app.sendBroadcast(task);
        mainLooper.idle();
        // The host is up now; two tasks from one starter finish one after the other.
        HeadlessJsTaskLocalNew starter = new HeadlessJsTaskLocalNew(app);
        Bundle data = new Bundle();
        data.putString("type", "refresh");
        starter.startTask(data);
        starter.startTask(data);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        runUntilTasksStarted(3);
        // Running one more looper task ends one of the tasks while another is still open, so the
        // lock must stay held. Only draining the looper releases it.
        mainLooper.runOneTask();
        assertTrue(wakeLock.isHeld());
        mainLooper.idle();
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void taskBroadcastWithoutExtrasStartsNothing() {
        // A task broadcast without extras starts no task and never creates a wake lock.
        app.sendBroadcast(new Intent(WidgetHelper.ACTION_TASK).setPackage(app.getPackageName()));
        mainLooper.idle();
        assertTrue(tasksRun().isEmpty());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }

    @Test
    public void startWorkRunsTheTaskWithTheFourExtraTypes() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", "refresh");
        extras.putInt("count", 3);
        extras.putLong("since", 7L);
        extras.putBoolean("force", true);
        extras.putDouble("ratio", 0.5);
        // Of the five extras, only the string, int, long and boolean values reach the task; the
        // double "ratio" is missing from its data. The work name is built from the given name, so
        // "widget" gives "widget_pending_work".
        WidgetHelper.startWork(app, "widget", extras);
        mainLooper.idle();

        String task = tasksRun().get(0);
        for (String value : new String[]{"type=refresh", "count=3", "since=7", "force=true"}) {
            assertTrue(task, task.contains(value));
        }
        assertFalse(task.contains("ratio"));
        List<WorkInfo> pending = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_pending_work").get();
        assertEquals(WorkInfo.State.ENQUEUED, pending.get(0).getState());
    }

    @Test
    public void dailyRefreshWorkRunsTheTaskAndSucceeds() throws Exception {
        WidgetHelper.startDailyRefreshWork(app, "widget");
        WorkManager workManager = WorkManager.getInstance(app);
        WorkInfo daily = workManager.getWorkInfosForUniqueWork("widget_daily_work").get().get(0);
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // Marks the daily work's initial delay as met so that it runs now instead of waiting a
        // day. The work succeeds after the task starts.
        driver.setInitialDelayMet(daily.getId());
        mainLooper.idle();

        assertTrue(tasksRun().get(0).contains("WidgetTask {type=refresh}"));
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(daily.getId()).get().getState());
    }

    @Test
    public void serviceRunsTheTaskInTheForegroundAndStops() {
        Intent start = new Intent(app, WidgetJsTaskService.class).putExtra("type", "refresh");
        ServiceController<WidgetJsTaskService> controller = Robolectric.buildService(WidgetJsTaskService.class, start).create();
        WidgetJsTaskService service = controller.get();
        // With extras the service asks to have its intent redelivered and goes to the foreground
        // with the widget notification title.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.widget_notification_title), notification.extras.getString(Notification.EXTRA_TITLE));

        // Advances the looper clock by 200 ms so that delayed posts run. The task then starts and
        // the service stops itself.
        mainLooper.idleFor(Duration.ofMillis(200));
        mainLooper.idle();
        assertTrue(tasksRun().get(0).contains("WidgetTask {type=refresh}"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void serviceWithoutExtrasStartsNothing() {
        Intent start = new Intent(app, WidgetJsTaskService.class);
        WidgetJsTaskService service = Robolectric.buildService(WidgetJsTaskService.class, start).create().get();
        // Without extras the service returns START_NOT_STICKY and no task is started even after
        // 200 ms.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1));
        mainLooper.idleFor(Duration.ofMillis(200));
        assertTrue(tasksRun().isEmpty());
    }
}
