/*
 * Robolectric tests of PreviewActivity's month grid of 42 cells, with ids day0 to day41, each a
 * PreviewBtn that holds a date. Today starts selected; clicking another cell opens a confirm
 * dialog naming its date, and accepting moves the selection while cancelling keeps it. A new
 * activity is built before each test, so selection never carries over.
 */
package com.telnelor.littlemonth.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnelor.littlemonth.MainActivity;
import com.telnelor.littlemonth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private PreviewActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(PreviewActivity.class).setup().get();
    }

    private PreviewBtn cell(int index) {
        // Cells are looked up by resource name at run time, so the layout must keep the day<N>
        // ids.
        return activity.findViewById(activity.getResources().getIdentifier("day" + index, "id", activity.getPackageName()));
    }

    private static boolean sameDay(Date a, Date b) {
        // Compares calendar fields only, so the time of day on a cell's date does not matter; the
        // Date getters use the default time zone.
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDate() == b.getDate();
    }

    /**
     * Scans all 42 cells; the error means the grid does not contain the current date.
     */
    private int todayIndex() {
        for (int i = 0; i < 42; i++) {
            if (sameDay(cell(i).getDate(), new Date())) {
                return i;
            }
        }
        throw new AssertionError("today is not on the grid");
    }

    /** A cell shows as selected by one of the "_selected" backgrounds. */
    private boolean isSelected(int index) {
        ImageView bg = cell(index).findViewById(R.id.bg_image);
        if (bg.getVisibility() != View.VISIBLE) {
            return false;
        }
        // getCreatedFromResId gives the drawable's resource id, and an entry name ending in
        // "selected" marks the selected state.
        int resId = shadowOf(bg.getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(resId).endsWith("selected");
    }

    /** A cell that is neither today nor one of the fixed highlighted positions. */
    private int plainCell() {
        // If the month starts on a Wednesday (offset 2) and today is the 20th, today sits at cell
        // 21, so cell 25 is chosen; only when today is cell 25 does it move to 26.
        return todayIndex() == 25 ? 26 : 25;
    }

    @Test
    public void showsTheMonthWithTodaySelectedAndConfirmMovesTheSelection() {
        Date today = new Date();
        // The "yyyy-M" pattern prints the month without a leading zero, so month 3 shows as 3, not
        // 03.
        assertEquals(new SimpleDateFormat("yyyy-M").format(today), ((TextView) activity.findViewById(R.id.month)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.month_names)[today.getMonth()],
                ((TextView) activity.findViewById(R.id.monthName)).getText().toString());
        int todayIndex = todayIndex();
        assertTrue(isSelected(todayIndex));

        int target = plainCell();
        cell(target).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog text is the preview_switch_confirm pattern filled with the target date in
        // yyyy-MM-dd form.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(cell(target).getDate());
        assertEquals(String.format(activity.getString(R.string.preview_switch_confirm), date),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btn_accept).performClick();

        assertTrue(isSelected(target));
        assertFalse(isSelected(todayIndex));
    }

    @Test
    public void cancelKeepsTheSelection() {
        int target = plainCell();
        cell(target).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();

        assertFalse(dialog.isShowing());
        assertFalse(isSelected(target));
        assertTrue(isSelected(todayIndex()));
    }

    @Test
    public void gridStartsOnTheMondayOfTheFirstWeek() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Monday 0 to Sunday 6.
        int offset = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;

        Calendar cellZero = Calendar.getInstance();
        cellZero.setTime(cell(0).getDate());
        assertEquals(Calendar.MONDAY, cellZero.get(Calendar.DAY_OF_WEEK));
        assertEquals(1, cell(offset).getDate().getDate());
        assertEquals(first.get(Calendar.MONTH), cell(offset).getDate().getMonth());
        // Cells count days from the grid start, so day d of the month sits at index d - 1 +
        // offset; with offset 2, the 10th is cell 11.
        assertEquals(new Date().getDate() - 1 + offset, todayIndex());
    }

    @Test
    public void backLaunchReturnsToTheLaunchScreen() {
        activity.findViewById(R.id.backLaunch).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
