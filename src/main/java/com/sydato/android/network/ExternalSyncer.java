package com.sydato.android.network;

import android.app.Activity;

import com.sydato.android.appcore.R;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.guide.GuideEventDao;
import com.sydato.android.model.MyScheduleDataImpl;
import com.sydato.android.persistence.MysSessionState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ScheduleUtil;
import com.sydato.android.util.ToastUtil;

import java.util.List;
import java.util.TimeZone;

import retrofit.RetrofitError;

/**
 * Syncs a guide's planner with an external provider ("MapYourShow"): while syncing, the sessions
 * of the user's external planner are put in My Schedule. Then the sync is ready again; a session
 * the provider no longer accepts leaves it to be set up again.
 */
public class ExternalSyncer {

    public static void syncExternal(int guideId, String provider, Activity activity) {
        // 1 is the syncing state.
        new MysSessionState(activity).setSetupState(1);
        new BroadcastMessageManager(activity).sendMessage(MysSessionState.makeChangeEventKey(guideId));
        new Transfer(guideId, provider, activity).start();
    }

    private static class Transfer extends Task<Integer> {

        private final int guideId;
        private final String provider;
        private final Activity activity;
        private boolean refused;

        Transfer(int guideId, String provider, Activity activity) {
            this.guideId = guideId;
            this.provider = provider;
            this.activity = activity;
        }

        /**
         * The number of sessions put in My Schedule, or null when the planner could not be read.
         */
        @Override
        protected Integer execute() {
            List<Long> eventIds;
            try {
                String token = new MysSessionState(activity).getToken();
                eventIds = ApiUtil.newSyncApi(activity).getExternalPlanner(provider, guideId, token).eventIds;
            } catch (RetrofitError e) {
                refused = e.getResponse() != null && e.getResponse().getStatus() == 401;
                return null;
            }
            GuideEventDao events = Persistence.GUIDE_SESSION.get(Long.valueOf(guideId)).getGuideEventDao();
            TimeZone timeZone = GuideSet.get().getDownloadedWithId(guideId).getSummary().timeZone;
            for (Long eventId : eventIds) {
                // as a session added by hand: with its alarm, and registered for when limited
                if (!ScheduleUtil.isAddedToMySchedule(activity, eventId)) {
                    MyScheduleDataImpl.add(activity, guideId, events.load(eventId), timeZone);
                }
            }
            return eventIds.size();
        }

        @Override
        protected void onPostExecute() {
            MysSessionState state = new MysSessionState(activity);
            if (refused) {
                state.setToken(null);
                state.setSetupState(0);
                ToastUtil.showToastCenter(activity, R.string.MYS_SIGN_IN_FAILED);
            } else {
                state.setSetupState(2);
                ToastUtil.showToastCenter(activity, getResult() == null
                        ? activity.getString(R.string.MYS_SYNC_FAILED)
                        : activity.getString(R.string.MYS_SYNCED, getResult()));
            }
            new BroadcastMessageManager(activity).sendMessage(MysSessionState.makeChangeEventKey(guideId));
        }
    }
}
