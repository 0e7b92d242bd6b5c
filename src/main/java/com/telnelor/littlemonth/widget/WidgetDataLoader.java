/*
 * Reads the shared widget JSON from SharedPreferences into WidgetData and moves each period
 * timeline forward to the current date. It also provides static reads and writes of each widget's
 * WidgetConfiguration under the key "widget-" plus the widget id. loadData parses at most once per
 * instance until clear() is called, and getWidgetData returns null until a parse succeeds.
 * Exceptions during loading or advancing are caught and ignored, so a partly advanced timeline can
 * remain.
 */
package com.telnelor.littlemonth.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telnelor.littlemonth.widget.data.Member;
import com.telnelor.littlemonth.widget.data.Period;
import com.telnelor.littlemonth.widget.data.WidgetConfiguration;
import com.telnelor.littlemonth.widget.data.WidgetData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WidgetDataLoader {
    private WidgetData mWidgetData;
    /**
     * Period dates are stored as yyyy-MM-dd strings and are parsed and formatted with this single
     * formatter.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public boolean isLoaded() {
        return this.mWidgetData != null;
    }

    public void clear() {
        this.mWidgetData = null;
    }

    public void loadData(Context context) {
        // After a successful parse, later calls do nothing until clear() resets the data.
        if (this.isLoaded()) {
            return;
        }

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(WidgetHelper.PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String data = sharedPreferences.getString("widget", null);
            try {
                Gson gson = new Gson();
                // A missing "widget" entry makes Gson return null; the following getRecordMode
                // call then throws, the exception is caught, and mWidgetData stays null.
                this.mWidgetData = gson.fromJson(data, WidgetData.class);

                Date currentDate = new Date();

                // update self period
                if (this.shouldAdvancePeriodTimeline(this.mWidgetData.getRecordMode())) {
                    fixPeriod(currentDate, this.mWidgetData.getPeriod());
                }

                // update others period
                if (this.mWidgetData.getMembers() != null) {
                    for (Member member : this.mWidgetData.getMembers()) {
                        if (this.shouldAdvancePeriodTimeline(member.getRecordMode())) {
                            fixPeriod(currentDate, member.getPeriod());
                        }
                    }
                }
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * A null record mode is treated the same as "period".
     */
    private boolean shouldAdvancePeriodTimeline(String recordMode) {
        return recordMode == null || "period".equals(recordMode);
    }

    /**
     * Advances the timeline in two phases, each keyed on the interval that WidgetHelper.dayDelta
     * returns for a stored start date and currentDate. The first phase applies when the list
     * starts with an actual period followed by a prediction. Example: an interval of 2 and a
     * prediction count of 5 give min(2, 4) = 2, so the period gains 3 days and ends today, and the
     * prediction drops to 2 days starting tomorrow.
     */
    public void fixPeriod(Date currentDate, List<Period> periods) {
        try {
            if (periods == null) { return; }
            if (periods.size() >= 2) {
                Period period = periods.get(0);
                Period predict = periods.get(1);
                if ("period".equals(period.getType()) && "predictPeriod".equals(predict.getType())) {
                    int interval = WidgetHelper.dayDelta(this.DATE_FORMAT.parse(predict.getStart()), currentDate);
                    if (interval >= 0) {
                        interval = Math.min(interval, predict.getCount() - 1);
                        period.setCount(period.getCount() + interval + 1);
                        period.setEnd(this.DATE_FORMAT.format(currentDate));
                        predict.setCount(predict.getCount() - interval - 1);
                        predict.setStart(this.DATE_FORMAT.format(WidgetHelper.addDays(currentDate, 1)));
                        // The cap at count minus 1 can take the count to exactly 0. Example: count
                        // 3 with an interval of 10 gives 3 - 2 - 1 = 0, and the prediction is
                        // removed.
                        if (predict.getCount() <= 0) {
                            periods.remove(predict);
                        }
                    }
                }
            }

            // When the first entry is not an actual period and the interval is positive, every
            // entry's start and end move forward by the interval. A negative startPreDays moves
            // with them, so -2 with an interval of 3 becomes -5.
            if (periods.size() >= 1) {
                Period period = periods.get(0);
                if (!("period".equals(period.getType()))) {
                    int interval = WidgetHelper.dayDelta(this.DATE_FORMAT.parse(period.getStart()), currentDate);
                    if (interval > 0) {
                        for (Period p : periods) {
                            p.setStart(this.DATE_FORMAT.format(WidgetHelper.addDays(this.DATE_FORMAT.parse(p.getStart()), interval)));
                            p.setEnd(this.DATE_FORMAT.format(WidgetHelper.addDays(this.DATE_FORMAT.parse(p.getEnd()), interval)));
                            if (p.getStartPreDays() != null && p.getStartPreDays() < 0) {
                                p.setStartPreDays(p.getStartPreDays() - interval);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public WidgetData getWidgetData() {
        return this.mWidgetData;
    }

    /**
     * Returns null when nothing is stored for this id, because Gson gives null for a null string,
     * or when the JSON fails to parse.
     */
    public static WidgetConfiguration getWidgetConfiguration(Context context, int appWidgetId) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(WidgetHelper.PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            String data = sharedPreferences.getString("widget-" + appWidgetId, null);
            try {
                Gson gson = new Gson();
                return gson.fromJson(data, WidgetConfiguration.class);
            } catch (Exception e) {
                // Do nothing
            }
        }

        return null;
    }

    public static boolean saveWidgetConfiguration(Context context, int appWidgetId, WidgetConfiguration configuration) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences(WidgetHelper.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        editor.putString("widget-" + appWidgetId, gson.toJson(configuration));

        // commit() writes synchronously and reports success; onDone uses this value to decide
        // whether to return RESULT_OK.
        return editor.commit();
    }
}
