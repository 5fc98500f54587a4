package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sydato.android.appcore.R;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Signing in and out, the profile, email and password, against the server stand-in on a free
 * localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() {
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void signsInWithEmailAndPasswordAfterAWrongOne() throws Exception {
        signIn("ada@example.org", "lovelace");
        String ada = CurrentUserState.getUserId(RuntimeEnvironment.getApplication());
        SessionState.getInstance(RuntimeEnvironment.getApplication()).setData(null);

        LoginActivity login = openLogin();
        type(login, "ada@example.org", "babbage");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.WRONG_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SessionState.getInstance(login).getData());

        type(login, "ada@example.org", "lovelace");
        await(login::isFinishing);
        assertEquals(ada, CurrentUserState.getUserId(login));
        assertEquals(ada, server.accounts.accountFor(SessionState.getInstance(login).getData()));
    }

    static LoginActivity openLogin() {
        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        shadowOf(myGuides).clickMenuItem(R.id.account);
        Intent intent = shadowOf(myGuides).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void signIn(String email, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, email, password);
        await(login::isFinishing);
    }

    private static void type(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
    }

    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
