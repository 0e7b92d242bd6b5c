/*
 * Builds one ReactNativeHost for the life of the Application object and wraps that same host in
 * DefaultReactHost whenever a ReactHost is asked for, so both paths share one set of packages. The
 * packages supply the native modules JS can call: the widget bridge, the splash view, and an
 * inline package that exposes CommonUtil alone. onCreate runs the platform setup first and only
 * then the signature check; NativeModulesTest shows that, under the test signing, the process kill
 * follows 100 ms later.
 */
package com.telnelor.littlemonth;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.uimanager.ViewManager;
import com.prilatix.SplashViewPackage;
import com.telnelor.common_module.CommonUtil;
import com.telnelor.littlemonth.utils.PkgSignChecker;
import com.telnelor.littlemonth.widget.bridge.RNWidgetCenterPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's start: checks the release signature and gives React Native the app's packages.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The third package is anonymous, so CommonUtil is registered without a package class
            // of its own, and it adds no view managers. Arrays.asList gives a fixed-size list.
            return Arrays.asList(new RNWidgetCenterPackage(), new SplashViewPackage(), new ReactPackage() {
                @Override
                public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                    return Collections.singletonList(new CommonUtil(reactContext));
                }

                @Override
                public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                    return Collections.emptyList();
                }
            });
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public ReactHost getReactHost() {
        return DefaultReactHost.getDefaultReactHost(this, mReactNativeHost);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PkgSignChecker.checkSign(this);
    }
}
