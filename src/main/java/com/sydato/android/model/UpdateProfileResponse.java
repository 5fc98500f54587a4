package com.sydato.android.model;

/**
 * The profile as the server keeps it after an update.
 */
public class UpdateProfileResponse extends ServerResponseImpl {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends UserProfileResponse.Data {
    }
}
