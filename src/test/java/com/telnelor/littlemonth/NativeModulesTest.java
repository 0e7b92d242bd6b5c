/*
 * Starts HomeActivity so the React host has built its context, then looks native modules up by
 * their registered names and calls their @ReactMethods by reflection, draining the main looper
 * after each call because UI work is posted there. It also checks the timing of the kill requested
 * by the signature check, and that both WeChat entry activities log to WeChatModule and finish.
 */
package com.telnelor.littlemonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.telnelor.common_module.CommonUtil;
import com.telnelor.littlemonth.wxapi.WXEntryActivity;
import com.telnelor.littlemonth.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The native modules as the host builds them from MainApplication's packages, under HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    private static HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static NativeModule module(HomeActivity activity, String name) {
        // The tests rely on the context existing once home() has idled; lookup uses each module's
        // getName() value, such as "SplashView".
        ReactContext context = ((MainApplication) activity.getApplication()).getReactHost().getCurrentReactContext();
        return context.getNativeModule(name);
    }

    /** Calls a @ReactMethod the way the bridge does, by name. */
    private static void call(NativeModule module, String method, Object... args) throws Exception {
        // getMethods lists public methods including inherited ones; the first match by name with
        // @ReactMethod wins, so overloads are not told apart and args must fit its parameters
        // exactly.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)) {
                m.invoke(module, args);
                // showSplash and hideSplash post their dialog work with
                // UiThreadUtil.runOnUiThread, so the looper must run before the result can be
                // seen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no @ReactMethod " + method);
    }

    @Test
    public void commonUtilGivesTheChannelAndAppliesEdgeToEdge() throws Exception {
        HomeActivity activity = home();
        CommonUtil commonUtil = (CommonUtil) module(activity, "CommonUtil");
        assertEquals("official", commonUtil.getConstants().get("distChannel"));

        // A non-transparent color is set first, so the later TRANSPARENT check proves
        // applyEdgeToEdge changed it.
        activity.getWindow().setStatusBarColor(Color.RED);
        List<Object> resolved = new ArrayList<>();
        // Each value passed to the promise lambda lands in the list; the test expects a single
        // resolve with 1.
        Promise promise = resolved::add;
        call(commonUtil, "applyEdgeToEdge", promise);
        assertEquals(1, resolved.get(0));
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void splashViewShowsAndHidesTheLaunchScreen() throws Exception {
        HomeActivity activity = home();
        NativeModule splashView = module(activity, "SplashView");
        call(splashView, "showSplash");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.launch_window));

        call(splashView, "hideSplash");
        // hideSplash dismisses the same Dialog object shown above, so the reference held here can
        // be checked directly.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signatureCheckRequestsTheKill() {
        // MainApplication.onCreate ran the check when the app started; the kill follows 100 ms later.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // idleFor advances the paused looper clock by exactly 100 ms, running the posted kill; the
        // assert before it proves the kill had not yet run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void weChatEntriesHandTheirIntentOnAndClose() {
        for (Class<? extends Activity> entry : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            ShadowLog.clear();
            // The _wxapi_command_type extra makes the intent look like a WeChat callback; only
            // create() runs, so each entry must finish from onCreate.
            Intent callback = new Intent(RuntimeEnvironment.getApplication(), entry).putExtra("_wxapi_command_type", 1);
            Activity activity = Robolectric.buildActivity(entry, callback).create().get();
            assertTrue(activity.isFinishing());
            // ShadowLog.clear at the top of each pass keeps index 0 pointing at this entry's first
            // WeChatModule log.
            assertTrue(ShadowLog.getLogsForTag("WeChatModule").get(0).msg.contains(entry.getSimpleName()));
        }
    }
}
