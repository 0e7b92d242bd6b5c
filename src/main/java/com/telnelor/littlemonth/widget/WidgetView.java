/*
 * Builds the RemoteViews for one home-screen widget instance, showing a member's cycle, pregnancy,
 * no-period or health timeline. The constructor loads data through WidgetDataLoader and then calls
 * buildViews. buildViews applies that widget's saved configuration (theme and chosen member), sets
 * colors, text and two click actions (open the app, send a refresh broadcast), then fills the
 * legend through updateLegend and the timeline image through drawGraph. The shared fields mViews
 * and mLocalizationContext are set in buildViews before the two helpers read them, so the helpers
 * only work in that order. getViews returns the result, which stays null if loading throws.
 */
package com.telnelor.littlemonth.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.telnelor.littlemonth.MainActivity;
import com.telnelor.littlemonth.R;
import com.telnelor.littlemonth.widget.data.Member;
import com.telnelor.littlemonth.widget.data.Period;
import com.telnelor.littlemonth.widget.data.Style;
import com.telnelor.littlemonth.widget.data.Themes;
import com.telnelor.littlemonth.widget.data.WidgetConfiguration;
import com.telnelor.littlemonth.widget.data.WidgetData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WidgetView {

    private final Context mContext;
    private final int appWidgetId;
    private final WidgetDataLoader mDataLoader;
    /**
     * Assigned in buildViews before the data null check, so it is null only when loadData or
     * something before that assignment throws.
     */
    private RemoteViews mViews;

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, computed in int range and then widened to long.
     */
    static final long DAY_MILLISECOND = 24 * 3600 * 1000;

    /**
     * Instance fields, so each WidgetView has its own formatters. DATE_FORMAT parses the stored
     * segment dates, and the other two only format output.
     */
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat REFRESH_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private final SimpleDateFormat START_FORMAT = new SimpleDateFormat("MM-dd", Locale.getDefault());

    /**
     * Android 12 and above require the mutability of a PendingIntent to be stated explicitly.
     */
    private static final int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
    /**
     * Starts as the widget's own context. buildViews replaces it with a context for the data's
     * language, and every label string is read through it.
     */
    private Context mLocalizationContext;

    public WidgetView(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        mContext = context;
        mLocalizationContext = context;
        this.appWidgetId = appWidgetId;
        mDataLoader = new WidgetDataLoader();
        try {
            // Must run before buildViews, which reads the loaded WidgetData and returns early when
            // there is none.
            mDataLoader.loadData(mContext);
            buildViews();
        } catch (Exception e) {
            // Any failure is only logged with its message. If it happens after mViews is assigned,
            // getViews returns a partly configured layout.
            Log.e(WidgetHelper.LOG_TAG, "error: " + e.getMessage());
        }
    }

    private void buildViews() {
        // Widget layout is based on dp. Absolute size is based on px.
        final float scale = mContext.getResources().getDisplayMetrics().density;

        final RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_main);
        // Stored before the null check below, so a missing WidgetData still yields the bare layout
        // rather than null.
        mViews = views;

        // One timestamp is shared by both intent URIs, so the open and refresh actions from one
        // build carry the same time value.
        final long timestamp = new Date().getTime();
        final Date now = new Date(timestamp);
        WidgetData widgetData = mDataLoader.getWidgetData();
        if (widgetData == null) {
            return;
        }
        mLocalizationContext = getLocalizationContext(widgetData.getLanguage());

        // When no configuration exists for this widget id, theme stays null and the member fields
        // from the loader are kept.
        WidgetConfiguration configuration = WidgetDataLoader.getWidgetConfiguration(mContext, appWidgetId);
        Map<String, String> theme = null;
        if (configuration != null) {
            if (configuration.getThemeKey() != null) {
                // Theme maps hold colors and also resource ids for the three icons, stored as
                // decimal strings and parsed further down.
                theme = Themes.KeyMap.get(configuration.getThemeKey());
            }
            // Show the configured member instead of the current one, if it still exists.
            Member member = null;
            // A missing key, the literal "current", or a key that matches no member's record key
            // all leave member null, so the loader's default member is shown.
            if (configuration.getMemberKey() != null && !"current".equals(configuration.getMemberKey()) && widgetData.getMembers() != null) {
                for (Member m : widgetData.getMembers()) {
                    if (configuration.getMemberKey().equals(m.getRecordKey())) {
                        member = m;
                        break;
                    }
                }
            }
            if (member != null) {
                // These setters change the shared WidgetData, so drawGraph and updateLegend below
                // see the chosen member's name, mode and periods.
                widgetData.setName(member.getName());
                widgetData.setIsMinor(member.getIsMinor());
                widgetData.setRecordMode(member.getRecordMode());
                widgetData.setPeriod(member.getPeriod());
            }
        }

        final Style style = widgetData.getStyle();
        // The theme, possibly null, must be set before any getColorSafe call so that theme colors
        // win over the style's own. Each call passes a fallback hex string.
        style.setTheme(theme);
        int backgroundBottomColor = style.getColorSafe("backgroundBottom", "#1aFFFFFF");
        int backgroundTopColor = style.getColorSafe("backgroundTop", "#0B3049");
        int textColor = style.getColorSafe("foreground", "#FFFFFF");
        int secondaryColor = style.getColorSafe("legend", "#FFFFFF");

        // A theme value that is not a number makes Integer.parseInt throw. The constructor's catch
        // then stops the build partway through.
        int personImageId = ((theme == null || theme.get("person") == null) ? R.drawable.widget_person : Integer.parseInt(theme.get("person")));
        int refreshImageId = ((theme == null || theme.get("refresh") == null) ? R.drawable.widget_refresh : Integer.parseInt(theme.get("refresh")));
        int startImageId = ((theme == null || theme.get("start") == null) ? R.drawable.widget_start : Integer.parseInt(theme.get("start")));

        WidgetHelper.tintColor(views, R.id.background_top, backgroundTopColor);
        WidgetHelper.tintColor(views, R.id.background_bottom, backgroundBottomColor);

        Intent appIntent = new Intent(mContext, MainActivity.class);
        appIntent.setAction(Intent.ACTION_VIEW);
        // The time in the data URI makes each build's intent differ under Intent.filterEquals, so
        // FLAG_UPDATE_CURRENT does not reuse an earlier PendingIntent's data.
        appIntent.setData(Uri.parse(String.format("widget://app?time=%d", timestamp)));
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, appIntent, pendingIntentFlag);
        views.setOnClickPendingIntent(R.id.widget_main, contentIntent);
        views.setCharSequence(R.id.logo, "setText", mLocalizationContext.getString(R.string.widget_app_name));
        views.setTextColor(R.id.logo, textColor);

        // With no name, both the icon and the text are hidden, so the header shows only the logo.
        if (widgetData.getName() == null) {
            views.setViewVisibility(R.id.member_icon, View.GONE);
            views.setViewVisibility(R.id.member_name, View.GONE);
        } else {
            views.setViewVisibility(R.id.member_icon, View.VISIBLE);
            views.setViewVisibility(R.id.member_name, View.VISIBLE);
            views.setCharSequence(R.id.member_name, "setText", widgetData.getName());
            views.setTextColor(R.id.member_name, textColor);
            views.setImageViewResource(R.id.member_icon, personImageId);
        }

        // drawGraph gets the raw record mode. A null mode matches none of its string checks and
        // falls through to the cycle branches, which matches the "period" default used for the
        // legend.
        views.setImageViewBitmap(R.id.graph, drawGraph(widgetData.getPeriod(), widgetData.getRecordMode(), textColor, startImageId, style));

        // The legend treats a missing mode as ordinary cycle tracking.
        String recordMode = widgetData.getRecordMode() == null ? "period" : widgetData.getRecordMode();
        views.setTextColor(R.id.period, secondaryColor);
        views.setTextColor(R.id.ovulation, secondaryColor);
        views.setTextColor(R.id.follicular, secondaryColor);
        views.setTextColor(R.id.luteal, secondaryColor);
        views.setTextColor(R.id.predict, secondaryColor);
        // Text colors for all five legend labels are set first, because updateLegend only changes
        // visibility, text and icon tint.
        updateLegend(widgetData, recordMode, style);

        // Shows when this view was built, not when the data was loaded.
        views.setCharSequence(R.id.date, "setText", REFRESH_FORMAT.format(now));
        views.setTextColor(R.id.date, textColor);

        views.setImageViewResource(R.id.refresh, refreshImageId);
        // Clicking refresh sends a broadcast to WidgetProvider with ACTION_TASK and a "type" extra
        // of "refresh", rather than opening an activity.
        Intent refreshIntent = new Intent(mContext, WidgetProvider.class);
        refreshIntent.setAction(WidgetHelper.ACTION_TASK);
        refreshIntent.setData(Uri.parse(String.format("widget://refresh?time=%d", timestamp)));
        Bundle bundle = new Bundle();
        bundle.putString("type", "refresh");
        refreshIntent.putExtras(bundle);
        PendingIntent pendingIntentRefresh = PendingIntent.getBroadcast(mContext, 0, refreshIntent, pendingIntentFlag);
        
        views.setOnClickPendingIntent(R.id.refresh_container, pendingIntentRefresh);
    }

    /**
     * Returns the widget context unchanged for a null or empty tag. Otherwise it copies the
     * current resource configuration, so the app's own configuration object is not altered, and
     * sets the locale from a BCP 47 tag such as "fr" or "pt-BR".
     */
    private Context getLocalizationContext(String language) {
        if (language == null || language.isEmpty()) {
            return mContext;
        }
        Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return mContext.createConfigurationContext(configuration);
    }

    /**
     * Fills the five legend slots (icon plus label) for the given mode. Pregnancy reuses the first
     * three slots for its three stages. No-period and health show one slot. Cycle mode always
     * shows period and predicted period, and shows ovulation, follicular and luteal only when a
     * segment of that type exists.
     */
    private void updateLegend(WidgetData widgetData, String recordMode, Style style) {
        final int[] legendIconViewIds = new int[] {
            R.id.period_icon, R.id.ovulation_icon, R.id.follicular_icon, R.id.luteal_icon, R.id.predict_icon
        };
        final int[] legendTextViewIds = new int[] {
            R.id.period, R.id.ovulation, R.id.follicular, R.id.luteal, R.id.predict
        };

        // Every slot is hidden first, so each mode below only has to make visible what it uses.
        for (int id : legendIconViewIds) {
            mViews.setViewVisibility(id, View.GONE);
        }
        for (int id : legendTextViewIds) {
            mViews.setViewVisibility(id, View.GONE);
        }
        // These labels are set for every mode. In pregnancy mode the loop below overwrites the
        // follicular slot's text with the late-stage label.
        mViews.setCharSequence(R.id.follicular, "setText", mLocalizationContext.getString(R.string.widget_follicular));
        mViews.setCharSequence(R.id.luteal, "setText", mLocalizationContext.getString(R.string.widget_luteal));
        mViews.setCharSequence(R.id.predict, "setText", mLocalizationContext.getString(R.string.widget_predict_period));

        if ("pregnancy".equals(recordMode)) {
            int[] colors = new int[] {
                style.getColorSafe("pregnancyEarly", "#56B3CA"),
                style.getColorSafe("pregnancyMiddle", "#FCB83F"),
                style.getColorSafe("pregnancyLate", "#FF719E"),
            };
            int[] resourceIds = new int[] {
                R.string.widget_pregnancy_early,
                R.string.widget_pregnancy_middle,
                R.string.widget_pregnancy_late,
            };
            // Index i pairs the period, ovulation and follicular slots with early, middle and late
            // colors and labels.
            for (int i = 0; i < 3; i += 1) {
                mViews.setViewVisibility(legendIconViewIds[i], View.VISIBLE);
                mViews.setViewVisibility(legendTextViewIds[i], View.VISIBLE);
                mViews.setCharSequence(legendTextViewIds[i], "setText", mLocalizationContext.getString(resourceIds[i]));
                WidgetHelper.tintColor(mViews, legendIconViewIds[i], colors[i]);
            }
            return;
        }
        if ("noPeriod".equals(recordMode)) {
            mViews.setViewVisibility(R.id.period_icon, View.VISIBLE);
            mViews.setViewVisibility(R.id.period, View.VISIBLE);
            mViews.setCharSequence(R.id.period, "setText", mLocalizationContext.getString(R.string.widget_no_period));
            WidgetHelper.tintColor(mViews, R.id.period_icon, style.getColorSafe("noPeriod", "#5693CC"));
            return;
        }
        if ("health".equals(recordMode)) {
            mViews.setViewVisibility(R.id.period_icon, View.VISIBLE);
            mViews.setViewVisibility(R.id.period, View.VISIBLE);
            mViews.setCharSequence(R.id.period, "setText", mLocalizationContext.getString(R.string.widget_health_record));
            WidgetHelper.tintColor(mViews, R.id.period_icon, style.getColorSafe("normal", "#52AFB3"));
            return;
        }

        mViews.setViewVisibility(R.id.period_icon, View.VISIBLE);
        mViews.setViewVisibility(R.id.period, View.VISIBLE);
        mViews.setViewVisibility(R.id.predict_icon, View.VISIBLE);
        mViews.setViewVisibility(R.id.predict, View.VISIBLE);
        mViews.setCharSequence(R.id.period, "setText", mLocalizationContext.getString(R.string.widget_period));

        WidgetHelper.tintColor(mViews, R.id.period_icon, style.getColorSafe("period", "#FF719E"));
        WidgetHelper.tintColor(mViews, R.id.predict_icon, style.getColorSafe("predictPeriod", "#FF719E"));
        WidgetHelper.tintColor(mViews, R.id.ovulation_icon, style.getColorSafe("ovulation", "#F5AE31"));
        WidgetHelper.tintColor(mViews, R.id.follicular_icon, style.getColorSafe("follicular", "#5693CC"));
        WidgetHelper.tintColor(mViews, R.id.luteal_icon, style.getColorSafe("luteal", "#F5AE31"));

        // A null flag counts as false and selects the fertile label.
        if (widgetData.getIsMinor() != null && widgetData.getIsMinor()) {
            mViews.setCharSequence(R.id.ovulation, "setText", mLocalizationContext.getString(R.string.widget_ovulation));
        } else {
            mViews.setCharSequence(R.id.ovulation, "setText", mLocalizationContext.getString(R.string.widget_fertile));
        }
        List<Period> period = widgetData.getPeriod();
        if (period == null) {
            return;
        }
        // Repeated segment types just set the same views visible again. Types such as "period" or
        // "predictPeriod" match no branch here because those slots are already shown.
        for (Period p : period) {
            if ("ovulation".equals(p.getType())) {
                mViews.setViewVisibility(R.id.ovulation_icon, View.VISIBLE);
                mViews.setViewVisibility(R.id.ovulation, View.VISIBLE);
                continue;
            }
            if ("follicular".equals(p.getType())) {
                mViews.setViewVisibility(R.id.follicular_icon, View.VISIBLE);
                mViews.setViewVisibility(R.id.follicular, View.VISIBLE);
                continue;
            }
            if ("luteal".equals(p.getType())) {
                mViews.setViewVisibility(R.id.luteal_icon, View.VISIBLE);
                mViews.setViewVisibility(R.id.luteal, View.VISIBLE);
            }
        }
    }

    /**
     * Draws the timeline into a fixed 550 x 100 px bitmap. The text hint sits on a baseline at 24,
     * the rounded bars span y 43 to 57, today's marker is a circle centered at y 50, and
     * start-date labels sit on a baseline at 94. Each segment's bar width is proportional to its
     * day count. The returned bitmap may be blank or only partly drawn.
     */
    Bitmap drawGraph(List<Period> period, String recordMode, int textColor, int startImageResource, Style style) {
        final int imageWidth = 550;

        // Sizes are in pixels, not dp, so the image is scaled by the ImageView rather than drawn
        // per density.
        final Bitmap bitmap = Bitmap.createBitmap(imageWidth, 100, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(4);
        paint.setTextSize(24);
        paint.setColor(style.getColorSafe("period", "#FF719E"));
        Date now = new Date();

        try {
            // Only pregnancy and no-period modes draw a centered "not started" text. Other modes
            // return a transparent bitmap.
            if (period == null || period.isEmpty()) {
                // Nothing recorded yet.
                if ("pregnancy".equals(recordMode) || "noPeriod".equals(recordMode)) {
                    String text = mLocalizationContext.getString(R.string.widget_phase_not_started);
                    paint.setColor(textColor);
                    float x = (imageWidth - paint.measureText(text)) / 2F;
                    // ascent() is negative, so this baseline centers the text box vertically in
                    // the 100 px height.
                    float y = (100f - paint.ascent() - paint.descent()) / 2f;
    
                    canvas.drawText(text, x, y, paint);
                }
                return bitmap;
            }
            int totalDay = 0;
            for (Period p : period) {
                totalDay += p.getCount();
            }
            // Example: 3 segments give 18 px of padding and a graphWidth of 532. Each width below
            // adds 6 - 2 = 4 px back, and left advances by width + 2, so the bars end exactly at
            // 550 px.
            int totalPadding = 3 * 2 * period.size();
            float graphWidth = imageWidth - totalPadding;

            // An int, so adding a float width later truncates the fraction at each step.
            int left = 0;
            int startPreDays = 0;

            for (int i = 0; i < period.size(); i++) {
                Period p = period.get(i);
                int dayDelta = WidgetHelper.dayDelta(DATE_FORMAT.parse(p.getStart()), now);
                // dayDelta counts days from this segment's start to now. showStart then requires 0
                // <= offset < count, so only the segment containing today gets the marker and the
                // hint.
                int offset = dayDelta;
                // Example: a final predictPeriod segment of 5 days with dayDelta 7 gets offset 4,
                // so the marker sits on its last day and the late hint below reads 7 - 4 = 3.
                if (i == period.size() - 1 && p.getCount() <= dayDelta) {
                    // Keep the marker on the last day of the final segment.
                    offset = p.getCount() - 1;
                }

                boolean showStart = offset >= 0 && offset < p.getCount();
                // Example: count 5 of totalDay 28 with graphWidth 532 gives 532 * 5 / 28 + 4 = 99
                // px.
                float width = graphWidth * p.getCount() / totalDay + 2 * 3f - 2 * 1f;

                // A predicted period uses a 7 px diameter and 6 px space, so its marker radius is
                // 3. Other types use 5 px and 10 px, so their radius is 5.
                float diameter = "predictPeriod".equals(p.getType()) ? 3.5F * 2 : 2.5F * 2;
                int space = "predictPeriod".equals(p.getType()) ? 3 * 2 : 5 * 2;
                // position runs from 0 on the first day to 1 on the last, and a single-day segment
                // stays at 0. Example: offset 2 of count 5 gives 0.5, so startLeft = (99 - 20) *
                // 0.5 + left + 5 + 5 = left + 49.5.
                float position = p.getCount() <= 1 ? 0 : (1.0F * offset / (p.getCount() - 1));
                // Horizontal center of today's marker.
                float startLeft = (width - (diameter * 2 + space)) * position + left + diameter + space / 2f;

                if (showStart) {
                    String hint = "";
                    // The size is reset here because the date-label branch of an earlier segment
                    // leaves the paint at 20.
                    paint.setTextSize(24);
                    if ("health".equals(recordMode)) {
                        // Counts days from the first segment's start, starting at 1 on that day. A
                        // start in the future gives no hint.
                        int healthStartDay = WidgetHelper.dayDelta(DATE_FORMAT.parse(period.get(0).getStart()), now) + 1;
                        if (healthStartDay > 0) {
                            hint = String.format(mLocalizationContext.getString(R.string.widget_hint_health), healthStartDay);
                        }
                    } else if ("pregnancy".equals(recordMode)) {
                        // The days are split into weeks and remaining days. Example: 45 gives 6
                        // weeks 3 days. A start date in the future shows no hint.
                        int pregnancyDays = WidgetHelper.dayDelta(DATE_FORMAT.parse(period.get(0).getStart()), now);
                        if (pregnancyDays < 0) {
                            hint = "";
                        } else {
                            hint = String.format(mLocalizationContext.getString(R.string.widget_hint_pregnancy), pregnancyDays / 7, pregnancyDays % 7);
                        }
                    } else if ("noPeriod".equals(recordMode)) {
                        int noPeriodDays = WidgetHelper.dayDelta(DATE_FORMAT.parse(period.get(0).getStart()), now) + 1;
                        if (noPeriodDays > 0) {
                            // Counts are 1-based like the health count, and values above 1000 are
                            // shown as "999+".
                            hint = String.format(mLocalizationContext.getString(R.string.widget_hint_no_period), noPeriodDays > 1000 ? "999+" : String.valueOf(noPeriodDays));
                        }
                    } else {
                        // Only the first segment, when it is not itself a period and carries a
                        // startPreDays value, gets today, delayed or coming-soon wording. A
                        // negative value is shown as a positive number of delayed days.
                        if (i == 0 && !"period".equals(p.getType()) && p.getStartPreDays() != null) {
                            // Days until the next period, or days it is delayed.
                            if (p.getStartPreDays() == 0) {
                                hint = mLocalizationContext.getString(R.string.widget_hint_period_today);
                            } else {
                                if (p.getStartPreDays() < 0) {
                                    hint = String.format(mLocalizationContext.getString(R.string.widget_hint_period_delayed), -p.getStartPreDays());
                                } else {
                                    hint = String.format(mLocalizationContext.getString(R.string.widget_hint_period_coming_soon), p.getStartPreDays());
                                }
                            }
                        } else if (i == period.size() - 2 && i != 0) {
                            // Applies to the second-to-last segment when it is not the first.
                            // Example: a 10-day segment with dayDelta 3 gives "coming soon" in 7
                            // days.
                            hint = String.format(mLocalizationContext.getString(R.string.widget_hint_period_coming_soon), p.getCount() - dayDelta);
                        } else if (i == period.size() - 1 && "predictPeriod".equals(p.getType())) {
                            // Show how many days past the predicted period today is.
                            if (offset != dayDelta) {
                                hint = String.format(mLocalizationContext.getString(R.string.widget_hint_period_late), dayDelta - offset);
                            }
                        } else {
                            // Example: earlier segments totaling 5 days and dayDelta 2 give day 5
                            // + 2 + 1 = 8. A timeline one day long shows no day hint.
                            if (totalDay != 1) {
                                hint = String.format(mLocalizationContext.getString(R.string.widget_hint_period_day), startPreDays + dayDelta + 1);
                            }
                        }
                    }

                    // The hint is centered on the marker and clamped inside the image. Example: a
                    // 120 px hint at startLeft 30 would start at -30, so it starts at 0. Health
                    // hints are always left-aligned.
                    if (!hint.isEmpty()) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(textColor);
                        int hintWidth = (int) paint.measureText(hint);
                        float x;
                        if ("health".equals(recordMode)) {
                            x = 0;
                        } else {
                            float halfWidth = hintWidth / 2f;
                            x = startLeft - halfWidth;
                            if (x < 0) {
                                x = 0;
                            } else if (imageWidth < halfWidth + startLeft) {
                                x = imageWidth - hintWidth;
                            }
                        }
                        canvas.drawText(hint, x, 24f, paint);
                    }
                }

                // Each bar is inset 2 px on both sides of its slot and is 14 px tall. The marker
                // circle at y 50 sits on its vertical middle.
                RectF rectangle = new RectF(left + 1 * 2, 30 + 13, left + width - 1 * 2, 30 + 27);
                switch (p.getType()) {
                    case "normal":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("normal", "#52AFB3"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "noPeriod":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("noPeriod", "#5693CC"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "period":
                        // Only a period in the first slot is filled. Later periods are drawn as
                        // outlines, like predicted periods.
                        if (i == 0) {
                            paint.setStyle(Paint.Style.FILL_AND_STROKE);
                            paint.setColor(style.getColorSafe("period", "#FF719E"));
                            canvas.drawRoundRect(rectangle, 9, 9, paint);
                        } else {
                            paint.setStyle(Paint.Style.STROKE);
                            paint.setColor(style.getColorSafe("period", "#FF719E"));
                            canvas.drawRoundRect(rectangle, 9, 9, paint);
                        }
                        break;
                    case "predictPeriod":
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(style.getColorSafe("predictPeriod", "#FF719E"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "ovulation":
                    case "luteal":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        // Ovulation and luteal read their color by their own type key but share
                        // the same fallback color.
                        paint.setColor(style.getColorSafe(p.getType(), "#F5AE31"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "follicular":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("follicular", "#5693CC"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "pregnancyEarly":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("pregnancyEarly", "#56B3CA"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "pregnancyMiddle":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("pregnancyMiddle", "#FCB83F"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    case "pregnancyLate":
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setColor(style.getColorSafe("pregnancyLate", "#FF719E"));
                        canvas.drawRoundRect(rectangle, 9, 9, paint);
                        break;
                    // Unknown types draw no bar but still take up their proportional width and
                    // advance left.
                    default:
                        break;
                }
                // Drawn after the bar so the marker sits on top of it. It is white except on a
                // predicted period, where it takes that color. Health mode draws no marker.
                if (showStart && !"health".equals(recordMode)) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor("predictPeriod".equals(p.getType()) ? style.getColorSafe("predictPeriod", "#FF719E") : Color.WHITE);
                    canvas.drawCircle(startLeft, 50f, space / 2f, paint);
                }

                // Date labels are drawn for every segment in pregnancy mode, only the first in
                // no-period mode, and the first and last in other modes. Middle segments just
                // advance.
                if (!"pregnancy".equals(recordMode) && ("noPeriod".equals(recordMode) ? i != 0 : i != 0 && i != period.size() - 1)) {
                    left += width + 2;
                    startPreDays += p.getCount();
                    continue;
                } else {
                    paint.setTextSize(20);
                    int x = left;
                    // Insert icon if the text is start of record.
                    if (startImageResource != 0 && i == 0) {
                        Drawable drawable = mContext.getResources().getDrawable(startImageResource);
                        drawable.setBounds(x, 80, x + 14, 94);
                        drawable.draw(canvas);
                        x += 14 + 8;
                    }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(textColor);
                    // Draw start text.
                    canvas.drawText(START_FORMAT.format(DATE_FORMAT.parse(p.getStart())), x, 94f, paint);

                    // Health mode also right-aligns the last segment's end date, with the icon
                    // placed 8 px to its left.
                    if ("health".equals(recordMode) && i == period.size() - 1) {
                        String text = START_FORMAT.format(DATE_FORMAT.parse(p.getEnd()));
                        float textLeft = imageWidth - paint.measureText(text);
                        float iconLeft = textLeft - 8 - 14;
                        // Insert icon
                        if (startImageResource != 0) {
                            Drawable drawable = mContext.getResources().getDrawable(startImageResource);
                            drawable.setBounds((int) iconLeft, 80, (int) (iconLeft + 14), 94);
                            drawable.draw(canvas);
                        }
                        canvas.drawText(text, textLeft, 94f, paint);
                    }
                }
                left += width + 2;
                startPreDays += p.getCount();
            }

        } catch (Exception e) {
            return bitmap;
        }
        return bitmap;
    }

    /**
     * Returns null when the constructor failed before the layout was created.
     */
    public RemoteViews getViews() {
        return mViews;
    }

}
