/*
 * Builds the subtitle text shown for a schedule event: a date range, a date-and-time range, an
 * "until" phrase for the end, or an all-day label. Factory extends DisplayProviderFactory. That
 * base class decides whether an event is standard, or which of its days (first, middle or end) is
 * being shown. Factory then pairs that case with the event's all-day flag to pick a provider. The
 * caller then calls get with the begin, end, current date and venue zone. Each provider holds the
 * Context it needs to resolve string resources.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.util.IdiomaticDateString;
import com.sydato.android.util.ScheduleFormatDateTime;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

abstract public class DescriptionProvider implements DisplayProvider<String> {

    public static class DateTimeRange extends DescriptionProvider {

        private final Context context;

        @Override
        public String get(LocalDateTime begin, LocalDateTime end, LocalDate currentDate, DateTimeZone timezoneOfVenue) {
            // A missing end gives no description at all, not a half range; begin is passed on
            // unchecked.
            if (end == null) {
                return null;
            }
            // Each end is formatted with its date relative to currentDate, and the two are joined
            // with " - ", giving "<begin> - <end>".
            return ScheduleUtil.getDateTimeStringWithDate(context, begin, currentDate) +
                    " - " + ScheduleUtil.getDateTimeStringWithDate(context, end, currentDate);
        }

        public DateTimeRange(Context context) {
            this.context = context;
        }
    }
    public static class DateRange extends DescriptionProvider {

        private final Context context;

        @Override
        public String get(LocalDateTime begin, LocalDateTime end, LocalDate currentDate, DateTimeZone timezoneOfVenue) {
            if (end == null) {
                return null;
            }
            // Date-only variant of the range, used for all-day events that span several days; the
            // time part of begin and end is dropped by the formatter.
            return ScheduleUtil.getDateString(context, begin, currentDate) +
                    " - " + ScheduleUtil.getDateString(context, end, currentDate);
        }

        public DateRange(Context context) {
            this.context = context;
        }
    }
    public static class UntilDateTime extends DescriptionProvider {

        private final Context context;
        private final int hourOffset;

        @Override
        public String get(LocalDateTime begin, LocalDateTime end, LocalDate currentDate, DateTimeZone timezoneOfVenue) {
          if (end == null) {
            return null;
          }
          // Only end is formatted. A fresh LocalDate for today, in the default zone, is passed
          // next to the caller's currentDate, and hourOffset is passed on unchanged.
          IdiomaticDateString dateString = new IdiomaticDateString(context, end, currentDate, timezoneOfVenue, new LocalDate(), new ScheduleFormatDateTime(), hourOffset);
          // The resolved end text fills the single argument of the EVENT_UNTIL format string.
          return context.getString(R.string.EVENT_UNTIL, dateString.getDateTimeStringWithWords());
        }

        public UntilDateTime(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }
    }

    public static class UntilDate extends DescriptionProvider {

        private final Context context;
        private final int hourOffset;

        @Override
        public String get(LocalDateTime begin, LocalDateTime end, LocalDate currentDate, DateTimeZone timezoneOfVenue) {
            if (end == null) {
                return null;
            }
            IdiomaticDateString dateString = new IdiomaticDateString(context, end, currentDate, timezoneOfVenue, new LocalDate(), new ScheduleFormatDateTime(), hourOffset);
            // Same as UntilDateTime except that the end is worded as a date with no time.
            return context.getString(R.string.EVENT_UNTIL, dateString.getDateStringWithWords());
        }

        public UntilDate(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }
    }

    public static class AllDay extends DescriptionProvider {

        private final Context context;

        @Override
        public String get(LocalDateTime begin, LocalDateTime end, LocalDate currentDate, DateTimeZone timezoneOfVenue) {
            // Ignores every argument, so it also returns the label when end is null.
            return context.getString(R.string.ALL_DAY_EVENT);
        }

        public AllDay(Context context) {
            this.context = context;
        }
    }

    public static class Factory extends DisplayProviderFactory<DescriptionProvider> {

        private final Context context;
        private final int hourOffset;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
            // The base class keeps its own copy private, so this one is needed to build the
            // "until" providers.
            this.hourOffset = hourOffset;
        }

        @Override
        protected DescriptionProvider getStandard(GuideEventCursor event) {
            // A standard event gets the all-day label, or else "until <end time>".
            return event.getAllDay() ? new DescriptionProvider.AllDay(context) : new DescriptionProvider.UntilDateTime(context, hourOffset);
        }

        @Override
        protected DescriptionProvider getFirstDay(GuideEventCursor event) {
            // On the first day, the result depends on whether the event spans days under
            // hourOffset. For example, a timed event starting today and ending two days later gets
            // DateTimeRange, an all-day one gets DateRange, and a single-day timed event gets
            // UntilDateTime.
            boolean isMultiDayEvent = ScheduleUtil.isMultiDayEvent(hourOffset, event);
            return (event.getAllDay() && isMultiDayEvent) ? new DescriptionProvider.DateRange(context) :
                    isMultiDayEvent ? new DescriptionProvider.DateTimeRange(context) : new DescriptionProvider.UntilDateTime(context, hourOffset);

        }

        @Override
        protected DescriptionProvider getMiddleDay(GuideEventCursor event) {
            // Days between the first and the end always show the whole span, since neither end
            // falls on that day.
            return event.getAllDay() ? new DescriptionProvider.DateRange(context) : new DescriptionProvider.DateTimeRange(context);
        }

        @Override
        protected DescriptionProvider getEndDay(GuideEventCursor event) {
            // The end day uses the same choice as a standard event: the all-day label, or "until
            // <end time>".
            return event.getAllDay() ? new DescriptionProvider.AllDay(context) : new DescriptionProvider.UntilDateTime(context, hourOffset);
        }
    }
}
