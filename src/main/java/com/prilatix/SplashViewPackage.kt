/*
 * Registers a React Native package that contributes one native module, loaded by class name at
 * runtime, and no view managers.
 */
package com.prilatix

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class SplashViewPackage : ReactPackage {
    /**
     * Defers to the ReactPackage default lookup.
     */
    override fun getModule(name: String, context: ReactApplicationContext): NativeModule? {
        return super.getModule(name, context)
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules: MutableList<NativeModule> = ArrayList()
        // The module is instantiated reflectively; any failure is printed and skipped.
        try {
            // The class is found by string, so a missing class, a constructor not taking
            // ReactApplicationContext, or a type that isn't a NativeModule all end in the catch
            // below and return an empty list.
            val moduleClass = Class.forName("com.prilatix.SplashViewModuleNew")
            modules.add(
                moduleClass
                    .getConstructor(ReactApplicationContext::class.java)
                    .newInstance(reactContext) as NativeModule
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return modules
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // This package provides no native UI components.
        return emptyList()
    }
}
