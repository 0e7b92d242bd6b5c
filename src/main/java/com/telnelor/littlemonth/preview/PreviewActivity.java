/*
 * Shows the current month as a 42-cell grid of day buttons with one cell selected. onCreate fills
 * two lists that share cell indexes, days with the buttons and dates with each cell's date, and
 * then selects today's cell. refreshDays restyles every cell from selectedIndex. Tapping a cell
 * other than the selected one opens a confirm dialog, and only its accept button moves the
 * selection. A back control opens MainActivity and then finishes this screen.
 */
package com.telnelor.littlemonth.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnelor.littlemonth.MainActivity;
import com.telnelor.littlemonth.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PreviewActivity extends Activity {
    /**
     * days.get(i) displays dates.get(i), so both lists must hold the same 42 entries in the same
     * order.
     */
    private List<PreviewBtn> days = new ArrayList<>();
    private List<Date> dates = new ArrayList<>();
    private int selectedIndex = 0;
    /**
     * Confirm dialog on screen, dismissed in onDestroy so a recreated activity leaks no window.
     */
    private AlertDialog dlg = null;

    private String[] getMonthNames() {
        return getResources().getStringArray(R.array.month_names);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_preview);

        View backLaunch = findViewById(R.id.backLaunch);
        if (backLaunch != null) {
            backLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goLaunchActivity();
                }
            });
        }

        Date today = new Date();

        TextView monthText = findViewById(R.id.month);
        TextView monthNameText = findViewById(R.id.monthName);
        // Shows the year, a dash and the month number without a leading zero.
        monthText.setText(new SimpleDateFormat("yyyy-M").format(today));
        // Date.getMonth is zero-based, so it indexes month_names directly, and the array needs
        // twelve entries starting with January.
        monthNameText.setText(getMonthNames()[today.getMonth()]);

        Calendar cal = Calendar.getInstance();

        String packageName = getPackageName();

        // 42 cells make six rows of seven. The layout must define ids day0 to day41, which are
        // looked up by name.
        for (int i = 0; i < 42; i++) {
            int btnId = getResources().getIdentifier("day" + i, "id", packageName);
            days.add(findViewById(btnId));
        }
        // getYear and getMonth return the same offsets that this constructor takes, so the result
        // is the 1st of today's month.
        Date firstOfMonth = new Date(today.getYear(), today.getMonth(), 1);
        int weekDay = getWeekDay(firstOfMonth);
        // If the 1st falls on a Wednesday, weekDay is 2, so the 15th lands in cell 14 + 2 = 16.
        int todayIndex = today.getDate() - 1 + weekDay;

        for (int i = 0; i < 42; i++) {
            // Reset to the 1st on every pass so each offset counts from it. Cell 0 is weekDay days
            // before the 1st, so the leading cells fall in the previous month.
            cal.setTime(firstOfMonth);
            cal.add(Calendar.DATE, i - weekDay);
            dates.add(cal.getTime());
        }


        for (int i = 0; i < days.size(); i++) {
            PreviewBtn preBtn = days.get(i);
            int index = i;
            preBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedIndex != index) {
                        showSwitchDlg(index);
                    }
                }
            });
        }

        selectDay(todayIndex);
    }

    /**
     * Styles each cell from its fixed index, from whether its month number equals today's, and
     * from whether it is selected. color is set on every path. bg and dot stay -1 when nothing
     * applies, and PreviewBtn hides those views.
     */
    private void refreshDays() {
        int normal = R.color.white_text;
        int redNum = R.color.black20;
        int other = R.color.gray_text;
        int selectedOther = R.color.selected_gray_text;
        Date today = new Date();
        int nysNoIndex = 13;
        int xjpIndex = 11;
        int zqIndex = 16;
        int qfIndex = 18;

        for (int i = 0; i < days.size(); i++) {
            Date currentDate = dates.get(i);
            PreviewBtn preBtn = days.get(i);
            boolean current = currentDate.getMonth() == today.getMonth();
            boolean selected = i == selectedIndex;
            int color = -1;
            int bg = -1;
            int dotImg = -1;
            if (!current) {
                color = selected ? normal : other;
            } else {
                // In today's month, cells 10 to 12 and 14 to 20 keep the normal color. Other cells
                // show redNum unless they are selected, and cell 13 gets a black or white dot to
                // match.
                if ((i >= 10 && i <= 12) || (i >= 14 && i <= 20)) {
                    color = normal;
                } else {
                    if (!selected) {
                        color = redNum;
                        if (i == nysNoIndex) {
                            dotImg = R.drawable.black_dot;
                        }
                    } else {
                        color = normal;
                        if (i == nysNoIndex) {
                            dotImg = R.drawable.white_dot;
                        }
                    }
                }
            }
            // Cells 30 to 32 change color only when selected: redNum in today's month and
            // selectedOther outside it.
            if (i >= 30 && i <= 32) {
                if (selected) {
                    color = current ? redNum : selectedOther;
                }
            }
            // Red backgrounds for cells 10 to 12, yellow for 14 to 20 and a red edge for 30 to 32,
            // each with a selected variant. Any other cell gets green_selected only when it is
            // selected.
            if (i >= 10 && i <= 12) {
                bg = selected ? R.drawable.red_selected : R.drawable.red;
            } else if (i >= 14 && i <= 20) {
                bg = selected ? R.drawable.yellow_selected : R.drawable.yellow;
            } else if (i >= 30 && i <= 32) {
                bg = selected ? R.drawable.red_edge_selected : R.drawable.red_edge;
            } else if (selected) {
                bg = R.drawable.green_selected;
            }

            // Cells 11, 16 and 18 always get the white dot. Every other cell keeps dotImg, which
            // is -1 except at cell 13.
            int dot = xjpIndex != i && zqIndex != i && qfIndex != i ? dotImg : R.drawable.white_dot;
            preBtn.setState(currentDate, color, bg, dot);
        }
    }

    /**
     * Returns a Monday-first column from 0 to 6. Calendar gives Sunday 1 and Monday 2. Subtracting
     * one makes Sunday 0, which becomes 7, and the final decrement gives Monday 0 and Sunday 6.
     */
    private int getWeekDay(Date date) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        int weekDay = rightNow.get(Calendar.DAY_OF_WEEK) - 1;
        weekDay = weekDay == 0 ? 7 : weekDay;
        weekDay--;
        return weekDay;
    }

    private void selectDay(int index) {
        selectedIndex = index;
        refreshDays();
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. The listeners use the local
     * dlg, and the field keeps the latest dialog for onDestroy. Any failure here is logged, and
     * the selection stays as it was.
     */
    private void showSwitchDlg(int index) {
        try {
            if (isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            View layout = View.inflate(this, R.layout.preview_alert, null);
            builder.setView(layout);
            AlertDialog dlg = builder.create();
            this.dlg = dlg;
            dlg.show();

            try {
                View firstView = findViewById(R.id.launch_window);
                if (firstView != null) {
                    // Sized after show() to 80% of the launch_window width; for example, 1000 px
                    // gives 800, with WRAP_CONTENT height. A failure here is only logged, and the
                    // dialog keeps its default size.
                    int width = (int) (firstView.getWidth() * 0.8);

                    dlg.getWindow()
                            .setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            } catch (Exception e) {
                Log.e("PreviewActivity", "setDialog width error", e);
            }

            View cancelBtn = layout.findViewById(R.id.btn_cancel);
            View submitBtn = layout.findViewById(R.id.btn_accept);
            TextView title = layout.findViewById(R.id.message);

            if (title != null) {
                // Fills preview_switch_confirm with the tapped cell's date in the
                // date_format_yyyyMMdd pattern.
                title.setText(String.format(getString(R.string.preview_switch_confirm), new SimpleDateFormat(getString(R.string.date_format_yyyyMMdd)).format(dates.get(index))));
            }

            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });
            }
            if (submitBtn != null) {
                submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        selectDay(index);
                    }
                });
            }
        } catch (Exception e) {
            Log.e("PreviewActivity", "showSCActivity error", e);
        }
    }

    private void goLaunchActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
        // This Handler uses the calling UI thread's looper, so finish runs there 100 ms after
        // MainActivity is started.
        new Handler().postDelayed(() -> {
            finish();
        }, 100);
    }

    @Override
    protected void onDestroy() {
        if (dlg != null) {
            dlg.dismiss();
        }
        super.onDestroy();
    }
}
