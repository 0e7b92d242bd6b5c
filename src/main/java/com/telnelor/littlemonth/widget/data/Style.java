/*
 * Carries a widget's style as Gson-mapped data: three strings (person, refresh, start) and a
 * colors map, plus a theme map. The getColorSafe overloads resolve a color key to an ARGB int,
 * checking theme first, then colors, then a fallback.
 */
package com.telnelor.littlemonth.widget.data;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Style {
    @SerializedName("person")
    private String person;
    @SerializedName("refresh")
    private String refresh;
    @SerializedName("start")
    private String start;

    @SerializedName("colors")
    private Map<String, String> colors;

    private Map<String, String> theme;

    public Style() {
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public Map<String, String> getColors() {
        return colors;
    }

    public void setColors(Map<String, String> colors) {
        this.colors = colors;
    }

    public Map<String, String> getTheme() {
        return theme;
    }

    public void setTheme(Map<String, String> theme) {
        this.theme = theme;
    }

    /**
     * The fallback "#00FFFFFF" has alpha 00, so a missing key yields a fully transparent color,
     * not an error.
     */
    public int getColorSafe(String key) {
        return getColorSafe(key, "#00FFFFFF");
    }

    public int getColorSafe(String key, String defaultStringValue) {
        // A null default string leaves 0, which is also fully transparent black.
        int defaultIntValue = 0;
        if (defaultStringValue != null) {
            defaultIntValue = Color.parseColor(defaultStringValue);
        }

        return getColorSafe(key, defaultIntValue);
    }

    /**
     * For example, with theme {"foreground":"#FFFFFF"} and colors null, key "legend" misses theme,
     * misses the empty defaultColors map and returns defaultValue. Color.parseColor throws
     * IllegalArgumentException on any value it cannot parse.
     */
    public int getColorSafe(String key, int defaultValue) {
        // Theme colors take precedence over the configured or default colors
        if (theme != null) {
            final String theme_color = theme.get(key);
            if (theme_color != null) {
                return Color.parseColor(theme_color);
            }
        }

        Map<String, String> source = colors;
        if (source == null) {
            source = Style.defaultColors();
        }

        final String default_theme_color = source.get(key);
        if (default_theme_color == null) {
            return defaultValue;
        }
        return Color.parseColor(default_theme_color);
    }

    /**
     * Builds a new empty map on each call, so when colors is null every lookup falls through to
     * the caller's default.
     */
    public static Map<String, String> defaultColors() {
        return new HashMap<String, String>() {
        };
    }

}
