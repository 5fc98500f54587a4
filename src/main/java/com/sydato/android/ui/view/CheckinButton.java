/*
 * Drives a check-in toggle button for one guide. It shows checked-in or check-in text from a
 * cached attendance flag, asks the listener before acting on a click, and shows a spinner with
 * in-progress text until attendance data arrives through update. Attendance comes as a JSON object
 * keyed by guide id. When the key is missing or the object is null, a fresh attendance request
 * goes out, but only while a user is logged in. A nested observer of the current user tracks login
 * and requests attendance on login. deleteObservers unregisters from both shared singletons.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sydato.android.CurrentUser;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.persistence.CurrentUserState;

import org.json.JSONObject;

public class CheckinButton implements SmartObserver<JSONObject> {
    private Context context;
    private Listener listener;
    private final Button checkinButton;
    private final ProgressBar buttonLoading;
    /**
     * Current state; a click asks the listener for the opposite, so true means the next click
     * checks out.
     */
    private boolean attending;
    private int guideId;
    private UserStateListener userListener;

    public interface Listener {
        /**
         * @param checkingIn - when true, marks the user as checked-in. When false,
         *                   performs a check-out.
         * @return true iff the click should be processed. Otherwise, do nothing.
         */
        boolean onCheckinButtonClicked(int guideId, boolean checkingIn);
    }

    /**
     * Re-enables the button and hides the spinner first, so any pending click feedback ends
     * whatever the data holds.
     */
    @Override
    public void update(JSONObject attendances) {
        checkinButton.setEnabled(true);
        buttonLoading.setVisibility(View.GONE);

        if (attendances != null) {
            // Keys are guide ids as strings; for example, guide 42 is looked up under "42".
            String guideIdKey = String.valueOf(guideId);

            if (attendances.has(guideIdKey)) {
                attending = attendances.optBoolean(guideIdKey);
                setText();
            } else {
                startGetAttendanceRequest();
            }
        } else {
            startGetAttendanceRequest();
        }
    }

    private void startGetAttendanceRequest() {
        // Without a login no request is sent, and the button keeps its current text.
        if (userListener.isUserLoggedIn()) {
            AccountApi api = ApiUtil.newApi(context.getApplicationContext());
            new CheckInRequest.GetAttendance(context, guideId).execute(api);
        }
    }

    public void setText() {
        if (attending) {
            checkinButton.setSelected(true);
            checkinButton.setText(context.getString(R.string.CHECKEDIN));
        } else {
            checkinButton.setSelected(false);
            checkinButton.setText(context.getString(R.string.CHECKIN));
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public CheckinButton(View view, int guideId) {
        this.context = view.getContext();
        this.guideId = guideId;
        this.checkinButton = (Button) view.findViewById(R.id.attendButton);
        this.buttonLoading = (ProgressBar) view.findViewById(R.id.buttonLoading);

        // Login state is sampled once here; later changes come through UserStateListener.update.
        userListener = new UserStateListener(checkinButton, CurrentUserState.getInstance(context).getData() != null);
        CurrentUserState.getInstance(context).addObserver(userListener);

        setOnClickListener();

        // The initial state comes from the cached attendance singleton, before any server data.
        attending = CurrentUserAttendingEvents.getInstance(context).getAttendance(guideId);
        setText();
    }

    private void setOnClickListener() {
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the state to move to (!attending) and can veto; a false return
                // leaves the button untouched.
                if (listener != null && listener.onCheckinButtonClicked(guideId, !attending)) {
                    // Provide feedback that we're doing things:
                    checkinButton.setEnabled(false);
                    buttonLoading.setVisibility(View.VISIBLE);

                    // attending still holds the old state here; it changes only when update
                    // receives new data.
                    if (attending) {
                        checkinButton.setText(R.string.CHECKING_OUT);
                    } else {
                        checkinButton.setText(R.string.CHECKING_IN);
                    }
                }
            }
        });
    }

    private class UserStateListener implements SmartObserver<CurrentUser> {
        private boolean isUserLoggedIn;

        private final Button checkinButton;

        public UserStateListener(Button checkinButton, boolean isUserLoggedIn) {
            this.checkinButton = checkinButton;
            this.isUserLoggedIn = isUserLoggedIn;
            setButtonVisibility();
        }

        public boolean isUserLoggedIn() {
            return isUserLoggedIn;
        }

        private void setButtonVisibility() {
            checkinButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void update(CurrentUser observed) {
            if (observed != null) {
                isUserLoggedIn = true;
                // A login triggers a fresh attendance fetch for this guide.
                startGetAttendanceRequest();
            } else {
                isUserLoggedIn = false;
            }
            setButtonVisibility();
        }

    }

    public void deleteObservers() {
        CurrentUserAttendingEvents.getInstance(context).deleteObserver(this);
        CurrentUserState.getInstance(context).deleteObserver(userListener);
    }
}
