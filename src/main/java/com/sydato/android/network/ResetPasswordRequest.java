/*
 * Starts a password reset for an email address and reports the outcome to an optional listener,
 * either as success or as a string resource. execute sends the email as a plain-text body. Any
 * Retrofit failure, including a network one, becomes an error, and onError maps the error's type
 * to a message.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

public class ResetPasswordRequest implements Request<ServerResponseImpl, ErrorResponse>{

    private final AccountApi api;
    private final TypedString email;
    private final Listener listener;

    @Override
    public void onPreExecute() {
        // do nothing for now
    }

    @Override
    public Response<ServerResponseImpl, ErrorResponse> execute() {
        Response<ServerResponseImpl, ErrorResponse> response;
        try {
            response = Response.success(api.startResetPassword(email));
        } catch (RetrofitError e) {
            // Network failures are reported as errors here rather than retried.
            response = Response.error(ApiUtil.parseError(e));
        }
        return response;
    }

    @Override
    public void onSuccess(ServerResponseImpl data) {
        if (listener != null) {
            listener.onResetSuccess();
        }
    }

    @Override
    public void onError(ErrorResponse response) {
        if (listener != null) {
            // Three known types pick specific messages; any other type falls back to the
            // unknown-error string.
            if(response.getType() == ErrorResponse.TYPE.NETWORK_ERROR) {
                listener.onResetFailed(R.string.ERROR_CHECK_CONNECTION);
            } else if (response.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
                listener.onResetFailed(R.string.ACCOUNT_DOES_NOT_EXIST);
            } else if (response.getType() == ErrorResponse.TYPE.TOO_MANY_REQUESTS) {
                listener.onResetFailed(R.string.PASSWORD_RESET_LIMIT_REACHED);
            } else {
                listener.onResetFailed(R.string.UNKNOWN_ERROR);
            }

        }
    }

    public ResetPasswordRequest(Context context, String email, Listener listener) {
        // A null email is wrapped like any other value, so construction does not fail on it.
        this.email = email == null ? new TypedString("") : new TypedString(email);
        this.api = ApiUtil.newApi(context);
        this.listener = listener;
    }

    /**
     * Callbacks receive a string resource id to show, not text.
     */
    public interface Listener {
        void onResetSuccess();
        void onResetFailed(int stringRes);
    }

}
