/*
 * Shows a session's date and time in up to four text slots inside a bordered layout. The
 * constructor styles the background border from resources, and onFinishInflate finds the four text
 * views. onAttachedToWindow then picks a ViewModel for the hosting context's session and copies
 * its strings into the slots. The choice depends on whether the session is all day, has no end
 * time, ends on its start date, or spans several days.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideEvent;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class DatetimeView extends LinearLayout {

    /**
     * Null or empty text makes the view GONE so it takes no space. Other text makes it VISIBLE
     * again, which undoes any hiding from an earlier attach.
     */
    private static void setText(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(GONE);
        }
        else {
            textView.setVisibility(VISIBLE);
            textView.setText(text);
        }
    }

    public DatetimeView(Context context, AttributeSet attr) {
        super(context, attr);

        // The layout must give this view a GradientDrawable background, or the cast throws
        // ClassCastException.
        GradientDrawable border      = (GradientDrawable) getBackground();
        Resources        res         = getResources();
        int              strokWidth  = (int) res.getDimension(R.dimen.base_keyline_width);
        int              strokColor  = res.getColor(R.color.app_bgd_keyline);
        // fill is the keyline colour with its alpha reduced
        int              fillColor   = strokColor & 0x33ffffff;

        // Example: an opaque keyline 0xFFCCCCCC masks to 0x33CCCCCC, so the fill is about 20%
        // opaque (0x33 of 0xFF) while the stroke stays fully opaque.
        border.setStroke(strokWidth,strokColor);
        border.setColor (fillColor);
    }

    private TextView boldLeft;
    private TextView left;
    private TextView boldRight;
    private TextView right;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        boldLeft = (TextView) findViewById(R.id.bold_left);
        left     = (TextView) findViewById(R.id.left);

        boldRight = (TextView) findViewById(R.id.bold_right);
        right     = (TextView) findViewById(R.id.right);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The texts are refilled on every attach, so they use the session and the current date as
        // of that moment.
        ViewModel viewModel = getViewModel();

        setText(boldLeft,  viewModel.getBoldLeft());
        setText(left,      viewModel.getLeft());
        setText(boldRight, viewModel.getBoldRight());
        setText(right,     viewModel.getRight());
    }

    /**
     * The context must be a SessionDetailsContext, and setLocalDates() runs before any local start
     * or end time is read.
     */
    private ViewModel getViewModel() {
        SessionDetailsContext context = (SessionDetailsContext) getContext();
        GuideEvent session = context.session;
        session.setLocalDates();

        LocalDate startDate = session.getLocalStartTime().toLocalDate();
        LocalTime startTime = session.getLocalStartTime().toLocalTime();

        // The branches are tested in order, so the all-day flag wins even when an end time exists.
        // An end on the start's date gives SameDay, and an end on any other date gives MultiDay.
        return (session.getAllDay()) ? new AllDay(startDate) :
               (session.getLocalEndTime() == null) ? new NoEndTime(startDate, startTime) :
               (startDate.equals(session.getLocalEndTime().toLocalDate())) ? new SameDay(startDate, session.getLocalStartTime().toLocalTime(), session.getLocalEndTime().toLocalTime()) :
               new MultiDay(session.getLocalStartTime(), session.getLocalEndTime());
    }
}
