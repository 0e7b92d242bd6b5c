/*
 * Holds a widget's Gson-mapped settings as three nullable strings: memberKey, themeType and
 * themeKey. Nothing here checks them against the Themes maps, so callers must handle missing or
 * unknown values.
 */
package com.telnelor.littlemonth.widget.data;

import com.google.gson.annotations.SerializedName;

public class WidgetConfiguration {

    @SerializedName("memberKey")
    private String memberKey;

    @SerializedName("themeType")
    private String themeType;

    @SerializedName("themeKey")
    private String themeKey;

    public WidgetConfiguration() {
    }

    public String getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(String memberKey) {
        this.memberKey = memberKey;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeKey() {
        return themeKey;
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
    }
}
