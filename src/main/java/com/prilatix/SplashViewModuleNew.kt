package com.prilatix

import android.app.Dialog
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil

/**
 * Native module "SplashView": shows the launch screen in a dialog over the current activity
 * until JS hides it.
 */
class SplashViewModuleNew(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private var dialog: Dialog? = null

    override fun getName(): String {
        return "SplashView"
    }

    @ReactMethod
    fun showSplash() {
        // Without a current activity there is nothing to show the dialog over.
        val activity = currentActivity ?: return
        UiThreadUtil.runOnUiThread {
            if (dialog == null && !activity.isFinishing) {
                dialog = Dialog(activity, R.style.SplashViewTheme).apply {
                    setContentView(R.layout.launch_screen)
                    setCancelable(false)
                    show()
                }
            }
        }
    }

    @ReactMethod
    fun hideSplash() {
        UiThreadUtil.runOnUiThread {
            dialog?.dismiss()
            dialog = null
        }
    }
}
