/*
 * Wraps getAttendees in ApiRequestAsync. The request sends the guide id as a string along with the
 * session token read at construction. Success stores the response's data list in that guide's
 * AttendeesState, errors are only logged, and start and cancel do nothing.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.persistence.AttendeesState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;
import com.sydato.android.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * Fetches who attends a guide and keeps the list in the guide's AttendeesState. A guide no longer
 * on the device has nothing to refresh.
 */
public class RefreshAttendees extends ApiRequestAsync<RefreshAttendees.AttendeesResponse> {

    private final Guide guide;
    private final Context context;
    private final String gbst;

    public RefreshAttendees(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
        // The token is read once here, so a later request from this object still sends the value
        // read now.
        this.gbst = SessionState.getInstance(context).getData();
    }

    @Override
    public void execute(AccountApi api) {
        // A null guide skips everything, onStart included, because the check comes before
        // super.execute.
        if (guide != null) {
            super.execute(api);
        }
    }

    @Override
    protected ApiRequest<AttendeesResponse> getRequest() {
        return new ApiRequest<AttendeesResponse>() {
            @Override
            protected AttendeesResponse executeRequest(AccountApi accountApi) {
                return accountApi.getAttendees(String.valueOf(guide.getGuideId()), gbst);
            }
        };
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onSuccess(AttendeesResponse response) {
        // data is null when the response had no data field, and it is stored as is.
        AttendeesState.getInstance(guide.getGuideId(), context).setData(response.data);
    }

    @Override
    protected void onError(ErrorResponse error) {
        LogUtil.e("RefreshAttendees", error);
    }

    @Override
    protected void onCancel() {
    }

    public static class AttendeesResponse extends ServerResponseImpl {
        private List<Map<String, Object>> data;
    }
}
