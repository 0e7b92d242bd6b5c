/*
 * Holds a Gson-mapped pair of nullable Long values, dateTime and randomValue, read from or written
 * to JSON under those same key names through plain getters and setters.
 */
package com.telnelor.littlemonth.widget.data;

import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("dateTime")
    private Long dateTime;

    @SerializedName("randomValue")
    private Long randomValue;

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    public Long getRandomValue() {
        return randomValue;
    }

    public void setRandomValue(Long randomValue) {
        this.randomValue = randomValue;
    }
}
