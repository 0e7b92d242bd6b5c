/*
 * Robolectric tests of HomeActivity running on the real MainApplication. Each test starts the
 * activity through setup() and drains the main looper before asserting. The first checks the
 * splash dialog, the tagged root view, a transparent status bar, and that the React context holds
 * this activity; the second checks how an intent relaunched from history is handled.
 */
package com.telnelor.littlemonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * setup() runs create, start and resume; idle() then runs anything those steps posted to the
     * main looper, which the asserts depend on.
     */
    private static ActivityController<HomeActivity> start(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void showsSplashHostsTheComponentEdgeToEdge() {
        HomeActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).get();

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertNotNull(splash.findViewById(R.id.launch_window));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("LittleMonth", content.getChildAt(0).getTag());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        MainApplication app = (MainApplication) activity.getApplication();
        // assertSame checks identity: the React context must hold this exact activity instance,
        // not merely some HomeActivity.
        assertSame(activity, app.getReactHost().getCurrentReactContext().getCurrentActivity());
    }

    @Test
    public void dropsAnIntentRelaunchedFromHistoryAndKeepsTheNewest() {
        Intent fromHistory = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .setData(Uri.parse("widget://app?time=1"))
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        ActivityController<HomeActivity> controller = start(fromHistory);
        assertNull(controller.get().getIntent());

        Intent newer = new Intent(Intent.ACTION_VIEW, Uri.parse("widget://app?time=2"));
        // A later intent delivered as a new intent becomes the activity's intent, as the same
        // object.
        controller.newIntent(newer);
        assertSame(newer, controller.get().getIntent());
    }
}
