// Stand-in for the Facebook SDK's Session (com.facebook), a sign-in service not rebuilt here.
// Opening a session signs in at once as this device's Facebook user: the access token is made on
// the device the first time and kept, so each sign-in from the device is the same user. The app's
// server stand-in takes the token as the user's identity.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Fragment fragment) {
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
            return this;
        }

        public OpenRequest setPermissions(List permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    private static Session activeSession;
    /** The callbacks of resumed UiLifecycleHelpers, told of the active session's changes. */
    static final Set<StatusCallback> ACTIVE_CALLBACKS = new LinkedHashSet<StatusCallback>();

    private final SharedPreferences preferences;
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    public Session(Context context) {
        preferences = context.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        setState(SessionState.CLOSED, null);
    }

    public void openForRead(OpenRequest request) {
        accessToken = preferences.getString("user", null);
        if (accessToken == null) {
            accessToken = "facebook-" + UUID.randomUUID();
            preferences.edit().putString("user", accessToken).commit();
        }
        setState(SessionState.OPENED, request.callback);
    }

    private void setState(SessionState state, StatusCallback callback) {
        this.state = state;
        Set<StatusCallback> callbacks = new LinkedHashSet<StatusCallback>();
        if (this == activeSession) {
            callbacks.addAll(ACTIVE_CALLBACKS);
        }
        if (callback != null) {
            callbacks.add(callback);
        }
        for (StatusCallback c : callbacks) {
            c.call(this, state, null);
        }
    }
}
