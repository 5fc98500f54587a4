/*
 * Adapts java.util.TimeZone to joda-time's zone provider interface. initialize installs it,
 * getZone wraps a platform zone, and the wrapper answers offset questions by asking that zone.
 * Transitions are not read from rule data. They are found by probing offsets a day apart for up to
 * 366 days in either direction, then bisecting the day in which the offset changed. Wrappers
 * compare equal by id alone.
 */
package com.sydato.android.persistence;

import org.joda.time.DateTimeZone;
import org.joda.time.tz.Provider;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Serves joda-time zones from the platform's java.util.TimeZone data, so joda needs no zone files
 * of its own.
 */
public class FastDateTimeZoneProvider implements Provider {

    /**
     * Declared long so that 366 * DAY (31,622,400,000 ms) is computed without int overflow in the
     * scan bounds.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Replaces joda's default provider for the zone lookups that follow.
     */
    public static void initialize() {
        DateTimeZone.setProvider(new FastDateTimeZoneProvider());
    }

    @Override
    public DateTimeZone getZone(String id) {
        // Null and "UTC" both map to joda's UTC constant, and getAvailableIDs lists "UTC"
        // explicitly to match.
        if (id == null || "UTC".equals(id)) {
            return DateTimeZone.UTC;
        }
        TimeZone zone = TimeZone.getTimeZone(id);
        // Unknown ids come back from java.util.TimeZone as GMT; joda expects null for them.
        if (!zone.getID().equals(id)) {
            return null;
        }
        // A new wrapper is made on each call, so equals and hashCode go by id to let two wrappers
        // of one zone match.
        return new JavaTimeZone(zone);
    }

    @Override
    public Set<String> getAvailableIDs() {
        Set<String> ids = new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));
        ids.add("UTC");
        return ids;
    }

    private static class JavaTimeZone extends DateTimeZone {

        private final TimeZone zone;

        JavaTimeZone(TimeZone zone) {
            super(zone.getID());
            this.zone = zone;
        }

        @Override
        public String getNameKey(long instant) {
            // The short display name is chosen by whether daylight time is in effect at the given
            // instant.
            return zone.getDisplayName(zone.inDaylightTime(new Date(instant)), TimeZone.SHORT);
        }

        @Override
        public int getOffset(long instant) {
            return zone.getOffset(instant);
        }

        @Override
        public int getStandardOffset(long instant) {
            // getRawOffset takes no instant, so the same standard offset is returned for every
            // instant.
            return zone.getRawOffset();
        }

        @Override
        public boolean isFixed() {
            // A zone counts as fixed whenever the platform says it uses no daylight time.
            return !zone.useDaylightTime();
        }

        /**
         * Looks a year ahead, a day at a time, then narrows the changed day to the millisecond.
         */
        @Override
        public long nextTransition(long instant) {
            int offset = getOffset(instant);
            // Probes instant + 1 day through instant + 366 days, so the first differing day
            // brackets the change inside (day - DAY, day].
            for (long day = instant + DAY; day <= instant + 366 * DAY; day += DAY) {
                if (getOffset(day) != offset) {
                    long low = day - DAY;
                    long high = day;
                    // Invariant: low still has the starting offset and high has the new one. After
                    // about 27 halvings (2^27 exceeds 86,400,000) they are 1 ms apart, and high is
                    // the first millisecond of the new offset.
                    while (high - low > 1) {
                        long middle = low + (high - low) / 2;
                        if (getOffset(middle) == offset) {
                            low = middle;
                        } else {
                            high = middle;
                        }
                    }
                    return high;
                }
            }
            // Returning the instant unchanged signals that no change was found within the year.
            return instant;
        }

        @Override
        public long previousTransition(long instant) {
            int offset = getOffset(instant);
            // Mirror of the forward scan. The change lies in (day, day + DAY], where day has a
            // different offset from the instant.
            for (long day = instant - DAY; day >= instant - 366 * DAY; day -= DAY) {
                if (getOffset(day) != offset) {
                    long low = day;
                    long high = day + DAY;
                    // Invariant: high has the instant's offset and low has the earlier one, so low
                    // ends as the last millisecond before the offset switched.
                    while (high - low > 1) {
                        long middle = low + (high - low) / 2;
                        if (getOffset(middle) == offset) {
                            high = middle;
                        } else {
                            low = middle;
                        }
                    }
                    return low;
                }
            }
            return instant;
        }

        @Override
        public boolean equals(Object object) {
            // Only the id is compared; the wrapped TimeZone objects themselves are not.
            return object instanceof JavaTimeZone && ((JavaTimeZone) object).getID().equals(getID());
        }

        @Override
        public int hashCode() {
            return getID().hashCode();
        }
    }
}
