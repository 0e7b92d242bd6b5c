// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
// There is no JS to run a task: it is reported started, logged, and reported finished from the
// main looper after startTask has returned, as the real host reports a task that has ended.
package com.facebook.react.jstasks;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class HeadlessJsTaskContext {
    private static final Map<ReactContext, HeadlessJsTaskContext> INSTANCES = new WeakHashMap<>();

    private final Set<HeadlessJsTaskEventListener> mHeadlessJsTaskEventListeners = new CopyOnWriteArraySet<>();
    private final AtomicInteger mLastTaskId = new AtomicInteger(0);

    public static synchronized HeadlessJsTaskContext getInstance(ReactContext context) {
        HeadlessJsTaskContext instance = INSTANCES.get(context);
        if (instance == null) {
            instance = new HeadlessJsTaskContext();
            INSTANCES.put(context, instance);
        }
        return instance;
    }

    public void addTaskEventListener(HeadlessJsTaskEventListener listener) {
        mHeadlessJsTaskEventListeners.add(listener);
    }

    public void removeTaskEventListener(HeadlessJsTaskEventListener listener) {
        mHeadlessJsTaskEventListeners.remove(listener);
    }

    public int startTask(HeadlessJsTaskConfig taskConfig) {
        UiThreadUtil.assertOnUiThread();
        final int taskId = mLastTaskId.incrementAndGet();
        for (HeadlessJsTaskEventListener listener : mHeadlessJsTaskEventListeners) {
            listener.onHeadlessJsTaskStart(taskId);
        }
        Log.i("ReactNativeJS", "Running headless task " + taskId + ": " + taskConfig);
        UiThreadUtil.runOnUiThread(() -> {
            for (HeadlessJsTaskEventListener listener : mHeadlessJsTaskEventListeners) {
                listener.onHeadlessJsTaskFinish(taskId);
            }
        });
        return taskId;
    }
}
