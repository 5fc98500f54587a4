/*
 * Reads and sets the user's attendance at a guide. GetAttendanceRequest wraps the API call, and
 * GetAttendance runs it asynchronously, storing the returned attending flag in
 * CurrentUserAttendingEvents. SetAttendance sends a new flag and records it locally only after the
 * server accepts it. It then starts RefreshAttendees for the downloaded guide with that id.
 * AttendanceResponse exposes the flag nested in its data object.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;

import retrofit.RetrofitError;

public class CheckInRequest {

    public static class GetAttendanceRequest extends ApiRequest<AttendanceResponse> {

        private final String guideId;
        private final String gbst;

        public GetAttendanceRequest(int guideId, String gbst) {
            // The guide id is converted to a string once, since the API takes it as text.
            this.guideId = String.valueOf(guideId);
            this.gbst = gbst;
        }

        @Override
        protected AttendanceResponse executeRequest(AccountApi accountApi) {
            return accountApi.getAttendance(this.guideId, this.gbst);
        }

    }

    public static class GetAttendance extends ApiRequestAsync<AttendanceResponse> {

        private static final String TAG = "Get Attendance";

        private final int guideId;
        private final Context context;
        private final GetAttendanceRequest request;

        public GetAttendance(Context context, int guideId) {

            this.context = context.getApplicationContext();
            this.guideId = guideId;

            // The session token is read once at construction and reused by the request.
            String gbst = SessionState.getInstance(context).getData();

            this.request = new GetAttendanceRequest(guideId, gbst);
        }

        @Override
        protected ApiRequest<AttendanceResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() { }

        @Override
        protected void onSuccess(AttendanceResponse response) {
            // A null response leaves the stored attendance unchanged; errors are only logged.
            if (response != null) {
                CurrentUserAttendingEvents.getInstance(this.context).setAttendance(this.guideId, response.getAttending());
            }
        }

        @Override
        protected void onError(ErrorResponse error) {
            LogUtil.e(TAG, error);
        }

        @Override
        protected void onCancel() { }

    }


    public static class SetAttendance implements Request<ServerResponseImpl, ErrorResponse>{

        private final Context context;
        private final int guideId;
        private final String gbst;
        private final boolean attending;
        private AccountApi api;

        public SetAttendance(Context context, int guideId, boolean attending) {
            this.context = context.getApplicationContext();
            this.guideId = guideId;

            this.gbst = SessionState.getInstance(context).getData();
            this.attending = attending;

            this.api = ApiUtil.newApi(this.context);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Response<ServerResponseImpl, ErrorResponse> execute() {
            Response<ServerResponseImpl, ErrorResponse> response;
            try{
                // Both the guide id and the flag go as text, with attending sent as "true" or
                // "false".
                ServerResponseImpl resp = this.api.setAttendance(String.valueOf(this.guideId), this.gbst, String.valueOf(this.attending));
                response = Response.success(resp);

            } catch (RetrofitError error) {
                error.printStackTrace();
                ErrorResponse err = ApiUtil.parseError(error);
                response = Response.error(err);
            }
            return response;
        }

        @Override
        public void onSuccess(ServerResponseImpl data) {
            // The local flag changes only after the server succeeds, so a failed call leaves the
            // previous attendance in place.
            CurrentUserAttendingEvents.getInstance(this.context).setAttendance(this.guideId, this.attending);
            final Guide guide = GuideSet.get().getDownloadedWithId(this.guideId);
            // RefreshAttendees reuses this request's API client for the guide found among the
            // downloaded guides.
            new RefreshAttendees(guide, this.context.getApplicationContext()).execute(api);
        }

        @Override
        public void onError(ErrorResponse error) {
            // Only NOT_AUTHORIZED gets a response, a toast and sign-out; every other error is
            // dropped without a message.
            if (error.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                ToastUtil.showToastCenter(this.context, R.string.NOT_AUTHORIZED_SIGN_OUT);
                AccountUtil.setUserSignedOut(this.context);
            }
        }
    }

    public static class AttendanceResponse extends ServerResponseImpl {

        private Data data;

        public boolean getAttending() {
            // Reads the nested data object, so the response must include it.
            return this.data.attending;
        }

        public static class Data{

            public boolean attending;

        }
    }
}
