/*
 * Reads every card whose Pending column is set and queues a create, update or delete CardRequest
 * for it, chosen by that marker. Cards carrying any other marker are skipped.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.GuidebookDatabase;

import java.util.List;

/**
 * At start, queues again the card requests that were pending when the app last stopped.
 */
public class CardRequestRestorer {

    public static void restoreRequests(Context context) {
        CardDao dao = new GuidebookDatabase(context).newAppSession().getCardDao();
        List<Card> cards = dao.queryBuilder().where(CardDao.Properties.Pending.isNotNull()).list();
        for (Card card : cards) {
            String pending = card.getPending();
            if (CurrentUserCardsState.PENDING_CREATE.equals(pending)) {
                // The shared queue runs requests one at a time, so cards are sent in the order the
                // query returned them.
                RequestQueue.getInstance().queue(new CardRequest.Create(context, card));
            } else if (CurrentUserCardsState.PENDING_UPDATE.equals(pending)) {
                RequestQueue.getInstance().queue(new CardRequest.Update(context, card));
            } else if (CurrentUserCardsState.PENDING_DELETE.equals(pending)) {
                RequestQueue.getInstance().queue(new CardRequest.Delete(context, card));
            }
        }
    }
}
