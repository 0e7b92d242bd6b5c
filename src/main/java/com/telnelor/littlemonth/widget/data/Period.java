/*
 * Gson target for one timeline segment, used both for the user's own list in WidgetData and for
 * each Member's list. Only start, end, count and startPreDays have setters, so code can reshape a
 * segment after parsing while type stays as read. Unlike startPreDays, count is a primitive int
 * and reads 0 when its key is absent.
 */
package com.telnelor.littlemonth.widget.data;

import com.google.gson.annotations.SerializedName;

/**
 * One segment of a timeline. start and end are yyyy-MM-dd strings; startPreDays stays null when
 * the JSON omits it.
 */
public class Period {

    @SerializedName("type")
    private String type;

    @SerializedName("start")
    private String start;

    @SerializedName("end")
    private String end;

    @SerializedName("count")
    private int count;

    @SerializedName("startPreDays")
    private Integer startPreDays;

    public String getType() {
        return type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getStartPreDays() {
        return startPreDays;
    }

    public void setStartPreDays(Integer startPreDays) {
        this.startPreDays = startPreDays;
    }
}
