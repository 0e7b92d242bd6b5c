/*
 * Robolectric tests of MainActivity's consent flow. On first launch a dialog shows privacy_msg1.
 * Agreeing stores accepted and time in the scAcceptState preferences and opens HomeActivity with
 * the incoming data and extras; declining shows privacy_msg2, and declining again opens
 * PreviewActivity without storing consent. A stored accepted flag skips the dialog. Each test gets
 * a fresh application, so preferences start empty unless the test writes them.
 */
package com.telnelor.littlemonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.telnelor.littlemonth.preview.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setClass keeps the caller's action, data and extras while pointing the intent at
     * MainActivity; the 150 ms idle lets work posted with a delay up to that long run before the
     * test looks.
     */
    private MainActivity launch(Intent intent) {
        intent.setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        return activity;
    }

    private MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static AlertDialog shownDialog() {
        // getLatestDialog returns the last dialog shown in this test, so after a click it yields
        // the follow-up dialog rather than the one just closed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * The click goes through the view, as a tap would, and the same 150 ms idle runs whatever the
     * click posted.
     */
    private static void click(AlertDialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /**
     * Reads the preference file the app writes; the defaults false and 0 in the asserts mean
     * nothing was stored.
     */
    private SharedPreferences consent() {
        return app.getSharedPreferences("scAcceptState", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeOnFirstDialogStoresConsentAndOpensHomeWithTheIntent() {
        assertTrue(app instanceof MainApplication);
        Intent incoming = new Intent(Intent.ACTION_VIEW, Uri.parse("widget://app?time=1")).putExtra("from", "widget");
        MainActivity activity = launch(incoming);
        AlertDialog dialog = shownDialog();
        assertEquals(app.getString(R.string.privacy_msg1), ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        click(dialog, R.id.btn_confirm);

        assertTrue(consent().getBoolean("accepted", false));
        // time only has to be positive, since the stored value is the clock at the moment of
        // agreeing.
        assertTrue(consent().getLong("time", 0) > 0);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Uri.parse("widget://app?time=1"), home.getData());
        assertEquals("widget", home.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightHome() {
        // commit() writes synchronously, so the flag is in place before MainActivity reads it at
        // launch.
        consent().edit().putBoolean("accepted", true).commit();
        MainActivity activity = launch();
        // Null here means no dialog was shown at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineThenAgreeOnSecondDialogOpensHome() {
        MainActivity activity = launch();
        click(shownDialog(), R.id.btn_cancel);
        AlertDialog second = shownDialog();
        assertEquals(app.getString(R.string.privacy_msg2), ((TextView) second.findViewById(R.id.message)).getText().toString());

        click(second, R.id.btn_confirm);
        assertTrue(consent().getBoolean("accepted", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineTwiceOpensTrialPreviewWithoutConsent() {
        MainActivity activity = launch();
        click(shownDialog(), R.id.btn_cancel);
        click(shownDialog(), R.id.btn_cancel);

        assertEquals(PreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Two refusals leave accepted unset, so a later launch would not take the skip-the-dialog
        // path.
        assertFalse(consent().getBoolean("accepted", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachPolicyLinkOpensItsPage() {
        MainActivity activity = launch();
        TextView message = shownDialog().findViewById(R.id.message);
        Spanned text = (Spanned) message.getText();
        // Each row is the link text, the expected uri extra and the expected title extra; the
        // privacy policy file name comes from a string resource, so it can differ by
        // configuration.
        String[][] links = {
                {app.getString(R.string.privacy_service_agreement), "file:///android_asset/privacy/service_agreement.html", app.getString(R.string.webview_title_service)},
                {app.getString(R.string.privacy_policy), "file:///android_asset/privacy/" + app.getString(R.string.privacyFileName), app.getString(R.string.webview_title_privacy)},
                {app.getString(R.string.privacy_children_protection), "file:///android_asset/privacy/children_info_protect.html", app.getString(R.string.webview_title_children)},
        };
        for (String[] link : links) {
            int start = text.toString().indexOf(link[0]);
            // Exactly one ClickableSpan must cover each link text, so overlapping spans fail here;
            // onClick is called directly with the message view, as a tap would.
            ClickableSpan[] spans = text.getSpans(start, start + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            spans[0].onClick(message);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("uri"));
            assertEquals(link[2], page.getStringExtra("title"));
        }
    }
}
