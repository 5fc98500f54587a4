/*
 * A dialog asks for a MapYourShow username and password, and its Sign in button hands them to a
 * SetUp task. Before the request, SetUp stores the setting-up state and broadcasts the guide's
 * change key. It then asks the sync API for an external session and keeps the token. Afterwards it
 * stores the token with setup state 2, or setup state 0 with a failure toast. It broadcasts the
 * key again, so listeners see both the start and the end of setup.
 */
package com.sydato.android.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.appcore.R;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.MysSessionState;
import com.sydato.android.util.ToastUtil;

import retrofit.RetrofitError;

/**
 * Sets up the MapYourShow sync for a guide with the user's MapYourShow credentials: setting up
 * while they are checked, then ready to sync with the session's token, or not set up again (with a
 * message) when they are refused.
 */
public class AuthenticationDialog {

    /** The setup state while the credentials are checked ("other" in MysSessionState). */
    private static final int SETTING_UP = 3;

    public static void start(final int guideId, final Activity activity) {
        // The form is inflated with no parent because the dialog hosts it through setView. The
        // click handler later finds its two fields by id.
        final View form = LayoutInflater.from(activity).inflate(R.layout.dialog_mys_authentication, null);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.SETUP_MYS_SYNC)
                .setView(form)
                .setPositiveButton(R.string.MYS_SIGN_IN, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are read when Sign in is pressed, not when the dialog opens.
                        // Empty fields are not caught here and are sent as empty strings.
                        String username = ((EditText) form.findViewById(R.id.mys_username)).getText().toString();
                        String password = ((EditText) form.findViewById(R.id.mys_password)).getText().toString();
                        new SetUp(guideId, activity, username, password).start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The result is the session token, or null when the request failed.
     */
    private static class SetUp extends Task<String> {

        private final int guideId;
        private final Activity activity;
        private final String username;
        private final String password;

        SetUp(int guideId, Activity activity, String username, String password) {
            this.guideId = guideId;
            this.activity = activity;
            this.username = username;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            // The state is set before the request starts, so listeners on this guide's change key
            // can show setup in progress.
            new MysSessionState(activity).setSetupState(SETTING_UP);
            new BroadcastMessageManager(activity).sendMessage(MysSessionState.makeChangeEventKey(guideId));
        }

        @Override
        protected String execute() {
            try {
                // Only RetrofitError is caught. Retrofit raises it both for an error response and
                // for a network failure, so both become a null result.
                return ApiUtil.newSyncApi(activity).startExternalSession("MapYourShow", guideId, username, password).token;
            } catch (RetrofitError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute() {
            MysSessionState state = new MysSessionState(activity);
            // A null token covers any failure, so a refused sign-in and a dropped connection reach
            // the same state and toast.
            if (getResult() != null) {
                state.setToken(getResult());
                state.setSetupState(2);
            } else {
                state.setSetupState(0);
                ToastUtil.showToastCenter(activity, R.string.MYS_SIGN_IN_FAILED);
            }
            // The second broadcast is sent on both outcomes and moves listeners off the
            // in-progress state set in onPreExecute.
            new BroadcastMessageManager(activity).sendMessage(MysSessionState.makeChangeEventKey(guideId));
        }
    }
}
