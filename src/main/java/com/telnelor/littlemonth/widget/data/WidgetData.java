/*
 * Root Gson target for the widget JSON; members and period hold Member and Period objects parsed
 * from nested arrays, and either list is null if its key is absent. isVip is primitive and reads
 * false when missing, while isMinor is a Boolean and stays null. Setters exist only for
 * recordMode, period, name and isMinor, so code can replace the user's own timeline fields after
 * parsing; members, style, language and isVip stay as read.
 */
package com.telnelor.littlemonth.widget.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The widget JSON that the app writes: the user's own timeline, the other members and the style.
 */
public class WidgetData {

    @SerializedName("members")
    private List<Member> members;

    @SerializedName("isVip")
    private boolean isVip;

    @SerializedName("recordMode")
    private String recordMode;

    @SerializedName("period")
    private List<Period> period;

    @SerializedName("name")
    private String name;

    @SerializedName("isMinor")
    private Boolean isMinor;

    @SerializedName("style")
    private Style style;

    @SerializedName("language")
    private String language;

    public List<Member> getMembers() {
        return members;
    }

    public boolean getIsVip() {
        return isVip;
    }

    public String getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(String recordMode) {
        this.recordMode = recordMode;
    }

    public List<Period> getPeriod() {
        return period;
    }

    public void setPeriod(List<Period> period) {
        this.period = period;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getIsMinor() {
        return isMinor;
    }

    public void setIsMinor(Boolean isMinor) {
        this.isMinor = isMinor;
    }

    public Style getStyle() {
        return style;
    }

    public String getLanguage() {
        return language;
    }
}
