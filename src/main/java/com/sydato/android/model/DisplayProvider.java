package com.sydato.android.model;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Makes one display value of a schedule row from the event's times and the day shown.
 */
public interface DisplayProvider<T> {
    T get(LocalDateTime start, LocalDateTime end, LocalDate currentDate, DateTimeZone timeZone);
}
