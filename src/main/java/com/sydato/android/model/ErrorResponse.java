package com.sydato.android.model;

/**
 * A failed server call: its type (from the HTTP status, or a network failure) and the server's
 * reason text.
 */
public class ErrorResponse {

    public enum TYPE {
        NETWORK_ERROR,
        NOT_AUTHORIZED,
        DOES_NOT_EXIST,
        ALREADY_EXISTS_DATA,
        UNKNOWN
    }

    private TYPE type;
    private String reason;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The body of an ALREADY_EXISTS_DATA error: the connection that already exists.
     */
    public static class ErrorAlreadyExistsData extends ErrorResponse {
        private ConnectionSync data;

        public ConnectionSync getData() {
            return data;
        }
    }
}
