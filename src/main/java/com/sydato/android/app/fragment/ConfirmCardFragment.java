/*
 * onCreateView titles the screen with the stored connection's name, or else with the intent's
 * names. It hides the greeting when accepting and prompts for sign-in when there is no session.
 * onResume rebuilds one checkbox per card of the current user, and the choices map links each box
 * to its card. connect reads that map and needs a session and at least one checked card. It builds
 * an active or outbound Connection, queues a CreateConnectionRequest with the chosen cards, and
 * closes the activity.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.Connection;
import com.sydato.android.app.activity.EditCardActivity;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CreateConnectionData;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.ConnectionApiImpl;
import com.sydato.android.network.CreateConnectionRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CreateConnectionPersistence;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.ui.view.CardsFragmentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shares the chosen cards with another attendee. The activity's intent names them ("userId",
 * "firstName", "lastName") and the guide where they met ("guideId"), which asks to connect; with no
 * guide it accepts the request they sent.
 */
public class ConfirmCardFragment extends Fragment {

    private ViewGroup cardsView;
    private EditText greeting;
    /**
     * Rebuilt by showCards and read by connect, so it holds only the boxes currently on screen.
     */
    private final Map<CheckBox, Card> choices = new HashMap<CheckBox, Card>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_confirm_card, container, false);
        Intent intent = getActivity().getIntent();
        Connection existing = ConnectionState.getInstance(getActivity()).getConnection(intent.getStringExtra("userId"));
        // The stored connection's name is preferred, so accepting, which gets only "userId", still
        // shows a name.
        String name = existing != null ? existing.getFirstName() + " " + existing.getLastName()
                : intent.getStringExtra("firstName") + " " + intent.getStringExtra("lastName");
        ((TextView) root.findViewById(R.id.name)).setText(getString(R.string.CONNECT_WITH, name));
        cardsView = (ViewGroup) root.findViewById(R.id.cards);
        greeting = (EditText) root.findViewById(R.id.greeting);
        // The greeting is sent only in a new request's info, so it is hidden when accepting.
        greeting.setVisibility(isAccept() ? View.GONE : View.VISIBLE);
        root.findViewById(R.id.add_card_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditCardActivity.start(getActivity(), null);
            }
        });
        root.findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        // This prompt does not block the screen, which is why connect checks for a session again.
        if (SessionState.getInstance(getActivity()).getData() == null) {
            LoginPrompt.start(R.string.LOGIN_PROMPT_CONNECTIONS, getActivity());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cards reload on every resume, so a card made through the add-card button appears after
        // returning from EditCardActivity.
        showCards();
    }

    private boolean isAccept() {
        // Accepting is decided only by whether "guideId" is absent, whatever its value.
        // AttendeesFragment leaves it out for inbound connections.
        return !getActivity().getIntent().hasExtra("guideId");
    }

    private void showCards() {
        Context context = getActivity();
        // Boxes and map entries are cleared together, so connect never reads a box that is no
        // longer shown.
        cardsView.removeAllViews();
        choices.clear();
        // Takes the current user's cards, sorted by primary title, and skips those pending
        // deletion. The separate isNull clause is needed because in SQL a NULL Pending never
        // satisfies notEq.
        List<Card> cards = new GuidebookDatabase(context).newAppSession().getCardDao().queryBuilder()
                .where(CardDao.Properties.UserId.eq(String.valueOf(CurrentUserState.getUserId(context))))
                .whereOr(CardDao.Properties.Pending.isNull(), CardDao.Properties.Pending.notEq(CurrentUserCardsState.PENDING_DELETE))
                .orderAsc(CardDao.Properties.TitlePrimary).list();
        for (Card card : cards) {
            CheckBox box = new CheckBox(context);
            box.setText(CardsFragmentView.describe(card, context));
            // A lone card starts checked. With two or more cards, none start checked.
            box.setChecked(cards.size() == 1);
            cardsView.addView(box);
            choices.put(box, card);
        }
    }

    private void connect() {
        Context context = getActivity();
        // The earlier prompt may have been dismissed without signing in. Nothing is queued until
        // session data exists.
        if (SessionState.getInstance(context).getData() == null) {
            LoginPrompt.start(R.string.LOGIN_PROMPT_CONNECTIONS, getActivity());
            return;
        }
        List<Card> shared = new ArrayList<Card>();
        // HashMap iteration order is unspecified, so shared cards are gathered in no fixed order,
        // not in on-screen order.
        for (Map.Entry<CheckBox, Card> choice : choices.entrySet()) {
            if (choice.getKey().isChecked()) {
                shared.add(choice.getValue());
            }
        }
        if (shared.isEmpty()) {
            Toast.makeText(context, R.string.CHOOSE_A_CARD, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getActivity().getIntent();
        Connection connection = ConnectionState.getInstance(context).getConnection(intent.getStringExtra("userId"));
        // Accepting reuses the stored connection for "userId", and setting it to "active" turns
        // their inbound request into a connection.
        if (isAccept()) {
            connection.setState("active");
        } else {
            // A new request takes its id and names from the intent, with state "outbound". Its
            // request info is JSON such as {"guideId":12,"greeting":"Hi"}.
            connection = new Connection(intent.getStringExtra("userId"));
            connection.setFirstName(intent.getStringExtra("firstName"));
            connection.setLastName(intent.getStringExtra("lastName"));
            connection.setState("outbound");
            Map<String, Object> requestInfo = new HashMap<String, Object>();
            requestInfo.put("guideId", intent.getIntExtra("guideId", 0));
            requestInfo.put("greeting", greeting.getText().toString());
            connection.setRequestInfo(new Gson().toJson(requestInfo));
        }
        // Both modes stamp the time of this change.
        connection.setTimestamp(System.currentTimeMillis());
        CreateConnectionData data = new CreateConnectionData();
        data.setConnection(connection);
        data.setSharedCards(shared);
        RequestQueue.getInstance().queue(new CreateConnectionRequest(data,
                new ConnectionApiImpl(ApiUtil.newApi(context), SessionState.getInstance(context).getData()),
                new CreateConnectionPersistence(new GuidebookDatabase(context), ConnectionState.getInstance(context))));
        // The screen closes right after queueing and does not wait for the request to finish.
        getActivity().finish();
    }
}
