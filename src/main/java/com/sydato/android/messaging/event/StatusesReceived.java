package com.sydato.android.messaging.event;

import com.sydato.android.network.Paging;

import java.util.List;

import twitter4j.Status;

/**
 * A page of statuses for a filter ("#tag" or "@user"), with the paging that fetches the next one.
 */
public class StatusesReceived {

    private final String filter;
    public final List<Status> statuses;
    public final Paging paging;

    public StatusesReceived(String filter, List<Status> statuses, Paging paging) {
        this.filter = filter;
        this.statuses = statuses;
        this.paging = paging;
    }

    public boolean matches(String filter) {
        return this.filter.equals(filter);
    }
}
