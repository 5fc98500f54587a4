/*
 * Exercises the My cards screens against a local StoreServer. The test signs in, opens My cards
 * from the profile menu and checks the tutorial dialog and the empty label. It then adds a card
 * whose e-mail is first rejected and then accepted, edits the card's title and deletes it. Each
 * step is checked in the local card table through myCards, in the profile JSON fetched from the
 * server through profile, and in the list adapter. The open helper is also used by
 * ConnectionsTest; profile reads the static server, so it works only between startServer and
 * stopServer.
 */
package com.sydato.android.app.activity;

import static com.sydato.android.app.activity.StoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.Card;
import com.sydato.android.CardDao;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.persistence.GuidebookDatabase;
import com.sydato.android.persistence.SessionState;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * My cards, from the profile's menu, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /**
     * Static so that profile() can reach it; it is replaced before each test.
     */
    private static StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void addsEditsAndDeletesACardAfterAnInvalidEmail() throws Exception {
        AccountTest.signIn("ada@example.org", "lovelace");
        EditProfileActivity profile = AccountTest.openAccount(EditProfileActivity.class);
        // A new account opening My cards first sees the tutorial dialog, and the list shows the
        // NO_CARDS empty text.
        MyCardsActivity cards = open(profile, R.id.my_cards, MyCardsActivity.class);
        assertEquals(cards.getString(R.string.CARD_TUTORIAL),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(cards.getString(R.string.NO_CARDS), ((TextView) cards.findViewById(R.id.empty)).getText().toString());

        EditCardActivity edit = open(cards, R.id.add_card, EditCardActivity.class);
        assertEquals(edit.getString(R.string.NEW_CARD), edit.getSupportActionBar().getTitle());
        ((EditText) edit.findViewById(R.id.title)).setText("Analyst");
        ((EditText) edit.findViewById(R.id.company)).setText("Engines Ltd");
        edit.findViewById(R.id.add_field).performClick();
        // Add field starts AddCardFieldActivity for a result; the recorded intent is reused below
        // to deliver the picked field back.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        AddCardFieldActivity fields = Robolectric.buildActivity(AddCardFieldActivity.class, pick.intent).setup().get();
        ListView list = (ListView) fields.findViewById(android.R.id.list);
        // Finds the Email entry by its label rather than by a fixed position in the list.
        int email = 0;
        while (!fields.getString(R.string.EMAIL).equals(list.getAdapter().getItem(email))) {
            email++;
        }
        shadowOf(list).performItemClick(email);
        // Hands the picked field back as the result, which adds an e-mail row as the first child
        // of the fields container.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(fields).getResultIntent());
        // Child 1 of the first field row is its text input, so this depends on the row's layout.
        EditText address = (EditText) ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.fields)).getChildAt(0)).getChildAt(1);
        address.setText("ada at engines");
        shadowOf(edit).clickMenuItem(R.id.save_button);
        // With an invalid address the save keeps the screen open and toasts INVALID_FIELD with the
        // field label and the value typed.
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.INVALID_FIELD, edit.getString(R.string.EMAIL), "ada at engines"),
                ShadowToast.getTextOfLatestToast());
        address.setText("ada@engines.example");
        shadowOf(edit).clickMenuItem(R.id.save_button);
        assertTrue(edit.isFinishing());
        // Waits until the server's profile shows the title and the local card has no pending
        // change, which means the create has been answered.
        await(() -> profile().contains("Analyst") && myCards().get(0).getPending() == null);
        assertTrue(profile().contains("ada@engines.example"));
        assertEquals(1, list(cards).getAdapter().getCount());

        shadowOf(list(cards)).performItemClick(0);
        // Tapping the row opens EditCardActivity for that card, titled EDIT_CARD instead of
        // NEW_CARD.
        edit = Robolectric.buildActivity(EditCardActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        assertEquals(edit.getString(R.string.EDIT_CARD), edit.getSupportActionBar().getTitle());
        ((EditText) edit.findViewById(R.id.title)).setText("Chief analyst");
        shadowOf(edit).clickMenuItem(R.id.save_button);
        await(() -> profile().contains("Chief analyst") && myCards().get(0).getPending() == null);

        shadowOf(list(cards)).performItemClick(0);
        EditCardActivity delete = Robolectric.buildActivity(EditCardActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        shadowOf(delete).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(delete::isFinishing);
        // The check is case-sensitive and matches the last title, "Chief analyst", so it proves
        // the card is gone from the server.
        await(() -> myCards().isEmpty() && !profile().contains("analyst"));
        assertEquals(0, list(cards).getAdapter().getCount());
    }

    /**
     * Clicks the given menu item on from, asserts that the started intent targets screen, and
     * returns that activity after setup; for example, open(profile, R.id.my_cards,
     * MyCardsActivity.class).
     */
    static <T extends Activity> T open(Activity from, int item, Class<T> screen) {
        shadowOf(from).clickMenuItem(item);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Cards in the local database whose user id is the signed-in account's.
     */
    static List<Card> myCards() {
        return new GuidebookDatabase(RuntimeEnvironment.getApplication()).newAppSession().getCardDao().queryBuilder()
                .where(CardDao.Properties.UserId.eq(com.sydato.android.persistence.CurrentUserState.getUserId(RuntimeEnvironment.getApplication()))).list();
    }

    /**
     * Profile JSON as the server returns it for the currently signed-in session token.
     */
    static String profile() throws Exception {
        String gbst = SessionState.getInstance(RuntimeEnvironment.getApplication()).getData();
        return new String(new URL("http://localhost:" + server.getPort() + "/account/profile/?gbst=" + gbst).openStream().readAllBytes(), "UTF-8");
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }
}
