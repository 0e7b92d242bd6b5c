/*
 * Hosts the React Native root component LittleMonth, showing a splash screen and enabling
 * edge-to-edge drawing when the activity is created.
 */
package com.telnelor.littlemonth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.EdgeToEdge;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import org.devio.rn.splashscreen.SplashScreen;

public class HomeActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "LittleMonth";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new DefaultReactActivityDelegate(this,getMainComponentName(),
                DefaultNewArchitectureEntryPoint.getFabricEnabled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash is shown before super.onCreate so it covers the window while React Native
        // starts up.
        SplashScreen.show(this,R.style.SplashScreenTheme);
        super.onCreate(savedInstanceState);

        try {
            EdgeToEdge.enable(this);
        }
        catch (Exception e) {
            Log.e("LaunchActivity","enableEdgeToEdge",e);
        }

        // Drop the intent when the activity is relaunched from history
        Intent activityIntent=getIntent();
        // A null intent counts as having no flags, so only a relaunch from history clears it; that
        // keeps an old intent's data from being handled again.
        int intentFlags=activityIntent!=null?activityIntent.getFlags():0;
        if ((intentFlags&Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)!=0) {
            setIntent(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest intent rather
        // than the launch one.
        setIntent(intent);
    }

}
