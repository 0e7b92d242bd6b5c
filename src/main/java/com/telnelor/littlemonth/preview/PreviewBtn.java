/*
 * A compound day cell that inflates preview_btn into itself and shows a day number, a dot and a
 * background image. setState sets all three from the values PreviewActivity computes.
 */
package com.telnelor.littlemonth.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnelor.littlemonth.R;

import java.util.Date;

public class PreviewBtn extends LinearLayout {
    private ImageView bgImage;
    private TextView dateText;
    private View dot;
    private Date date;

    public PreviewBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.preview_btn, this);
        this.dateText = findViewById(R.id.date_text);
        this.dot = findViewById(R.id.dot);
        this.bgImage = findViewById(R.id.bg_image);
    }

    public Date getDate() {
        return this.date;
    }

    /**
     * textColor is a color resource id and is resolved here. A negative dotImg or bgImg hides that
     * view with INVISIBLE, so the cell keeps its layout space.
     */
    public void setState(Date date, int textColor, int bgImg, int dotImg) {
        this.date = date;
        Date today = new Date();

        String msg = date.getDate() + "";
        // For today's date, the number is replaced by preview_today_short, unless that string is
        // exactly "Today", in which case the number stays.
        if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth() && date.getDate() == today.getDate()) {
            String txt = getContext().getString(R.string.preview_today_short);
            msg = "Today".equals(txt) ? msg : txt;
        }

        dateText.setText(msg);
        dateText.setTextColor(getResources().getColor(textColor));

        if (dotImg >= 0) {
            dot.setVisibility(VISIBLE);
            dot.setBackgroundResource(dotImg);
        } else {
            dot.setVisibility(INVISIBLE);
        }

        if (bgImg >= 0) {
            bgImage.setImageResource(bgImg);
            bgImage.setVisibility(VISIBLE);
        } else {
            bgImage.setVisibility(INVISIBLE);
        }
    }
}
