/*
 * WorkManager worker base that runs a headless React Native JS task described by the work input.
 * startWork returns a future that stays pending until its completer is set. The completer is
 * handed to HeadlessJsTaskLocalNew together with the subclass's task config, and a null config
 * fails the work at once.
 */
package com.telnelor.littlemonth.widget.bridge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.google.common.util.concurrent.ListenableFuture;

public abstract class HeadlessJsTaskWorkerNew extends ListenableWorker {
    protected abstract @Nullable
    HeadlessJsTaskConfig getTaskConfig(Data data);

    private CallbackToFutureAdapter.Completer<Result> completer;
    private Context context;

    public HeadlessJsTaskWorkerNew(Context context, WorkerParameters workerParams) {
        super(context,workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // The string returned here is only a debug label for the future; the work result comes
        // from the completer.
        return CallbackToFutureAdapter.getFuture(completer -> {
            Data data = getInputData();
            HeadlessJsTaskConfig taskConfig = getTaskConfig(data);
            this.completer = completer;
            if (taskConfig != null) {
                HeadlessJsTaskLocalNew jsTaskLocalNew = new HeadlessJsTaskLocalNew(this.context);
                jsTaskLocalNew.setCompleter(completer).startTask(taskConfig);
            } else {
                completer.set(Result.failure());
            }

            return "";
        });
    }
}
