/*
 * Defines the widget themes as static string maps, each with a "key" name and a "vip" flag stored
 * as "true" or "false". The four color themes also hold ARGB color strings and drawable resource
 * ids. KeyMap indexes those four by their own key. getThemeName turns any of the six keys into a
 * localized label.
 */
package com.telnelor.littlemonth.widget.data;

import android.content.Context;

import com.telnelor.littlemonth.R;

import java.util.HashMap;
import java.util.Map;

public class Themes {
    /**
     * Solid and Transparent hold only key and vip, with no colors or icons, and are left out of
     * KeyMap.
     */
    public static final Map<String, String> SolidType = new HashMap<String, String>() {{
        put("key", "Solid");
        put("vip", "false");
    }};

    public static final Map<String, String> TransparentType = new HashMap<String, String>() {{
        put("key", "Transparent");
        put("vip", "true");
    }};

    public static final Map<String, String> Black = new HashMap<String, String>() {{
        put("key", "Black");
        put("vip", "true");

        // Eight-digit values put alpha first: 0x1a is 26 of 255, about 10% opacity. Six-digit
        // values are fully opaque.
        put("backgroundBottom", "#1aFFFFFF");
        put("backgroundTop", "#0B3049");

        put("foreground", "#FFFFFF");
        put("legend", "#FFFFFF");

        // Drawable ids are stored as decimal strings, so readers must parse them back to int. They
        // are not colors and would fail Color.parseColor.
        put("person", Integer.toString(R.drawable.widget_person));
        put("refresh", Integer.toString(R.drawable.widget_refresh));
        put("start", Integer.toString(R.drawable.widget_start));
    }};

    public static final Map<String, String> White = new HashMap<String, String>() {{
        put("key", "White");
        put("vip", "true");

        put("backgroundBottom", "#F1F2F6");
        put("backgroundTop", "#FFFFFF");

        put("foreground", "#3C485B");
        put("legend", "#747A8E");

        put("person", Integer.toString(R.drawable.widget_person_white));
        put("refresh", Integer.toString(R.drawable.widget_refresh_white));
        put("start", Integer.toString(R.drawable.widget_start_white));
    }};

    public static final Map<String, String> TransparentBlack = new HashMap<String, String>() {{
        put("key", "TransparentBlack");
        put("vip", "true");

        // Both backgrounds have alpha 00, so only the white foreground and legend are visible over
        // what lies behind the widget.
        put("backgroundBottom", "#00F1F2F6");
        put("backgroundTop", "#00FFFFFF");

        put("foreground", "#FFFFFF");
        put("legend", "#FFFFFF");

        put("person", Integer.toString(R.drawable.widget_person));
        put("refresh", Integer.toString(R.drawable.widget_refresh));
        put("start", Integer.toString(R.drawable.widget_start));
    }};

    public static final Map<String, String> TransparentWhite = new HashMap<String, String>() {{
        put("key", "TransparentWhite");
        put("vip", "true");

        put("backgroundBottom", "#00F1F2F6");
        put("backgroundTop", "#00FFFFFF");

        put("foreground", "#3C485B");
        put("legend", "#747A8E");

        put("person", Integer.toString(R.drawable.widget_person_white));
        put("refresh", Integer.toString(R.drawable.widget_refresh_white));
        put("start", Integer.toString(R.drawable.widget_start_white));
    }};

    /**
     * Keys come from each map's own "key" entry, so the index cannot drift from the theme names.
     * This field must stay declared after the theme maps. If it were moved above them, they would
     * still be null when the anonymous initializer runs.
     */
    public static final Map<String, Map<String, String>> KeyMap = new HashMap<String, Map<String, String>>() {{
        put(Black.get("key"), Black);
        put(White.get("key"), White);
        put(TransparentBlack.get("key"), TransparentBlack);
        put(TransparentWhite.get("key"), TransparentWhite);
    }};

    /**
     * The transparent variants reuse the dark and white labels, so two keys can show the same
     * name.
     */
    private static final Map<String, Integer> THEME_NAME_RES = new HashMap<String, Integer>() {{
        put("Solid", R.string.widget_theme_solid);
        put("Transparent", R.string.widget_theme_transparent);
        put("Black", R.string.widget_theme_dark);
        put("White", R.string.widget_theme_white);
        put("TransparentBlack", R.string.widget_theme_dark);
        put("TransparentWhite", R.string.widget_theme_white);
    }};

    /**
     * Returns an empty string for a null context, a null key, or a key not in the table.
     */
    public static String getThemeName(Context context, String themeKey) {
        String themeName = "";
        if (context != null && themeKey != null) {
            final Integer res = THEME_NAME_RES.get(themeKey);
            if (res != null) {
                themeName = context.getString(res);
            }
        }

        return themeName;
    }
}
