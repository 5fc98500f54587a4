/*
 * Draws one month as a grid of seven rows, a title row and then six week rows, and turns taps on
 * it into day selections and double taps. goTo moves shownMonth to the first of the month, stores
 * selectedDay and calls invalidate so that onDraw repaints. onTouchEvent maps the tap point
 * through dayAt, which uses the same getFirstCell as onDraw, so the cell that is tapped is the
 * cell that was drawn. The listener is asked on every draw whether each day is marked, and it is
 * told of selection changes and double taps. The color setters only store a color and ask for a
 * repaint.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * The calendar month view: one month, its days that the listener marks, the selected day; its
 * colors come from the guide theme (controller/theme/Themer).
 */
public class CalendarView extends View {

    /**
     * One Paint is reused for all text and shapes in onDraw, so each step sets its own color
     * before drawing, and the title's shadow is cleared so it does not reach the day numbers.
     */
    private final Paint paint = new Paint();

    /**
     * These defaults stay in use until the theme calls the setters below, and each setter
     * invalidates so the new color shows on the next draw.
     */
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
     * Told of day taps and asked which days to mark.
     */
    public interface CalendarViewListener {
        void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);

        void onDayDoubleTap(CalendarView view, int year, int month, int dayOfMonth);

        Boolean isDateMarked(CalendarView view, int year, int month, int dayOfMonth);
    }

    /**
     * Two taps on the same day closer together than this many milliseconds of uptime count as a
     * double tap.
     */
    private static final long DOUBLE_TAP_MILLIS = 400;

    private CalendarViewListener listener;
    /**
     * goTo sets this to the first day of the shown month, and getFirstCell relies on that because
     * it reads this date's weekday as the weekday of the 1st.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    /**
     * This stays null until the first goTo with setSelected, and until then onDraw draws no week
     * highlight.
     */
    private Calendar selectedDay;
    /**
     * A value of 0 means no first tap is waiting. It is reset after a double tap, so a third quick
     * tap starts a new pair instead of firing a second double tap.
     */
    private int lastTappedDay;
    private long lastTapTime;

    public void setCalendarViewListener(CalendarViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the month of date; with setSelected the date becomes the selected day, and the
     * listener hears of it when it changed. animate and forceScroll change nothing in a view that
     * shows one month at a time.
     */
    public void goTo(Calendar date, boolean animate, boolean setSelected, boolean forceScroll) {
        // The time is copied and then the day is set to 1, so shownMonth keeps the month of date
        // but not its day.
        shownMonth.setTimeInMillis(date.getTimeInMillis());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        if (setSelected) {
            // changed is true on the first selection or when the year or day of year differs, so
            // selecting the same day again does not call the listener.
            boolean changed = selectedDay == null || !isSameDay(selectedDay, date);
            // The date is cloned so that later changes the caller makes to date do not move the
            // selection.
            selectedDay = (Calendar) date.clone();
            if (changed && listener != null) {
                listener.onSelectedDayChange(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
            }
        }
        invalidate();
    }

    /**
     * The year together with the day of year identifies one calendar day, whatever the time of
     * day.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The grid: a title row, then six week rows of seven days starting on the locale's first day
     * of the week.
     */
    private int getFirstCell() {
        // The result is the column of the 1st, counted from the locale's first weekday, and adding
        // 7 keeps the value positive before % 7. For example, with Monday first (2) and the 1st on
        // a Sunday (1), (1 - 2 + 7) % 7 = 6, so day 1 sits in the last column.
        return (shownMonth.get(Calendar.DAY_OF_WEEK) - shownMonth.getFirstDayOfWeek() + 7) % 7;
    }

    private int dayAt(float x, float y) {
        // Row 0 is the title row, so subtracting 1 gives week rows from 0 and the title -1. For
        // example, with a height of 700 each row is 100, and y = 250 gives 2 - 1 = week 1.
        int row = (int) (y / (getHeight() / 7f)) - 1;
        int column = (int) (x / (getWidth() / 7f));
        // Continuing the example with column 3 and firstCell 6, the day is 1*7 + 3 - 6 + 1 = 5.
        int day = row * 7 + column - getFirstCell() + 1;
        // The method returns 0 for "no day": the title row, a point right of the grid, or the
        // empty cells before the 1st and after the month's last day.
        return row < 0 || column > 6 || day < 1 || day > shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? 0 : day;
    }

    /**
     * A tap selects a day; a second tap on it soon after is a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift acts. Returning true for the other actions keeps the gesture coming
        // to this view, so that the UP event arrives.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        int day = dayAt(event.getX(), event.getY());
        // When no listener is set, taps neither select nor report anything.
        if (day == 0 || listener == null) {
            return true;
        }
        int year = shownMonth.get(Calendar.YEAR);
        int month = shownMonth.get(Calendar.MONTH);
        long now = SystemClock.uptimeMillis();
        // A double tap does not select again, because the first tap of the pair already selected
        // that day.
        if (day == lastTappedDay && now - lastTapTime < DOUBLE_TAP_MILLIS) {
            lastTappedDay = 0;
            listener.onDayDoubleTap(this, year, month, day);
        } else {
            lastTappedDay = day;
            lastTapTime = now;
            // The clone keeps the shown year and month, and only the day is replaced by the tapped
            // one.
            Calendar date = (Calendar) shownMonth.clone();
            date.set(Calendar.DAY_OF_MONTH, day);
            // goTo stores the selection, calls onSelectedDayChange only if the day changed, and
            // repaints.
            goTo(date, true, true, false);
        }
        return true;
    }

    /**
     * Draws the background, the month's name and its days in six week rows, separated by lines in
     * alternating separator colors; the selected day's week is highlighted and marked days get a
     * dot.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        float cellWidth = width / 7f;
        // The height is split into seven rows (the title plus six weeks) and the width into seven
        // columns.
        float rowHeight = getHeight() / 7f;
        canvas.drawColor(listViewBackgroundColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rowHeight / 3);
        paint.setShadowLayer(1, 1, 1, monthNameShadow);
        paint.setColor(weekNumberColor);
        // The month name is centred across the top row, with its baseline at half the row height.
        canvas.drawText(DateFormat.format("MMMM yyyy", shownMonth).toString(), width / 2f, rowHeight / 2, paint);
        paint.clearShadowLayer();
        int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstCell = getFirstCell();
        if (selectedDay != null && selectedDay.get(Calendar.YEAR) == shownMonth.get(Calendar.YEAR)
                && selectedDay.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH)) {
            // The week index is the selected day's cell divided by 7. For example, with firstCell
            // 6 and day 10, (6 + 9) / 7 = 2, so the band spans from 3*rowHeight to 4*rowHeight.
            int week = (firstCell + selectedDay.get(Calendar.DAY_OF_MONTH) - 1) / 7;
            paint.setColor(selectedWeekBackgroundColor);
            canvas.drawRect(0, (week + 1) * rowHeight, width, (week + 2) * rowHeight, paint);
        }
        // A line is drawn at the top of each week row, and odd rows use the first separator color
        // while even rows use the secondary one.
        for (int row = 1; row < 7; row++) {
            paint.setColor(row % 2 == 1 ? weekSeparatorLineColor : weekSeparatorLineColorSecondary);
            canvas.drawLine(0, row * rowHeight, width, row * rowHeight, paint);
        }
        for (int day = 1; day <= days; day++) {
            int cell = firstCell + day - 1;
            // x is the centre of the column and y is the top of the week row, and the number is
            // drawn with its baseline half a row below y.
            float x = (cell % 7 + 0.5f) * cellWidth;
            float y = (cell / 7 + 1) * rowHeight;
            boolean selected = selectedDay != null && selectedDay.get(Calendar.DAY_OF_MONTH) == day
                    && selectedDay.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
            // The selected day is drawn in black and every other day in the unfocused color.
            paint.setColor(selected ? Color.BLACK : unfocusedMonthDateColor);
            canvas.drawText(String.valueOf(day), x, y + rowHeight / 2, paint);
            // isDateMarked returns a Boolean, and Boolean.TRUE.equals treats a null answer as not
            // marked. It is asked for every day on every draw.
            if (listener != null && Boolean.TRUE.equals(listener.isDateMarked(this,
                    shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH), day))) {
                // The dot sits below the number, with a radius of one twelfth of the row height
                // and the same color as the number.
                canvas.drawCircle(x, y + rowHeight * 0.8f, rowHeight / 12, paint);
            }
        }
    }
}
