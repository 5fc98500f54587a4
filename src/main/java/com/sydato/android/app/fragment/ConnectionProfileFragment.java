/*
 * Looks up the connection for the "connectionDbId" argument in ConnectionState. show() fills the
 * name, the state label, the accept button and the cards stored under that user. The fragment
 * observes ConnectionState from onCreateView to onDestroyView, and each notification runs show()
 * again. Accept opens ConfirmCardActivity to accept the request. Save note writes the text and a
 * timestamp onto the connection and queues an EditConnectionRequest.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.Connection;
import com.sydato.android.app.activity.ConfirmCardActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.ConnectionApiImpl;
import com.sydato.android.network.EditConnectionRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.EditConnectionPersistence;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.CardsFragmentView;


/**
 * One connection (argument "connectionDbId"): name, state, the cards they shared and the user's
 * note; a request received can be accepted from here.
 */
public class ConnectionProfileFragment extends Fragment implements SmartObserver<Object> {

    private TextView name;
    private TextView state;
    private View accept;
    private ViewGroup cards;
    private EditText note;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connection_profile, container, false);
        name = (TextView) root.findViewById(R.id.name);
        state = (TextView) root.findViewById(R.id.state);
        accept = root.findViewById(R.id.accept);
        cards = (ViewGroup) root.findViewById(R.id.cards);
        note = (EditText) root.findViewById(R.id.note);
        // Only "userId" is passed, with no "guideId", so ConfirmCardFragment treats the screen as
        // accepting this request.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ConfirmCardActivity.class);
                intent.putExtra("userId", getConnectionId());
                startActivity(intent);
            }
        });
        root.findViewById(R.id.save_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        // The note is filled once here, not in show(), so redraws after ConnectionState changes
        // keep whatever the user is typing.
        Connection connection = ConnectionState.getInstance(getActivity()).getConnection(getConnectionId());
        note.setText(connection == null ? null : connection.getNote());
        show();
        // The observer is added after the first show(). It is removed in onDestroyView.
        ConnectionState.getInstance(getActivity()).addObserver(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removed together with the view, since update writes into views that are going away.
        ConnectionState.getInstance(getActivity()).deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Object data) {
        // Any ConnectionState notification causes a full redraw, whatever data it carries.
        show();
    }

    private String getConnectionId() {
        return getArguments().getString("connectionDbId");
    }

    private void show() {
        Context context = getActivity();
        Connection connection = ConnectionState.getInstance(context).getConnection(getConnectionId());
        // An id not in ConnectionState leaves the views as inflated until a later notification.
        if (connection == null) {
            return;
        }
        name.setText(connection.getFirstName() + " " + connection.getLastName());
        state.setText(getStateText(connection.getState()));
        // Accept appears only for "inbound", a request the other user sent.
        accept.setVisibility("inbound".equals(connection.getState()) ? View.VISIBLE : View.GONE);
        // Cleared first so that a redraw does not append the cards a second time.
        cards.removeAllViews();
        for (Card card : new GuidebookDatabase(context).newAppSession().getCardDao().queryBuilder()
                .where(CardDao.Properties.UserId.eq(connection.getId())).list()) {
            TextView text = new TextView(context);
            // View.setPadding takes pixels, not dp.
            text.setPadding(0, 16, 0, 16);
            text.setText(CardsFragmentView.describe(card, context));
            cards.addView(text);
        }
    }

    private static int getStateText(String state) {
        // Any state other than "inbound" or "outbound", including null, is labelled active.
        return "inbound".equals(state) ? R.string.FILTER_INBOUND : "outbound".equals(state) ? R.string.FILTER_OUTBOUND
                : R.string.FILTER_ACTIVE;
    }

    private void saveNote() {
        Context context = getActivity();
        // The connection is fetched again at save time, so the note goes onto its latest state in
        // ConnectionState.
        Connection connection = ConnectionState.getInstance(context).getConnection(getConnectionId());
        connection.setNote(note.getText().toString());
        connection.setTimestamp(System.currentTimeMillis());
        EditConnectionData data = new EditConnectionData();
        data.setConnection(connection);
        GuidebookDatabase db = new GuidebookDatabase(context);
        // The request carries the API bound to the session data and the persistence that updates
        // the database and ConnectionState.
        RequestQueue.getInstance().queue(new EditConnectionRequest(data,
                new ConnectionApiImpl(ApiUtil.newApi(context), SessionState.getInstance(context).getData()),
                new EditConnectionPersistence(db, ConnectionState.getInstance(context))));
    }
}
