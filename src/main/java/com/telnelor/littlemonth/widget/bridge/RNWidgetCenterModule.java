package com.telnelor.littlemonth.widget.bridge;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.telnelor.littlemonth.widget.WidgetHelper;

/**
 * React Native module "RNWidgetCenter": lets JS redraw the placed widgets after it wrote new data.
 */
public class RNWidgetCenterModule extends ReactContextBaseJavaModule {

    public RNWidgetCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNWidgetCenter";
    }

    @ReactMethod
    public void reloadAllTimelines() {
        WidgetHelper.reloadAllTimelines(getReactApplicationContext());
    }
}
