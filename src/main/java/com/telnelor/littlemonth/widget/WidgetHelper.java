/*
 * Shared static helpers for the home-screen widget: local-calendar date arithmetic, weekday names,
 * image tinting and text-to-bitmap rendering for RemoteViews, plus WorkManager scheduling of the
 * WidgetJsTaskWorker JS task. Each scheduling method first makes sure a long-delayed placeholder
 * work item exists under prefix + "_pending_work". It then enqueues its own request. The daily
 * refresh is unique per prefix and is replaced on every call. The date helpers build their
 * Calendar with Calendar.getInstance(), so results follow the device's default time zone and
 * locale.
 */
package com.telnelor.littlemonth.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.google.common.util.concurrent.ListenableFuture;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.bridge.WidgetJsTaskWorker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WidgetHelper {
    final static public String PREFERENCES_NAME = "group.com.telnelor.littlemonth";
    /**
     * Ordered to match Calendar.DAY_OF_WEEK minus one, which runs from SUNDAY = 1 to SATURDAY = 7.
     */
    final static public String[] DAY_OF_WEEK = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Same Sunday-first order as DAY_OF_WEEK, but holds string resource ids that are resolved
     * through a Context.
     */
    final static private int[] DAY_OF_WEEK_CN_RES = {R.string.widget_day_sun, R.string.widget_day_mon, R.string.widget_day_tue, R.string.widget_day_wed, R.string.widget_day_thu, R.string.widget_day_fri, R.string.widget_day_sat};
    final static public String ACTION_AUTO_UPDATE="AUTO_UPDATE";
    final static public String LOG_TAG = "MonthWidget";
    final static public String ACTION_TASK = "com.telnelor.littlemonth.widget.task";
    /**
     * 86,400,000 ms, a fixed 24-hour day, so callers dividing by it must allow for 23- and 25-hour
     * days at daylight-saving changes.
     */
    final static public long DAY_MILLISECOND = 1000 * 60 * 60 * 24;

    /**
     * Compares year and day-of-year in the default zone, so any two times on the same calendar
     * date match whatever their hours, while the same day-of-year in different years does not.
     */
    static public boolean isSameDay(Date day1, Date day2){
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(day1);
        c2.setTime(day2);
        return ((c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) && (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)));
    }


    /**
     * Takes the date from day and the hour and minute from time; the seconds and milliseconds stay
     * as they were in day.
     */
    static public Date setDayTime(Date day, Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(day);
        cal.set(Calendar.HOUR_OF_DAY, time.getHours());
        cal.set(Calendar.MINUTE, time.getMinutes());
        return cal.getTime();
    }

    /**
     * Returns local midnight at the start of the given date, with every sub-day field cleared.
     */
    static public Date toDayBegin(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Moves forward one calendar day and keeps the wall-clock time; Calendar rolls the month and
     * year over as needed.
     */
    static public Date toNextDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH,1);
        return cal.getTime();
    }
    /**
     * Signed whole days from day1 to day2, positive when day2 is later. Both ends are snapped to
     * midnight and the difference is rounded rather than truncated, so a span across a
     * daylight-saving change still counts correctly: 23 hours gives 0.958 and rounds to 1, and 25
     * hours gives 1.04 and rounds to 1.
     */
    static public int dayDelta(Date day1, Date day2){
        Date b1 = toDayBegin(day1);
        Date b2 = toDayBegin(day2);
        return (int) Math.round(1.0 * (b2.getTime() - b1.getTime())/WidgetHelper.DAY_MILLISECOND);
    }

    /**
     * A negative count moves backward; adding through Calendar keeps the local time of day across
     * month ends.
     */
    static public Date addDays(Date date,int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH,days);
        return cal.getTime();
    }

    /**
     * Returns the English weekday name, or an empty string for a null date.
     */
    static public String getDayOfWeekName(Date date) {
        if (date == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_index < 0) {
            day_index = 0;
        }
        return WidgetHelper.DAY_OF_WEEK[day_index];
    }

    /**
     * Does the same lookup as getDayOfWeekName but resolves the localized string resource; a null
     * date or context yields an empty string.
     */
    static public String getDayOfWeekCnName(Context context,Date date) {
        if (date == null || context == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (day_index < 0) {
            day_index = 0;
        }
        return context.getString(DAY_OF_WEEK_CN_RES[day_index]);
    }

    /**
     * Splits the colour into two parts. The RGB goes into setColorFilter with alpha forced to 255,
     * and the original alpha goes to setImageAlpha; both are invoked by name on the view with id
     * resId. For 0x80FF0000 the filter is opaque red and the image alpha is 128.
     */
    static public void tintColor(RemoteViews views,int resId, int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        
        views.setInt(resId, "setColorFilter", Color.argb(255, red, green, blue));
        views.setInt(resId, "setImageAlpha", Color.alpha(color));
    }

    /**
     * Applies the same RGB/alpha split as the RemoteViews overload, directly to a live ImageView.
     */
    static public void tintColor(ImageView view,int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        
        view.setColorFilter(Color.argb(255, red, green, blue));
        view.setImageAlpha(Color.alpha(color));
    }

    /**
     * Renders one line of text into a transparent ARGB_8888 bitmap. textSp is converted as dip.
     * The width is the measured text plus padding on each side, and the height is textPx / 0.75,
     * which leaves room below the baseline drawn at y = textPx. For example, textSp 12 at density
     * 2 gives textPx 24, a bitmap 32 px tall with the baseline at 24; text 100 px wide with
     * padding 4 gives a width of 108. fontName is an asset path, and null falls back to the
     * default bold face.
     */
    static public Bitmap textBitMap(Context context,String text,String fontName, float textSp, int textColor, int padding) {
        int textPx = Math.round(convertDipToPix(context, textSp));
        //1px를 pt경우 px -> pt 변환하기 위해  1 / 0.75 곱함
        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true); //부드러운 글자
        if (fontName!= null) {
            Typeface face = Typeface.createFromAsset(context.getAssets(), fontName);
            textPaint.setTypeface(face);
        } else {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);

        textPaint.setTextSize(textPx);
        float szWidth = textPaint.measureText(text);

        Bitmap tb = Bitmap.createBitmap((int) (szWidth + padding * 2), (int)(textPx / 0.75) , Bitmap.Config.ARGB_8888);

        Canvas canvas= new Canvas(tb);
        canvas.drawText(text,padding, textPx,textPaint);
        return tb;
    }

    /**
     * Multiplies dport by the display density; 10 at density 3 gives 30.0.
     */
    static public float convertDipToPix(Context context,float dport) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dport, context.getResources().getDisplayMetrics());
    }

    /**
     * Resolves a drawable resource id by name through React Native's image helper.
     */
    static public int loadResource(Context context, String resourceName){
        return ResourceDrawableIdHelper.getInstance().getResourceDrawableId(context, resourceName);
    }

    /**
     * Redraws every placed instance of WidgetProvider. With none placed, nothing is drawn or
     * rescheduled. Errors are logged, not thrown.
     */
    static public void reloadAllTimelines(Context context) {
        try {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            final int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
            if (ids.length > 0) {
                WidgetProvider.updateAppWidget(context, widgetManager, ids);
            }
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "reloadAllTimelines error", e);
        }
    }

    /**
     * Copies only String, Integer, Long and Boolean bundle values into the work input; values of
     * other types are dropped without notice. The request is a plain enqueue, so each call adds
     * another run, and prefix only names the placeholder work that is checked first.
     */
    static public void startWork(Context context,String prefix, Bundle bundle) {
        Data.Builder builder = new Data.Builder();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                builder.putString(key, (String)value);
            } else if (value instanceof Integer) {
                builder.putInt(key, (int)value);
            } else if (value instanceof Long) {
                builder.putLong(key, (long)value);
            } else if (value instanceof Boolean) {
                builder.putBoolean(key, (boolean)value);
            }
        }
        // This check blocks until WorkManager answers the lookup.
        checkAndStartPendingWork(context, prefix);

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(WidgetJsTaskWorker.class)
                .setInputData(builder.build())
                .build();
        WorkManager.getInstance(context).enqueue(work);
    }

    /**
     * Schedules one refresh run just after the next local midnight. With REPLACE, each call
     * supersedes the one still waiting, so at most one daily run waits per prefix. The following
     * day depends on a later call, such as the one at the end of WidgetProvider.updateAppWidget.
     */
    static public void startDailyRefreshWork(Context context, String prefix) {
        try {
            String workName = prefix + "_daily_work";

            Data data = new Data.Builder()
                    .putString("type", "refresh")
                    .build();

            Date now = new Date();
            Date begin = toDayBegin(toNextDay(now));

            // The extra second puts the run past midnight rather than exactly on it. At 23:59:30,
            // begin is 00:00:00 of the next day and the delay is 30,000 + 1,000 = 31,000 ms.
            long delayTime = begin.getTime() - now.getTime() + 1000;

            checkAndStartPendingWork(context, prefix);

            OneTimeWorkRequest myWorkRequest =
                    new OneTimeWorkRequest.Builder(WidgetJsTaskWorker.class)
                            .setInitialDelay(delayTime, TimeUnit.MILLISECONDS)
                            .setInputData(data)
                            .build();

            WorkManager.getInstance(context).enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE,myWorkRequest);

            Log.d(WidgetHelper.LOG_TAG, "startDailyRefreshWork " + workName + " " + delayTime);
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "startDayRefreshWork error", e);
        }
    }

    /**
     * Keeps one work item enqueued under prefix + "_pending_work" with a 5000-day delay, so it
     * stays pending and effectively never runs. infos.get() blocks the calling thread until
     * WorkManager returns the lookup. Any existing entry, in any state, skips the enqueue, and
     * KEEP also avoids replacing one that appears in between.
     */
    static public void checkAndStartPendingWork(Context context, String prefix) {
        try {
            String workName = prefix + "_pending_work";
            WorkManager manager = WorkManager.getInstance(context);
            ListenableFuture<List<WorkInfo>> infos = manager.getWorkInfosForUniqueWork(workName);
            if (infos.get().size() == 0) {
                Data data = new Data.Builder()
                        .putString("type", "refresh")
                        .build();

                OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(WidgetJsTaskWorker.class)
                        .setInitialDelay(5000, TimeUnit.DAYS) //5000 days
                        .setInputData(data)
                        .build();

                manager.enqueueUniqueWork(workName, ExistingWorkPolicy.KEEP, work);
            }
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "checkAndStartPendingWork error", e);
        }
    }

    /**
     * Removes the placeholder work for this prefix; failures are logged.
     */
    static public void cancelPendingWork(Context context, String prefix) {
        try {
            String workName = prefix + "_pending_work";
            WorkManager manager = WorkManager.getInstance(context);
            manager.cancelUniqueWork(workName);
        } catch(Exception e) {
            Log.e(WidgetHelper.LOG_TAG, "cancelPendingWork error", e);
        }
    }
}
