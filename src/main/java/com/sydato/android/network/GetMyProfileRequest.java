/*
 * Fetches the signed-in user's profile and saves it to the account data. The constructor reads the
 * session value once, so execute sends that snapshot. execute turns the API call into a success, a
 * retry on network failure, or a parsed error, and onSuccess then stores the profile.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UserProfileResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;

import retrofit.RetrofitError;

public class GetMyProfileRequest implements Request<UserProfileResponse, ErrorResponse> {

    private final AccountApi api;
    private final String gbst;
    private final Context context;

    public GetMyProfileRequest(Context context) {
        // Keeps the application context so the request does not hold on to an activity.
        this.context = context.getApplicationContext();
        api = ApiUtil.newApi(this.context);
        gbst = SessionState.getInstance(this.context).getData();
    }

    @Override
    public void onPreExecute() {
        // do nothing for now
    }

    @Override
    public Response<UserProfileResponse, ErrorResponse> execute() {
        Response<UserProfileResponse, ErrorResponse> response;
        try {
            UserProfileResponse data = api.getMyProfile(gbst);
            response = Response.success(data);
        } catch (RetrofitError e) {
            // Network failures ask the queue to retry instead of reporting an error; every other
            // failure is parsed into an ErrorResponse.
            if (e.isNetworkError()) {
                response = Response.retry();
            }
            else {
                ErrorResponse errorResponse = ApiUtil.parseError(e);
                response = Response.error(errorResponse);
            }
        }
        return response;
    }

    @Override
    public void onSuccess(UserProfileResponse data) {
        AccountUtil.setUserProfile(data.getData(), context);
    }

    @Override
    public void onError(ErrorResponse response) {
        // do nothing for now
    }

}
