package com.telnelor.littlemonth.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.telnelor.littlemonth.MainActivity;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.data.Member;
import com.telnelor.littlemonth.widget.data.WidgetConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigurationActivityTest {
    /**
     * The one id used throughout: it is bound in setUp, sent in the configure intent, looked up by
     * saved() and expected back in the result intent.
     */
    private static final int WIDGET_ID = 5;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A SynchronousExecutor makes any work the activity enqueues run on the calling thread, so
        // no worker thread is left over when a test ends.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // Registers the id as a placed WidgetProvider widget in the shadow manager before any
        // activity is built.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, new ComponentName(app, WidgetProvider.class));
    }

    private WidgetConfigurationActivity open(boolean vip) {
        // Every call rewrites the stored JSON, so a second open within one test sees the given VIP
        // flag too. The member mode is always "health".
        WidgetTestData.write(app, "widget", WidgetTestData.json("Me", vip, "health"));
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, WidgetConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        // setup() runs create, start and resume, so the views exist and can be clicked at once.
        return Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // A null convertView makes the adapter build a fresh row, so a click on it runs whatever
        // listener the adapter attaches to that row.
        return list.getAdapter().getView(position, null, list);
    }

    private WidgetConfiguration saved() {
        // Null when nothing has been stored for the id, as tapOutsideTheCardEndsWithoutSaving
        // relies on.
        return WidgetDataLoader.getWidgetConfiguration(app, WIDGET_ID);
    }

    private static void assertOpenedVip(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call of this helper needs
        // a new start since the previous check.
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, vip.getAction());
        assertEquals(Uri.parse("widget://vip"), vip.getData());
    }

    @Test
    public void choosesMemberAndThemeAndSavesTheConfiguration() {
        WidgetConfigurationActivity activity = open(true);
        ListAdapter members = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        // For a VIP user there are three rows: the user ("current") at 0, a null item at 1 and
        // member m1 at 2.
        assertEquals(3, members.getCount());
        assertEquals("current", ((Member) members.getItem(0)).getRecordKey());
        assertNull(members.getItem(1));
        assertEquals("m1", ((Member) members.getItem(2)).getRecordKey());

        // The first action click moves from the member list to the style page, with the selection
        // of m1 kept for the save.
        row(activity, 2).performClick();
        activity.findViewById(R.id.action).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.styles).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        // Picking White and pressing action a second time saves and finishes; the stored values
        // are the member key, type "Solid" and key "White".
        activity.findViewById(R.id.white).performClick();
        activity.findViewById(R.id.action).performClick();

        WidgetConfiguration configuration = saved();
        assertEquals("m1", configuration.getMemberKey());
        assertEquals("Solid", configuration.getThemeType());
        assertEquals("White", configuration.getThemeKey());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void themeTypeSwitchKeepsTheColour() {
        WidgetConfigurationActivity activity = open(true);
        // The style tab jumps straight to the style page without a member being picked first.
        activity.findViewById(R.id.tab_style).performClick();
        // Switching to Transparent keeps the selected colour, Black, whose icon stays marked, so
        // the saved key becomes "TransparentBlack".
        activity.findViewById(R.id.transparent).performClick();
        ImageView blackIcon = activity.findViewById(R.id.black_icon);
        assertEquals(R.drawable.widget_selected, shadowOf(blackIcon.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.action).performClick();
        assertEquals("Transparent", saved().getThemeType());
        assertEquals("TransparentBlack", saved().getThemeKey());

        // A second activity for the same id; switching back to Solid keeps Black, and the key
        // drops to plain "Black".
        WidgetConfigurationActivity again = open(true);
        again.findViewById(R.id.tab_style).performClick();
        again.findViewById(R.id.solid).performClick();
        again.findViewById(R.id.action).performClick();
        assertEquals("Black", saved().getThemeKey());
    }

    @Test
    public void nonVipUserIsLockedToTheCurrentMemberAndSolidStyle() {
        WidgetConfigurationActivity activity = open(false);
        ListAdapter members = ((ListView) activity.findViewById(R.id.list)).getAdapter();
        // A non-VIP list has one more row, at position 3, whose item has the record key "vip".
        assertEquals(4, members.getCount());
        assertEquals("vip", ((Member) members.getItem(3)).getRecordKey());
        // Only the user's own row has no lock; tapping a locked member row starts the VIP screen
        // instead of selecting it.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.lock).getVisibility());
        View member = row(activity, 2);
        assertEquals(View.VISIBLE, member.findViewById(R.id.lock).getVisibility());
        member.performClick();
        assertOpenedVip(activity);

        activity.findViewById(R.id.tab_style).performClick();
        ImageView transparentIcon = activity.findViewById(R.id.transparent_icon);
        // Without VIP the Transparent choice shows the lock drawable and the vip banner is
        // visible. Tapping Transparent, or even White, opens the VIP screen.
        assertEquals(R.drawable.lock, shadowOf(transparentIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vip).getVisibility());
        activity.findViewById(R.id.transparent).performClick();
        assertOpenedVip(activity);
        activity.findViewById(R.id.white).performClick();
        assertOpenedVip(activity);
    }

    @Test
    public void tapOutsideTheCardEndsWithoutSaving() {
        WidgetConfigurationActivity activity = open(false);
        // A click on the view around the card finishes with RESULT_OK, yet nothing is stored for
        // the id.
        activity.findViewById(R.id.configuration).performClick();
        assertNull(saved());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void extrasWithoutAWidgetIdFinishCancelled() {
        // The intent has extras but no widget id, so the activity finishes with RESULT_CANCELED as
        // soon as it is built.
        Intent configure = new Intent(app, WidgetConfigurationActivity.class).putExtra("other", 1);
        Activity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
