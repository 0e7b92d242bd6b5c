/*
 * Android service base that starts React Native headless JS tasks from start intents and stops
 * itself when they end. onStartCommand asks the subclass for a task config. startTask waits 100 ms
 * on the main thread and creates the React context if needed. invokeStartTask waits briefly for
 * the timer module, then starts the task and records its id. The service listens for task finish
 * events and calls stopSelf once no recorded ids remain.
 */
package com.telnelor.littlemonth.widget.bridge;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManager.ReactInstanceEventListener;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.jstasks.HeadlessJsTaskContext;
import com.facebook.react.jstasks.HeadlessJsTaskEventListener;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

/**
 * Base service class for running React Native headless JS tasks.
 */
public abstract class LightHeadlessJsTaskService extends Service implements HeadlessJsTaskEventListener {
    /**
     * Set of active tasks.
     */
    private final Set<Integer> mActiveTasks = new CopyOnWriteArraySet<>();

    /**
     * When a task was started, START_REDELIVER_INTENT makes the system restart the service with
     * the same intent if the process is killed; without a task, the service is not restarted.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig != null) {
            startTask(taskConfig);
            return Service.START_REDELIVER_INTENT;
        }

        return START_NOT_STICKY;
    }

    /**
     * Start a task, creating the React context first if it does not exist yet.
     */
    protected void startTask(final HeadlessJsTaskConfig taskConfig) {
        // The Handler binds to the calling thread's looper, which for onStartCommand is the main
        // thread that assertOnUiThread expects.
        new Handler().postDelayed(new Runnable()
        {
            public void run() {
                UiThreadUtil.assertOnUiThread();
                final ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                // With no context yet, a one-shot listener starts the task when the context is
                // built and removes itself so later reloads do not rerun it.
                if (reactContext == null) {
                    reactInstanceManager.addReactInstanceEventListener(new ReactInstanceEventListener() {
                        @Override
                        public void onReactContextInitialized(ReactContext reactContext) {
                            invokeStartTask(reactContext, taskConfig);
                            reactInstanceManager.removeReactInstanceEventListener(this);
                        }
                    });
                    reactInstanceManager.createReactContextInBackground();
                } else {
                    invokeStartTask(reactContext, taskConfig);
                }
            }
        }, 100);
    }

    /**
     * Reads HeadlessJsTaskContext's private listener set by reflection and polls for the
     * TimingModule entry up to 100 times, 10 ms apart, for about one second at most; a reflection
     * failure ends the wait early. The sleep blocks whichever thread calls this. The task itself
     * starts on the UI thread, and its id is recorded only once that runnable runs.
     */
    private synchronized void invokeStartTask(ReactContext reactContext, final HeadlessJsTaskConfig taskConfig) {
        final HeadlessJsTaskContext headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext);
        // Wait until the TimingModule has registered itself as a task event listener
        int loopMax = 100;
        while (loopMax-- > 0) {
            try {
                Field mHeadlessJsTaskEventListenersField = headlessJsTaskContext.getClass().getDeclaredField("mHeadlessJsTaskEventListeners");
                mHeadlessJsTaskEventListenersField.setAccessible(true);
                Set mEventListeners = (Set) mHeadlessJsTaskEventListenersField.get(headlessJsTaskContext);
                boolean ready = false;
                for (Object listener : mEventListeners) {
                    if ("com.facebook.react.modules.core.TimingModule".equals(listener.getClass().getName())) {
                        ready = true;
                        break;
                    }
                }
                if (ready) {
                    break;
                }

                Log.d("Widget","invokeStartTask " + loopMax);
                Thread.sleep(10);
            } catch(Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // Registering before the task starts makes sure its finish event reaches this service.
        headlessJsTaskContext.addTaskEventListener(this);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int taskId = headlessJsTaskContext.startTask(taskConfig);
                mActiveTasks.add(taskId);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReactNativeHost reactNativeHost = getReactNativeHost();
        // Unregisters from the task context only when React is running with a current context.
        if (reactNativeHost.hasInstance()) {
            ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext == null) {
                return; // handle RN not started
            }

            HeadlessJsTaskContext headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext);
            headlessJsTaskContext.removeTaskEventListener(this);
        }
    }

    @Override
    public void onHeadlessJsTaskStart(int taskId) {
    }

    /**
     * Drops the finished id and stops the service once no ids remain.
     */
    @Override
    public void onHeadlessJsTaskFinish(int taskId) {
        mActiveTasks.remove(taskId);
        if (mActiveTasks.size() == 0) {
            stopSelf();
        }
    }

    /**
     * Requires the application object to implement ReactApplication; otherwise the cast throws.
     */
    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    /**
     * The default returns null, so a subclass must override this for any task to start.
     */
    protected @Nullable
    HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }
}
