/*
 * Picks the display provider that fits one event on the day held in currentDate. get first asks
 * ScheduleUtil whether the event is standard under hourOffset. If it is not, it places the day as
 * first, end or middle and calls the matching subclass hook, so subclasses only supply the four
 * cases.
 */
package com.sydato.android.model;

import com.sydato.android.util.ScheduleUtil;

import org.joda.time.LocalDate;

abstract public class DisplayProviderFactory<T extends DisplayProvider> {

    private final LocalDate currentDate;

    private final int hourOffset;

    public T get(GuideEventCursor event) {
        return ScheduleUtil.isStandardEvent(event, hourOffset) ? getStandard(event) : getNonStandard(event);
    }

    private T getNonStandard(GuideEventCursor event) {
        // The first-day test runs before the end-day test, so a day that passes both gets
        // getFirstDay. Only days that fail both fall through to getMiddleDay.
        if (ScheduleUtil.isFirstDay(currentDate, event)) {
            return getFirstDay(event);
        }
        else {
            return ScheduleUtil.isEndDay(currentDate, hourOffset, event) ? getEndDay(event) : getMiddleDay(event);
        }
    }

    protected abstract T getStandard(GuideEventCursor event);

    protected abstract T getFirstDay(GuideEventCursor event);

    protected abstract T getMiddleDay(GuideEventCursor event);

    protected abstract T getEndDay(GuideEventCursor event);

    protected DisplayProviderFactory(LocalDate currentDate, int hourOffset) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
    }
}
