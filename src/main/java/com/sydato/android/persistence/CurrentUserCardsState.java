package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.CardDao;

import java.util.Observable;

/**
 * The signed-in user's cards. A local change is written at once, marked with the request it still
 * needs (Card.pending); the request's outcome clears the mark. CardRequestRestorer queues the
 * marked cards again at start.
 */
public class CurrentUserCardsState extends Observable {

    public static final String PENDING_CREATE = "create";
    public static final String PENDING_UPDATE = "update";
    public static final String PENDING_DELETE = "delete";

    private static CurrentUserCardsState instance;

    private final Context context;

    private CurrentUserCardsState(Context context) {
        this.context = context;
    }

    public static synchronized CurrentUserCardsState getInstance(Context context) {
        if (instance == null) {
            instance = new CurrentUserCardsState(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The state of the given user's cards; the cards are kept by user id in one table, so each user
     * shares this one state.
     */
    public static CurrentUserCardsState getInstance(String userId, Context context) {
        return getInstance(context);
    }

    public void createCard(Card card) {
        save(card, PENDING_CREATE);
    }

    public void updateCard(Card card) {
        save(card, PENDING_UPDATE);
    }

    public void deleteCard(Card card) {
        save(card, PENDING_DELETE);
    }

    public void onCreateOrUpdateRequestSuccess(Card card) {
        save(card, null);
    }

    /**
     * A refused create is rolled back; a refused update keeps the local values.
     */
    public void onCreateOrUpdateRequestError(Card card) {
        if (PENDING_CREATE.equals(card.getPending())) {
            onDeleteRequestSuccess(card);
        } else {
            save(card, null);
        }
    }

    public void onDeleteRequestSuccess(Card card) {
        getDao().delete(card);
        changed();
    }

    private void save(Card card, String pending) {
        card.setPending(pending);
        getDao().insertOrReplace(card);
        changed();
    }

    private CardDao getDao() {
        return new GuidebookDatabase(context).newAppSession().getCardDao();
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
