package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.DaoSession;
import com.sydato.android.model.UserProfileResponse;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;

import java.util.List;

public class AccountUtil {

    public static void setUserSignedOut(Context context) {
        SessionState.getInstance(context).setData(null);
    }

    /**
     * Takes the user's cards from the server's profile; cards with a request still pending keep
     * their local values.
     */
    public static void setUserProfile(final UserProfileResponse.Data profile, Context context) {
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        final CardDao dao = session.getCardDao();
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.queryBuilder().where(CardDao.Properties.UserId.eq(profile.getId()), CardDao.Properties.Pending.isNull())
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                List<Card> cards = profile.getCards();
                for (Card card : cards) {
                    Card local = dao.load(card.getId());
                    if (local == null || local.getPending() == null) {
                        card.setUserId(profile.getId());
                        dao.insertOrReplace(card);
                    }
                }
            }
        });
    }
}
