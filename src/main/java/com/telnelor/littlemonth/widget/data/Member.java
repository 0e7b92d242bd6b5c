/*
 * Gson target for one entry of WidgetData's members list, filled from the JSON keys named in the
 * annotations, so a field can be renamed without touching parsing. The constructor sets only
 * recordKey and name; isMinor is a Boolean, so a missing key stays null rather than false.
 */
package com.telnelor.littlemonth.widget.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Another person whose timeline the widget can show, keyed by recordKey.
 */
public class Member {

    @SerializedName("recordKey")
    private String recordKey;

    @SerializedName("name")
    private String name;

    @SerializedName("isMinor")
    private Boolean isMinor;

    @SerializedName("recordMode")
    private String recordMode;

    @SerializedName("period")
    private List<Period> period;

    public Member(String recordKey, String name) {
        this.recordKey = recordKey;
        this.name = name;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsMinor() {
        return isMinor;
    }

    public String getRecordMode() {
        return recordMode;
    }

    public List<Period> getPeriod() {
        return period;
    }
}
