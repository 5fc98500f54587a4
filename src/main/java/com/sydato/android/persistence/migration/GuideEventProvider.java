package com.sydato.android.persistence.migration;

import com.sydato.android.guide.GuideEvent;

/**
 * Looks up an event of a guide by id.
 */
public interface GuideEventProvider {
    GuideEvent getGuideEvent(GuideProvider guideProvider, long eventId);
}
