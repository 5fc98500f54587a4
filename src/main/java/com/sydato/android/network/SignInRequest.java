/*
 * Signs a user in with a provider's credentials as a job for the request queue. execute makes the
 * blocking signIn call and turns a RetrofitError into an error response. On success the returned
 * data is stored as the signed-in account before the listener hears of it, and on error the
 * listener gets a string resource to show.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.SignInResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.util.AccountUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

/**
 * Signs in with a provider's credentials; on success the session, account and profile are kept.
 */
public class SignInRequest implements Request<SignInResponse, ErrorResponse> {

    /**
     * Told through onSuccess or onError, on the main thread, how the sign-in ended.
     */
    public interface Listener {
        void onSignedIn();

        void onSignInFailed(int stringRes);
    }

    private final Context context;
    private final AccountApi api;
    private final TypedString provider;
    private final TypedString bundle;
    private final TypedString credentials;
    private final Listener listener;

    public SignInRequest(Context context, String provider, Credentials credentials, Listener listener) {
        // Only the application context is kept, since the request may outlive the screen that made
        // it.
        this.context = context.getApplicationContext();
        this.api = ApiUtil.newApi(this.context);
        this.provider = new TypedString(provider);
        this.bundle = new TypedString(context.getPackageName());
        this.credentials = new TypedString(credentials.toQuery());
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Response<SignInResponse, ErrorResponse> execute() {
        try {
            return Response.success(api.signIn(provider, bundle, credentials));
        } catch (RetrofitError e) {
            return Response.error(ApiUtil.parseError(e));
        }
    }

    @Override
    public void onSuccess(SignInResponse data) {
        AccountUtil.setUserSignedIn(data.getData(), context);
        listener.onSignedIn();
    }

    @Override
    public void onError(ErrorResponse error) {
        // A NOT_AUTHORIZED answer is shown as a wrong password; any other error uses its own
        // message.
        listener.onSignInFailed(error.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED ? R.string.WRONG_PASSWORD : error.getStringId());
    }
}
