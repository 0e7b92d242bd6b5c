package com.telnelor.littlemonth.widget;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Widget JSON as the JS app writes it, with dates counted from today. */
final class WidgetTestData {
    private WidgetTestData() {
    }

    static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(WidgetHelper.addDays(new Date(), fromToday));
    }

    static String period(String type, int start, int count) {
        return String.format("{\"type\":\"%s\",\"start\":\"%s\",\"end\":\"%s\",\"count\":%d}", type, day(start), day(start + count - 1), count);
    }

    /** The user's own cycle, today on day 3 of the period, and one member in the given mode. */
    static String json(String name, boolean vip, String memberMode) {
        return "{\"name\":\"" + name + "\",\"isVip\":" + vip + ",\"style\":{},\"period\":["
                + period("period", -2, 5) + "," + period("follicular", 3, 8) + "," + period("ovulation", 11, 6) + ","
                + period("luteal", 17, 9) + "," + period("predictPeriod", 26, 5) + "],"
                + "\"members\":[{\"recordKey\":\"m1\",\"name\":\"Mom\",\"recordMode\":\"" + memberMode + "\",\"period\":["
                + period("normal", -10, 30) + "]}]}";
    }

    static void write(Context context, String key, String json) {
        context.getSharedPreferences(WidgetHelper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putString(key, json).commit();
    }
}
