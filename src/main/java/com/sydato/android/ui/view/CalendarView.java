package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The calendar month view; so far only the colors a guide theme sets (controller/theme/Themer).
 */
public class CalendarView extends View {

    private final Paint paint = new Paint();

    private int selectedWeekBackgroundColor = Color.LTGRAY;
    private int unfocusedMonthDateColor = Color.GRAY;
    private int weekSeparatorLineColor = Color.LTGRAY;
    private int weekNumberColor = Color.GRAY;
    private int listViewBackgroundColor = Color.WHITE;
    private int monthNameShadow = Color.TRANSPARENT;
    private int weekSeparatorLineColorSecondary = Color.LTGRAY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedWeekBackgroundColor(int color) {
        selectedWeekBackgroundColor = color;
        invalidate();
    }

    public void setUnfocusedMonthDateColor(int color) {
        unfocusedMonthDateColor = color;
        invalidate();
    }

    public void setWeekSeparatorLineColor(int color) {
        weekSeparatorLineColor = color;
        invalidate();
    }

    public void setWeekNumberColor(int color) {
        weekNumberColor = color;
        invalidate();
    }

    public void setListViewBackgroundColor(int color) {
        listViewBackgroundColor = color;
        invalidate();
    }

    public void setMonthNameShadow(int color) {
        monthNameShadow = color;
        invalidate();
    }

    public void setWeekSeparatorLineColorSecondary(int color) {
        weekSeparatorLineColorSecondary = color;
        invalidate();
    }

    /**
     * Draws the background and six week rows: the first one selected, each separated by a line
     * in alternating separator colors.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float rowHeight = getHeight() / 6f;
        canvas.drawColor(listViewBackgroundColor);
        paint.setColor(selectedWeekBackgroundColor);
        canvas.drawRect(0, 0, width, rowHeight, paint);
        for (int row = 1; row < 6; row++) {
            paint.setColor(row % 2 == 1 ? weekSeparatorLineColor : weekSeparatorLineColorSecondary);
            canvas.drawLine(0, row * rowHeight, width, row * rowHeight, paint);
        }
    }
}
