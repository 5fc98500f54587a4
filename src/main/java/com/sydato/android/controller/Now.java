package com.sydato.android.controller;

import de.greenrobot.event.EventBus;

import org.joda.time.LocalDate;

/**
 * The schedule's "now": events asking the day pager to show today (explicitly from the Now
 * button, or implicitly when the schedule opens), then its day list to show the current time.
 */
public class Now {

    public static class ShowNowDateExplicit {
    }

    public static class ShowNowDateImplicit {
    }

    /**
     * Posted once the day pager shows the given day, so that day's list scrolls to now.
     */
    public static class ShowNowTime {
        public final LocalDate date;

        public ShowNowTime(LocalDate date) {
            this.date = date;
        }
    }

    public static class AfterEventException extends RuntimeException {
    }

    public static class BeforeEventException extends RuntimeException {
    }

    public static void showNowDateExplicit() {
        EventBus.getDefault().post(new ShowNowDateExplicit());
    }

    public static void showNowDateImplicit() {
        EventBus.getDefault().post(new ShowNowDateImplicit());
    }

    public static void showNowTime(LocalDate date) {
        EventBus.getDefault().postSticky(new ShowNowTime(date));
    }
}
