/*
 * The server's reply to AccountApi.getScheduleConnections, holding a list of EventLimitedSync
 * entries under events.
 */
package com.sydato.android.model;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;

import java.util.List;

public class ScheduleConnectionsResponse extends ServerResponseImpl {

    private List<EventLimitedSync> events;

    public List<EventLimitedSync> getEvents() {
        return events;
    }
}
