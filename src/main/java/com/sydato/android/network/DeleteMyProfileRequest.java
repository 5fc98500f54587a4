/*
 * Deletes the user's profile on the server with the stored session token and then signs the user
 * out locally. execute turns a Retrofit failure into a parsed ErrorResponse. onSuccess and onError
 * then decide whether to sign out, show a toast or close the activity with RESULT_DELETE.
 */
package com.sydato.android.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ToastUtil;

import retrofit.RetrofitError;

public class DeleteMyProfileRequest implements Request<ServerResponseImpl, ErrorResponse> {
    /**
     * The result code set on the activity, so that its caller can tell the profile was deleted.
     */
    public static final int RESULT_DELETE = 10;
    private final AccountApi api;
    private final String gbst;
    private final Context context;
    private final Activity activity;

    public DeleteMyProfileRequest(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;

        this.api = ApiUtil.newApi(this.context);
        this.gbst = SessionState.getInstance(this.context).getData();
    }

    @Override
    public Response<ServerResponseImpl, ErrorResponse> execute() {
        try {
            ServerResponseImpl serverResponse = this.api.deleteMyProfile(this.gbst);
            return Response.success(serverResponse);
        } catch (RetrofitError error) {
            return Response.error(ApiUtil.parseError(error));
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onSuccess(ServerResponseImpl data) {
        AccountUtil.setUserSignedOut(this.context);
        finishActivity();
    }

    @Override
    public void onError(ErrorResponse error) {
        // A profile that no longer exists is handled like a successful delete.
        if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
            AccountUtil.setUserSignedOut(this.context);
            finishActivity();
        } else if (error.getType() == ErrorResponse.TYPE.NETWORK_ERROR) {
            ToastUtil.showToastBottom(this.context, R.string.NO_DATA_CONNECTION);
        } else if (error.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED) {
            ToastUtil.showToastBottom(this.context, R.string.NOT_AUTHORIZED_SIGN_OUT);
            AccountUtil.setUserSignedOut(this.context);
        }
    }

    private void finishActivity() {
        // Sets an empty Intent as the result data before finishing.
        activity.setResult(RESULT_DELETE, new Intent());
        activity.finish();
    }
}
