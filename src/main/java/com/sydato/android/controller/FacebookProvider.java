/*
 * Signs in with Facebook for the Provider interface: getCredentials opens a read session, and
 * call, the session status callback, turns state changes into ProviderListener callbacks. OPENED
 * delivers the access token, and CLOSED_LOGIN_FAILED reports either a cancel or an error.
 * currentState holds the last state seen, so a repeated callback with the same state does nothing.
 * The UiLifecycleHelper is built with this object as its callback and exposed so the hosting
 * fragment can forward lifecycle calls.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.sydato.android.appcore.R;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;

import java.util.ArrayList;

public class FacebookProvider implements Session.StatusCallback, Provider {

    private SessionState currentState;
    private ProviderListener listener;
    private final Fragment fragment;
    private final Activity activity;
    private final UiLifecycleHelper uiLifecycleHelper;


    public UiLifecycleHelper getUiLifecycleHelper() {
        return uiLifecycleHelper;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        Log.e("test", currentState + "   " + state + " " + exception);

        if (state != currentState) {
            if (state == SessionState.OPENED) {
                String facebookAccessToken =  session.getAccessToken();
                if (listener != null) {
                    listener.onCredentialsReceived(this, new AccessTokenCredentials(facebookAccessToken));
                }

            } else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                // type stays null unless the failure is a FacebookAuthorizationException, which is
                // reported as NETWORK_ERROR.
                ErrorResponse.TYPE type = null;

                if (exception instanceof FacebookAuthorizationException) {
                    type = ErrorResponse.TYPE.NETWORK_ERROR;
                }

                // A user cancel goes to onCancelled rather than onError.
                if (exception instanceof FacebookOperationCanceledException) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                } else {
                    if (listener != null) {
                        // Without an exception, the state name serves as the error message.
                        listener.onError(type, exception != null ? exception.getMessage() : "CLOSED_LOGIN_FAILED");
                    }
                }
            }
        }

        // Updated on every callback, whether or not the state changed.
        currentState = state;
    }

    @Override
    public String getTitle() {
        return "Facebook";
    }

    @Override
    public String getProvider() {
        return "facebook";
    }

    @Override
    public int getButtonId() {
        return R.id.facebookButton;
    }

    @Override
    public void setIcon(ImageView iconView) {
        iconView.setImageResource(R.drawable.ic_row_provider_facebook);
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        this.listener = listener;

        Session session = Session.getActiveSession();

        // Only a CREATED session is reused; a session in any other state is closed with its token
        // cleared and replaced, so every sign-in opens a fresh session.
        if (session == null || session.getState() != SessionState.CREATED) {
            if (session != null) {
                session.closeAndClearTokenInformation();
            }
            session = new Session(activity);
            Session.setActiveSession(session);
        }

        // SUPPRESS_SSO keeps login out of single sign-on; the empty list asks for no extra
        // permissions, and this object receives the state callbacks.
        session.openForRead(new Session.OpenRequest(fragment)
                        .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
                        .setPermissions(new ArrayList()).setCallback(FacebookProvider.this)
        );
    }

    @Override
    public String getDescriptionString(Context context) {
        return context.getString(R.string.ALREADY_FACEBOOK);
    }

    public FacebookProvider(Fragment fragment) {
        this.fragment = fragment;
        // The activity is taken at construction, so the fragment must already be attached.
        this.activity = fragment.getActivity();
        this.uiLifecycleHelper = new UiLifecycleHelper(activity, this);
        // Starting from the active session's state means the first callback counts only if it
        // differs from that state.
        currentState = getCurrentState();
    }


    private SessionState getCurrentState() {
        final Session s = Session.getActiveSession();
        return s == null ? null : s.getState();
    }
}
