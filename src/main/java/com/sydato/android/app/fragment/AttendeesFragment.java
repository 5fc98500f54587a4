/*
 * Plugs a guide's attendee list into FullListFragment by giving it the FullUserList source for the
 * "guideId" argument, the adapter, a search filter and a title. Row taps and adapter action
 * buttons both end in onAction. onAction looks up the user's Connection in ConnectionState. It
 * opens the profile for VIEW_PROFILE, and otherwise opens ConfirmCardActivity, either to accept an
 * inbound request or to ask for a new connection.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;

import com.sydato.android.Connection;
import com.sydato.android.app.activity.ConfirmCardActivity;
import com.sydato.android.app.activity.ConnectionProfileActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.UserListener;
import com.sydato.android.model.Action;
import com.sydato.android.model.PublicUser;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.FullUserList;
import com.sydato.android.ui.adapter.PublicUserAdapter;

/**
 * The guide's attendees (argument "guideId"), searchable by name; a tap does a user's first
 * action: connect, or view the connection.
 */
public class AttendeesFragment extends FullListFragment<PublicUser> implements PublicUserAdapter.ActionListener<PublicUser> {

    @Override
    protected UserListener<PublicUser> getUserListener() {
        return new UserListener<PublicUser>() {
            @Override
            public void onUserClicked(PublicUser user) {
                // A tap runs the first action PublicUserAdapter lists for this user's connection,
                // which is null when none exists. getActions must therefore return at least one
                // action.
                onAction(user, PublicUserAdapter.getActions(ConnectionState.getInstance(getActivity()).getConnection(user.getId())).get(0));
            }
        };
    }

    @Override
    protected FullUserList<PublicUser> makeList() {
        return new FullUserList<PublicUser>(getArguments().getInt("guideId"), getActivity(), PublicUser.class);
    }

    @Override
    protected PublicUserAdapter<PublicUser> makeAdapter() {
        return new PublicUserAdapter<PublicUser>(getActivity(), this);
    }

    @Override
    protected ActionBarFilter getActionBarFilter() {
        return new ActionBarFilter(R.string.SEARCH_HINT);
    }

    @Override
    protected int getTitle() {
        return R.string.ATTENDEES;
    }

    @Override
    public void onAction(PublicUser user, Action action) {
        Connection connection = ConnectionState.getInstance(getActivity()).getConnection(user.getId());
        if (action == Action.VIEW_PROFILE) {
            ConnectionProfileActivity.start(getActivity(), connection);
        } else if (connection != null && "inbound".equals(connection.getState())) {
            startActivity(new Intent(getActivity(), ConfirmCardActivity.class).putExtra("userId", user.getId()));
        } else {
            // Any other case, including having no connection yet, asks to connect. The names label
            // the screen, and "guideId" records where they met.
            startActivity(new Intent(getActivity(), ConfirmCardActivity.class).putExtra("userId", user.getId())
                    .putExtra("firstName", user.getFirstName()).putExtra("lastName", user.getLastName())
                    .putExtra("guideId", getArguments().getInt("guideId")));
        }
    }
}
