/*
 * Home-screen widget receiver that redraws widget instances and routes JS task requests. Standard
 * update callbacks, size-option changes and the custom or system time broadcasts all lead to
 * updateAppWidget. That method builds each instance's RemoteViews on a new background thread and
 * then reschedules the midnight refresh under the "widget" prefix. Broadcasts with ACTION_TASK
 * start a headless JS task from the intent extras. Enabling or disabling the widget creates or
 * cancels the placeholder work named after this class.
 */
package com.telnelor.littlemonth.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telnelor.littlemonth.widget.bridge.HeadlessJsTaskLocalNew;

import java.util.Arrays;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * A new thread per call keeps view building and the blocking WorkManager lookup off the main
     * thread. The refresh is scheduled once, after all ids are drawn, even for an empty array.
     */
    static public void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds){
        new Thread(){
            public void run(){
                for (int appWidgetId : appWidgetIds) {
                    WidgetView widgetView = new WidgetView(context,appWidgetManager, appWidgetId);
                    appWidgetManager.updateAppWidget(appWidgetId, widgetView.getViews());
                }
                WidgetHelper.startDailyRefreshWork(context, "widget");
            }
        }.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and the other
        // callbacks before the custom actions below are checked.
        super.onReceive(context, intent);

        try {
            String action = intent.getAction();
            Log.d(WidgetHelper.LOG_TAG, "on " + action);
            // Time, date and zone changes can change which day is today, so every instance is
            // redrawn.
            if (WidgetHelper.ACTION_AUTO_UPDATE.equals(action) ||
                    Intent.ACTION_TIMEZONE_CHANGED.equals(action) ||
                    Intent.ACTION_DATE_CHANGED.equals(action) ||
                    Intent.ACTION_TIME_CHANGED.equals(action)
            ) {
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
                final int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
                onUpdate(context,widgetManager,ids);
            }

            if (WidgetHelper.ACTION_TASK.equals(action)) {
                Bundle bundle = intent.getExtras();
                // An ACTION_TASK broadcast without extras has nothing to pass to the task and is
                // ignored.
                if (bundle == null) {
                    return;
                }
                new HeadlessJsTaskLocalNew(context).startTask(bundle);
            }
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "onReceive error", e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(WidgetHelper.LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));
        updateAppWidget(context,appWidgetManager,appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only the instance whose options changed is redrawn.
        int[] appWidgetIds = {appWidgetId};
        updateAppWidget(context,appWidgetManager,appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(WidgetHelper.LOG_TAG, "onEnabled");

        // The prefix is the class's simple name, so the placeholder work is named after the
        // provider class.
        String name = this.getClass().getSimpleName();
        WidgetHelper.checkAndStartPendingWork(context, name);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(WidgetHelper.LOG_TAG, "onDisabled");

        String name = this.getClass().getSimpleName();
        WidgetHelper.cancelPendingWork(context, name);
    }
}
