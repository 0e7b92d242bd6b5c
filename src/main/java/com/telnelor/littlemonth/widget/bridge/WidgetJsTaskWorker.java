/*
 * WorkManager entry point that turns the work input into a "WidgetTask" headless JS task, the same
 * task name the service uses.
 */
package com.telnelor.littlemonth.widget.bridge;

import android.content.Context;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

public class WidgetJsTaskWorker extends HeadlessJsTaskWorkerNew {
    public WidgetJsTaskWorker(Context context, WorkerParameters workerParams) {
        super(context,workerParams);
    }

    @Override
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Data data) {
        if (data == null) {
            return null;
        }

        // Every input key and value is copied into the JS argument map; null input returns null,
        // which makes the base class fail the work.
        return new HeadlessJsTaskConfig(
                "WidgetTask",
                Arguments.makeNativeMap(data.getKeyValueMap()),
                15*1000, // timeout for the task
                true // the task is allowed in foreground
        );
    }
}
