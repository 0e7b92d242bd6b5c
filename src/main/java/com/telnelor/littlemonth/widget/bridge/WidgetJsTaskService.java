/*
 * Concrete headless JS service that runs the "WidgetTask" JS task with the start intent's extras
 * as its arguments. On Android O and later it promotes itself to a foreground service with a
 * low-importance notification as soon as it is created, before any task starts. Setup errors are
 * logged and the service carries on.
 */
package com.telnelor.littlemonth.widget.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.WidgetHelper;

import javax.annotation.Nullable;

public class WidgetJsTaskService extends LightHeadlessJsTaskService {
    @Override
    public void onCreate() {
        Log.d(WidgetHelper.LOG_TAG, "service onCreate");
        super.onCreate();

        // Run as a foreground service with a notification on API 26 and up
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Show a notification while the JS task is running
                String channelId = "days_widget_channel";
                CharSequence channelName = "Widget task";
                // Low importance keeps this channel's notifications silent.
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(this,channelId)
                        .setContentTitle(getString(R.string.widget_notification_title))
                        .setContentText(getString(R.string.widget_notification_task_running))
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MIN)
                        .build();
                // On O and later a service started with startForegroundService must call
                // startForeground promptly; 1118 is the id of this notification.
                startForeground(1118, notification);
            }
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "WidgetJsTaskService onCreate error", e);
        }
    }


    @Override
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Log.d(WidgetHelper.LOG_TAG, "service getTaskConfig " + intent);
        // The extras become the JS task's argument map. An intent without extras yields null, so
        // onStartCommand starts nothing. "WidgetTask" must match the name the JS side registers.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            return new HeadlessJsTaskConfig(
                    "WidgetTask",
                    Arguments.fromBundle(extras),
                    15*1000, // timeout for the task
                    true // the task is allowed in foreground
            );
        }
        return null;
    }

}
