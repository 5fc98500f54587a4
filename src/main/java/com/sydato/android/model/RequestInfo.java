package com.sydato.android.model;

import com.google.gson.Gson;

/**
 * The JSON kept in Connection.requestInfo: the guide the request was made in (none for a request
 * received, which is accepted) and its greeting.
 */
public class RequestInfo {

    private Integer guideId;
    private String greeting;

    public static RequestInfo parse(String json) {
        return new Gson().fromJson(json, RequestInfo.class);
    }

    public Integer getGuideId() {
        return guideId;
    }

    public String getGreeting() {
        return greeting;
    }
}
