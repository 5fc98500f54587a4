package com.sydato.android.network;

/**
 * Where the next page of a Twitter filter starts: below the oldest status shown so far.
 */
public class Paging {

    private final String filter;
    private final long maxId;

    /**
     * @param maxId the highest id of the next page, or 0 when there is no next page
     */
    public Paging(String filter, long maxId) {
        this.filter = filter;
        this.maxId = maxId;
    }

    public boolean hasNext() {
        return maxId > 0;
    }

    /**
     * Starts the request for the next page and returns it.
     */
    public StatusRequest next() {
        StatusRequest request = new StatusRequest(filter, maxId);
        request.execute();
        return request;
    }
}
