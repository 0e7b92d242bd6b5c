/*
 * Runs the headless JS task "WidgetTask" through the new-architecture ReactHost, keeping the
 * device awake and reporting success to a WorkManager completer once this instance's tasks have
 * all finished. startTask(Bundle) builds a config, and startTask(config) on the UI thread takes
 * the shared wake lock and then either starts the task on the current React context or starts the
 * host and waits for its context. Each started task ID is kept in activeTasks; each finish
 * releases one wake-lock count, and when the set empties destroy unregisters the listener and
 * completes the completer. setCompleter must be called before the last task finishes for a result
 * to be reported.
 */
package com.telnelor.littlemonth.widget.bridge

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.facebook.react.jstasks.HeadlessJsTaskEventListener
import java.util.concurrent.CopyOnWriteArraySet

class HeadlessJsTaskLocalNew(private val mainContext: Context) :
    HeadlessJsTaskEventListener {

    companion object {
        /**
         * Held in the companion, so every instance adds its counts to this one lock.
         */
        private var wakeLock: PowerManager.WakeLock? = null

        @JvmStatic
        fun acquireWakeLockNow(context: Context) {
            // A new lock is built only when none exists or the last one is fully released;
            // otherwise the held lock just gains a count.
            if (wakeLock == null || !wakeLock!!.isHeld) {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    HeadlessJsTaskLocalNew::class.java.canonicalName
                ).apply {
                    // Reference-counted: each started task acquires it once and releases it when it
                    // finishes, so the lock stays held until every instance's tasks have ended.
                    setReferenceCounted(true)
                }
            }
            // Each call adds one count, balanced by the release in onHeadlessJsTaskFinish.
            wakeLock!!.acquire()
        }
    }

    /**
     * Holds only IDs this instance started, so finish events for other tasks are ignored.
     */
    private val activeTasks: MutableSet<Int> = CopyOnWriteArraySet()
    /**
     * Completed once in destroy and then cleared, so a single assignment is never completed twice.
     */
    private var completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>? = null

    fun startTask(data: Bundle) {
        Log.d("Widget", "start task")
        val map = Arguments.fromBundle(data)
        // Task name, arguments, a 15000 ms timeout, and true to allow running while the app is in
        // the foreground.
        val taskConfig = HeadlessJsTaskConfig(
            "WidgetTask",
            map,
            15000,
            true
        )
        startTask(taskConfig)
    }

    /**
     * Returns this so it can be chained after construction.
     */
    fun setCompleter(completer: CallbackToFutureAdapter.Completer<ListenableWorker.Result>): HeadlessJsTaskLocalNew {
        this.completer = completer
        return this
    }

    fun startTask(taskConfig: HeadlessJsTaskConfig) {
        // Throws if called off the UI thread.
        UiThreadUtil.assertOnUiThread()
        // Taken before the context check so the device also stays awake while the React host
        // starts.
        acquireWakeLockNow(mainContext)

        val reactContext = getReactContext()
        if (reactContext == null) {
            createReactContextAndScheduleTask(taskConfig)
        } else {
            invokeStartTask(reactContext, taskConfig)
        }
    }

    private fun invokeStartTask(reactContext: ReactContext, taskConfig: HeadlessJsTaskConfig) {
        val headlessJsTaskContext = HeadlessJsTaskContext.getInstance(reactContext)
        // Registered before the task starts so its finish event is delivered here.
        headlessJsTaskContext.addTaskEventListener(this)
        UiThreadUtil.runOnUiThread {
            val taskId = headlessJsTaskContext.startTask(taskConfig)
            activeTasks.add(taskId)
        }
    }

    fun destroy() {
        getReactContext()?.let { context ->
            HeadlessJsTaskContext.getInstance(context)
                .removeTaskEventListener(this)
        }
        // Reports success whatever the JS task's own outcome was.
        completer?.set(ListenableWorker.Result.success())
        completer = null
    }

    override fun onHeadlessJsTaskStart(taskId: Int) {}

    override fun onHeadlessJsTaskFinish(taskId: Int) {
        // Only this instance's own tasks count; the last of them tears down.
        if (activeTasks.remove(taskId)) {
            wakeLock?.release()
            if (activeTasks.isEmpty()) {
                destroy()
            }
        }
    }

    protected fun getReactNativeHost(): ReactNativeHost {
        return (mainContext.applicationContext as ReactApplication).reactNativeHost
    }

    protected fun getReactHost(): ReactHost? {
        return (mainContext.applicationContext as ReactApplication).reactHost
    }

    protected fun getReactContext(): ReactContext? {
        // Throws if the application has no ReactHost, so this path requires the new architecture.
        val reactHost = getReactHost()
            ?: throw IllegalStateException("ReactHost is not initialized in New Architecture")
        return reactHost.currentReactContext
    }

    private fun createReactContextAndScheduleTask(taskConfig: HeadlessJsTaskConfig) {
        // Throws IllegalStateException when the application has no ReactHost.
        checkNotNull(getReactHost()).let { reactHost ->
            reactHost.addReactInstanceEventListener(object : ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    invokeStartTask(context, taskConfig)
                    // Removed after the first initialization so a later reload does not start the
                    // task again.
                    reactHost.removeReactInstanceEventListener(this)
                }
            })
            // Begins initialization; the listener above runs the task once the context is ready.
            reactHost.start()
        }
    }
}
