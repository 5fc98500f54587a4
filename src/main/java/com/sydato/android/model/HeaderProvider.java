/*
 * Builds the header shown above an event row in a schedule list. The nested Factory picks one of
 * three providers for each event: Time, AllDay or Ending. The choice depends on the event's
 * all-day flag and on whether the row is a standard day, a first day, a middle day or the end day
 * of the event. Each provider's get turns the event's zoneless times into a Header holding an id
 * and display text. Only Time derives the id from the event. AllDay always returns -2 and Ending
 * always returns -1, so every header of one of those kinds shares the same id.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.util.ScheduleUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class HeaderProvider implements DisplayProvider<Header> {

    /**
     * Standard and first-day rows are chosen by the all-day flag. Middle-day rows are always
     * AllDay and end-day rows are always Ending, whatever the flag says. currentDate and
     * hourOffset are passed to the superclass, and the context is kept only so it can be handed to
     * each new provider.
     */
    public static class Factory extends DisplayProviderFactory<HeaderProvider> {

        private final Context context;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
        }

        @Override
        public HeaderProvider getStandard(GuideEventCursor event) {
            return event.getAllDay() ? new AllDay(this.context) : new Time(this.context);
        }

        @Override
        public HeaderProvider getFirstDay(GuideEventCursor event) {
            return event.getAllDay() ? new AllDay(this.context) : new Time(this.context);
        }

        @Override
        public HeaderProvider getMiddleDay(GuideEventCursor event) {
            return new AllDay(this.context);
        }

        @Override
        public HeaderProvider getEndDay(GuideEventCursor event) {
            return new Ending(this.context);
        }

    }

    public static class Time extends HeaderProvider {

        private Context context;

        public Time(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime zonelessStartTime, LocalDateTime zonelessEndTime, LocalDate zonelessCurrentDate, DateTimeZone timeZone) {
            // Reads the zoneless start time as if it were UTC, so the id depends only on the
            // wall-clock start and not on the device zone. For example, two events both starting
            // at 09:00 on the same day get the same id and therefore the same header.
            long id = zonelessStartTime.toDateTime(DateTimeZone.UTC).getMillis();
            // The text is computed against the current date, so ScheduleUtil can format it
            // relative to the day being viewed.
            String text = ScheduleUtil.getDateTimeString(this.context, zonelessStartTime, zonelessCurrentDate);
            return new Header(id, text);
        }

    }

    public static class AllDay extends HeaderProvider {

        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime zonelessStartTime, LocalDateTime zonelessEndTime, LocalDate zonelessCurrentDate, DateTimeZone timeZone) {
            // The fixed id -2 is the same for every all-day header; the start and end times are
            // not read.
            return new Header(-2, this.context.getString(R.string.ALL_DAY_EVENT));
        }

    }

    public static class Ending extends HeaderProvider {

        private Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime zonelessStartTime, LocalDateTime zonelessEndTime, LocalDate zonelessCurrentDate, DateTimeZone timeZone) {
            // The fixed id -1 sets end-day headers apart from all-day ones (-2); the text is the
            // schedule-ending string resource.
            return new Header(-1, this.context.getString(R.string.SCHEDULE_ENDING));
        }

    }

}
