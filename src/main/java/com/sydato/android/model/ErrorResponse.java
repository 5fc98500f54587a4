package com.sydato.android.model;

import com.sydato.android.appcore.R;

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
        TOO_MANY_REQUESTS,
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

    /**
     * The message shown for this error.
     */
    public int getStringId() {
        if (type == TYPE.NETWORK_ERROR) {
            return R.string.ERROR_CHECK_CONNECTION;
        } else if (type == TYPE.NOT_AUTHORIZED) {
            return R.string.NOT_AUTHORIZED;
        } else if (type == TYPE.DOES_NOT_EXIST) {
            return R.string.ACCOUNT_DOES_NOT_EXIST;
        } else if (type == TYPE.ALREADY_EXISTS_DATA) {
            return R.string.ALREADY_IN_USE;
        } else if (type == TYPE.TOO_MANY_REQUESTS) {
            return R.string.TOO_MANY_REQUESTS;
        }
        return R.string.UNKNOWN_ERROR;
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
