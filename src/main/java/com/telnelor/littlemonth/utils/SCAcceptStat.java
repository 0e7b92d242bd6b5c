package com.telnelor.littlemonth.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Consent state kept by SettingStore: whether the user accepted, and when, in epoch milliseconds.
 */
public class SCAcceptStat {

    @SerializedName("accepted")
    private boolean accepted;

    @SerializedName("time")
    private long time;

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
