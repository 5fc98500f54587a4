package com.sydato.android.app.activity.guide.details.session;

/**
 * Whether a limited session still takes registrations, takes only its waitlist, or is full.
 */
public class EventStatusViewModel {

    private final EventLimitedData data;

    public EventStatusViewModel(EventLimitedData data) {
        this.data = data;
    }

    public boolean isOpenRegistration() {
        return data.getIsLimited() && data.getOpenSpaces() > 0;
    }

    public boolean isOpenWaitlist() {
        return data.getIsLimited() && data.getOpenSpaces() == 0 && data.getIsWaitlist();
    }

    public boolean isEventFull() {
        return data.getIsLimited() && data.getOpenSpaces() == 0 && !data.getIsWaitlist();
    }
}
