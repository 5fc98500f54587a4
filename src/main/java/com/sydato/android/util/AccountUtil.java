package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.DaoSession;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.SignInResponse;
import com.sydato.android.model.UserProfileResponse;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;

import java.util.List;

public class AccountUtil {

    /**
     * Keeps what a sign-in answered: the provider account, the profile, then the session token.
     */
    public static void setUserSignedIn(SignInResponse.Data data, Context context) {
        new ProviderAccountsPersistence(context).insertOrReplace(data.getAccount());
        setUserProfile(data.getProfile(), context);
        SessionState.getInstance(context).setData(data.getGbst());
    }

    public static void setUserSignedOut(Context context) {
        new ProviderAccountsPersistence(context).deleteAll();
        CurrentUserAttendingEvents.getInstance(context).clear();
        CurrentUserState.getInstance(context).setData(null);
        SessionState.getInstance(context).setData(null);
        TodoUtil.clearTodoDb(context);
        TodoUtil.clearLastSyncedUp(context);
        TodoUtil.clearLstSyncedDown(context);
    }

    /**
     * Takes the user and the user's cards from the server's profile; cards with a request still
     * pending keep their local values.
     */
    public static void setUserProfile(final UserProfileResponse.Data profile, Context context) {
        CurrentUserState.getInstance(context).setData(profile.toCurrentUser());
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
