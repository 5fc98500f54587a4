/*
 * Keeps the signed-in user's state. Sign-in stores the session token and provider account and
 * queues a profile request. Sign-out wipes everything tied to the user. A profile response
 * replaces the stored user and merges the server's cards into the local table. The avatar and
 * cover helpers load, through Picasso, a just-picked file, else the stored user's URL, else a
 * placeholder.
 */
package com.sydato.android.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.ConnectionDao;
import com.sydato.android.CurrentUser;
import com.sydato.android.DaoSession;
import com.sydato.android.ProviderAccount;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.SignInResponse;
import com.sydato.android.model.UserProfileResponse;
import com.sydato.android.network.GetMyProfileRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;

import java.io.File;
import java.util.List;

public class AccountUtil {

    /**
     * Keeps what a sign-in answered, the session token and the provider account, and loads the
     * user's profile with the token.
     */
    public static void setUserSignedIn(SignInResponse.Data data, Context context) {
        SessionState.getInstance(context).setData(data.getGbst());
        new ProviderAccountsPersistence(context).insertOrReplace(data.getAccount());
        RequestQueue.getInstance().queue(new GetMyProfileRequest(context));
    }

    /**
     * Clears session and user state, provider accounts, attended events, the to-do store and both
     * of its sync marks. It then empties the card, connection and event-connection tables of a new
     * app session, and last sets the stored connection count to 0.
     */
    public static void setUserSignedOut(Context context) {
        SessionState.getInstance(context).setData(null);
        CurrentUserState.getInstance(context).setData(null);
        new ProviderAccountsPersistence(context).deleteAll();
        CurrentUserAttendingEvents.getInstance(context).clear();
        TodoUtil.clearTodoDb(context);
        TodoUtil.clearLastSyncedUp(context);
        TodoUtil.clearLastSyncedDown(context);
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        session.getCardDao().deleteAll();
        session.getConnectionDao().deleteAll();
        session.getEventConnectionDao().deleteAll();
        ConnectionState.getInstance(context).update(0);
    }

    /**
     * Shows the avatar: the file just picked, else the user's avatar, else a placeholder for the
     * gender.
     */
    public static void setAvatar(Context context, ImageView view, File file, String gender) {
        // The match is exact and case-sensitive: "male" and "female" get their own placeholders,
        // and anything else, null included, gets the neutral one.
        int placeholder = "male".equals(gender) ? R.drawable.ic_avatar_male
                : "female".equals(gender) ? R.drawable.ic_avatar_female : R.drawable.ic_avatar;
        CurrentUser user = CurrentUserState.getInstance(context).getData();
        // With no stored user the URL is null, so show falls back to the placeholder unless a file
        // was given.
        show(context, view, file, user == null ? null : user.getAvatarUrl(), placeholder);
    }

    /**
     * Shows the cover: the file just picked, else the user's cover, else a placeholder.
     */
    public static void setCover(Context context, ImageView view, File file) {
        CurrentUser user = CurrentUserState.getInstance(context).getData();
        show(context, view, file, user == null ? null : user.getCoverUrl(), R.drawable.cover_placeholder);
    }

    /**
     * Tries the file first, then the URL, then the placeholder; Picasso also shows the placeholder
     * while a file or URL is loading.
     */
    private static void show(Context context, ImageView view, File file, String url, int placeholder) {
        if (file != null) {
            Picasso.with(context).load(file).placeholder(placeholder).into(view);
        } else if (url != null) {
            Picasso.with(context).load(url).placeholder(placeholder).into(view);
        } else {
            view.setImageResource(placeholder);
        }
    }

    /**
     * A profile needs a first and a last name; a missing one is told in a toast.
     */
    public static boolean validateName(Context context, String firstName, String lastName) {
        // Names are trimmed before the emptiness check, so a null, empty or blank name fails; e.g.
        // "  " trims to "" and shows the toast.
        if (TextUtils.isEmpty(firstName == null ? null : firstName.trim()) || TextUtils.isEmpty(lastName == null ? null : lastName.trim())) {
            ToastUtil.showToastCenter(context, R.string.NAME_REQUIRED);
            return false;
        }
        return true;
    }

    /**
     * Takes the user and the user's cards from the server's profile; cards with a request still
     * pending keep their local values.
     */
    public static void setUserProfile(final UserProfileResponse.Data profile, Context context) {
        CurrentUserState.getInstance(context).setData(profile.toCurrentUser());
        DaoSession session = new GuidebookDatabase(context).newAppSession();
        final CardDao dao = session.getCardDao();
        // The delete and the re-inserts run in one transaction, so the card table is never seen
        // half rebuilt.
        session.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.queryBuilder().where(CardDao.Properties.UserId.eq(profile.getId()), CardDao.Properties.Pending.isNull())
                        .buildDelete().executeDeleteWithoutDetachingEntities();
                List<Card> cards = profile.getCards();
                for (Card card : cards) {
                    Card local = dao.load(card.getId());
                    // A server card is written only when there is no local copy or the local copy
                    // has no pending request. E.g. a new card is inserted under the profile's user
                    // id, while a card edited locally and still pending keeps its local values.
                    if (local == null || local.getPending() == null) {
                        card.setUserId(profile.getId());
                        dao.insertOrReplace(card);
                    }
                }
            }
        });
    }

    /**
     * Offers the email address the user signed in with while typing one.
     */
    public static void attachEmailAutoCompleter(AutoCompleteTextView view) {
        ProviderAccount account = new ProviderAccountsPersistence(view.getContext()).get("guidebook");
        if (account != null) {
            // The only suggestion is the uuid of the stored "guidebook" provider account, offered
            // after one typed character; without that account the view gets no adapter.
            view.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_dropdown_item_1line,
                    new String[] {account.getUuid()}));
            view.setThreshold(1);
        }
    }

    public static long getInboundConnectionCount(ConnectionDao dao) {
        // Counts the rows in the database without loading them.
        return dao.queryBuilder().where(ConnectionDao.Properties.State.eq("inbound")).count();
    }
}
