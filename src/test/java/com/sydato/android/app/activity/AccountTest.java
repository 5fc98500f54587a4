/*
 * Drives the account screens end to end against a StoreServer that each test starts on a port the
 * OS picks, with ApiUtil's base URL pointed at it. Screens opened through open() are kept in the
 * static OPEN map, so close() or stopServer() can take them through pause, stop and destroy.
 * signIn(), openLogin() and openAccount() reach the screens through the account item of
 * MyGuidesActivity's menu. Network answers arrive later, so checks wait with StoreTest.await on
 * toasts, finishing screens or stored state. Server-side results are read from server.accounts or
 * by fetching the uploaded avatar.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.sydato.android.CurrentUser;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.DeleteMyProfileRequest;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Signing in and out, the profile, email and password, against the server stand-in on a free
 * localhost port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Maps each open screen to its controller. It is static because the helpers are static;
     * close() removes entries, and stopServer() closes whatever is left.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> OPEN = new HashMap<>();

    private StoreServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, read back through getPort(); both paths are
        // relative to the working directory.
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
    }

    @After
    public void stopServer() {
        // The keys are copied first because close() removes entries while the loop runs; iterating
        // OPEN directly would throw ConcurrentModificationException.
        for (Activity screen : new ArrayList<Activity>(OPEN.keySet())) {
            close(screen);
        }
        // Cleared so that a later test starts with no base URL left over from this server.
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void signsInWithEmailAndPasswordAfterAWrongOne() throws Exception {
        // This first sign-in sets up the account and records its user id, which the later correct
        // sign-in must give again.
        signIn("ada@example.org", "lovelace");
        String ada = CurrentUserState.getUserId(RuntimeEnvironment.getApplication());
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());

        LoginActivity login = openLogin();
        type(login, "ada@example.org", "babbage");
        // A wrong password shows a toast, keeps the screen open and stores no session token.
        StoreTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.WRONG_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(SessionState.getInstance(login).getData());

        type(login, "ada@example.org", "lovelace");
        StoreTest.await(login::isFinishing);
        StoreTest.await(() -> ada.equals(CurrentUserState.getUserId(login)));
        // The server maps the newly stored session token to that same account.
        assertEquals(ada, server.accounts.accountFor(SessionState.getInstance(login).getData()));
    }

    @Test
    public void signsInWithFacebookAndGooglePlus() throws Exception {
        // A second sign-in with the facebookButton must return the same user id.
        String facebookUser = signInWith(R.id.facebookButton);
        assertEquals(facebookUser, server.accounts.accountFor(SessionState.getInstance(RuntimeEnvironment.getApplication()).getData()));
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        assertEquals(facebookUser, signInWith(R.id.facebookButton));
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());

        // Puts a com.google account into the shadow AccountManager so the googlePlusButton sign-in
        // has one to use. The result must be a different user, with the account name as the
        // googleplus uuid.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ada@gmail.com", "com.google"));
        assertFalse(facebookUser.equals(signInWith(R.id.googlePlusButton)));
        assertEquals("ada@gmail.com", new ProviderAccountsPersistence(RuntimeEnvironment.getApplication()).get("googleplus").getUuid());
    }

    /**
     * Taps one provider button, waits for the login screen to finish, closes it and returns the
     * user id once it is stored.
     */
    private static String signInWith(int button) throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(button).performClick();
        StoreTest.await(login::isFinishing);
        close(login);
        // After close() the login screen serves only as the Context for CurrentUserState.
        StoreTest.await(() -> CurrentUserState.getUserId(login) != null);
        return CurrentUserState.getUserId(login);
    }

    @Test
    public void editsTheProfileWithAnAvatarAfterAnEmptyName() throws Exception {
        signIn("grace@example.org", "hopper");
        EditProfileActivity profile = openAccount(EditProfileActivity.class);
        // Saving with empty names shows NAME_REQUIRED and keeps the screen open.
        shadowOf(profile).clickMenuItem(R.id.save);
        assertEquals(profile.getString(R.string.NAME_REQUIRED), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        ((EditText) profile.findViewById(R.id.first_name)).setText("Grace");
        ((EditText) profile.findViewById(R.id.last_name)).setText("Hopper");
        profile.findViewById(R.id.radioButtonFemale).performClick();
        profile.findViewById(R.id.avatar_selector).performClick();
        // Picking an avatar starts a GET_CONTENT request and disables the avatar until it
        // completes.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertFalse(profile.findViewById(R.id.avatar).isEnabled());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The pick result starts a crop request whose output extra names the file; the test writes
        // three bytes there and answers OK, which re-enables the avatar.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        // Files.write does not create parent directories, so they are made here.
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(profile.findViewById(R.id.avatar).isEnabled());

        shadowOf(profile).clickMenuItem(R.id.save);
        // Save finishes at once with the names stored locally; the avatar URL changes only after
        // the upload, and a localhost prefix marks that it has.
        assertTrue(profile.isFinishing());
        assertEquals("Grace", CurrentUserState.getInstance(profile).getData().getFirstName());
        StoreTest.await(() -> CurrentUserState.getInstance(profile).getData().getAvatarUrl().startsWith("http://localhost"));
        CurrentUser user = CurrentUserState.getInstance(profile).getData();
        assertEquals("Hopper", user.getLastName());
        assertEquals("female", user.getGender());
        URLConnection avatar = new URL(user.getAvatarUrl()).openConnection();
        // The server returns exactly the three bytes written, so the upload made the full round
        // trip.
        assertArrayEquals(new byte[]{1, 2, 3}, avatar.getInputStream().readAllBytes());
    }

    @Test
    public void signsOutAndDeletesTheProfile() throws Exception {
        signIn("grace@example.org", "hopper");
        EditProfileActivity profile = openAccount(EditProfileActivity.class);
        shadowOf(profile).clickMenuItem(R.id.sign_out);
        assertTrue(profile.isFinishing());
        // Signing out clears both the session token and the current user.
        assertNull(SessionState.getInstance(profile).getData());
        assertNull(CurrentUserState.getInstance(profile).getData());
        // openAccount checks the started class, so this asserts that the account item now leads to
        // the login screen.
        openLogin();

        signIn("grace@example.org", "hopper");
        // The token is kept so the test can check afterwards that the server has forgotten it.
        String gbst = SessionState.getInstance(profile).getData();
        EditProfileActivity again = openAccount(EditProfileActivity.class);
        shadowOf(again).clickMenuItem(R.id.delete_profile);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StoreTest.await(again::isFinishing);
        // The profile screen reports RESULT_DELETE to whatever started it.
        assertEquals(DeleteMyProfileRequest.RESULT_DELETE, shadowOf(again).getResultCode());
        assertNull(SessionState.getInstance(profile).getData());
        assertNull(server.accounts.accountFor(gbst));
    }

    @Test
    public void changesEmailAndPasswordWithTheCurrentPassword() throws Exception {
        // The first account exists only so that its email is already taken when the second account
        // tries to use it.
        signIn("ada@example.org", "lovelace");
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        signIn("grace@example.org", "hopper");
        // A taken email gives ALREADY_IN_USE and a wrong current password gives NOT_AUTHORIZED;
        // only the third attempt succeeds and updates the stored guidebook uuid.
        change(ChangeEmailActivity.class, R.id.change_email, "ada@example.org", "hopper");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ALREADY_IN_USE), ShadowToast.getTextOfLatestToast());
        change(ChangeEmailActivity.class, R.id.change_email, "grace@navy.mil", "wrong");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NOT_AUTHORIZED), ShadowToast.getTextOfLatestToast());
        ChangeEmailActivity email = change(ChangeEmailActivity.class, R.id.change_email, "grace@navy.mil", "hopper");
        StoreTest.await(email::isFinishing);
        assertEquals("grace@navy.mil", new ProviderAccountsPersistence(email).get("guidebook").getUuid());
        ChangePasswordActivity password = change(ChangePasswordActivity.class, R.id.change_password, "cobol", "hopper");
        StoreTest.await(password::isFinishing);

        AccountUtil.setUserSignedOut(email);
        // This sign-in works only if both the new email and the new password reached the server.
        signIn("grace@navy.mil", "cobol");
    }

    @Test
    public void resetsAPasswordUpToTheLimit() throws Exception {
        signIn("ada@example.org", "lovelace");
        AccountUtil.setUserSignedOut(RuntimeEnvironment.getApplication());
        LoginActivity login = openLogin();
        // An unknown email gives ACCOUNT_DOES_NOT_EXIST. Three resets for a known one are sent,
        // and the fourth reaches the limit.
        reset(login, "nobody@example.org", R.string.ACCOUNT_DOES_NOT_EXIST);
        for (int i = 0; i < 3; i++) {
            reset(login, "ada@example.org", R.string.PASSWORD_RESET_SENT);
        }
        reset(login, "ada@example.org", R.string.PASSWORD_RESET_LIMIT_REACHED);
        server.stop();
        // With the server stopped, the request fails and the connection error is shown.
        reset(login, "ada@example.org", R.string.ERROR_CHECK_CONNECTION);
    }

    @Test
    public void checksInToTheGuideAfterSigningIn() throws Exception {
        GuideHomeActivity home = openGuideHome();
        Button checkin = (Button) home.getSupportActionBar().getCustomView().findViewById(R.id.attendButton);
        assertEquals(home.getString(R.string.CHECKIN), checkin.getText().toString());
        checkin.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Checking in while signed out confirms through the dialog and then opens the login
        // screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        signIn("ada@example.org", "lovelace");
        // The sign-in makes the button fetch the attendance; the user taps once it is shown.
        StoreTest.await(() -> CurrentUserAttendingEvents.getInstance(home).getData().has("1024"));
        checkin.performClick();
        // The button shows CHECKING_IN at once and CHECKEDIN only after the server answers.
        assertEquals(home.getString(R.string.CHECKING_IN), checkin.getText().toString());
        StoreTest.await(() -> checkin.getText().toString().equals(home.getString(R.string.CHECKEDIN)));
        File attendees = new File(home.getFilesDir(), "attendees_1024.json");
        StoreTest.await(attendees::exists);
        // The attendees file saved for guide 1024 must list the current user's id.
        assertTrue(new String(Files.readAllBytes(attendees.toPath())).contains("\"id\":\"" + CurrentUserState.getUserId(home) + "\""));

        // Signed in again, the guide opened then asks the server, which kept the attendance.
        AccountUtil.setUserSignedOut(home);
        // Signing out clears the attendance kept on the device.
        assertFalse(CurrentUserAttendingEvents.getInstance(home).getAttendance(1024));
        close(home);
        signIn("ada@example.org", "lovelace");
        GuideHomeActivity again = openGuideHome();
        Button button = (Button) again.getSupportActionBar().getCustomView().findViewById(R.id.attendButton);
        // The reopened guide shows CHECKEDIN only after asking the server, which kept the
        // check-in.
        StoreTest.await(() -> button.getText().toString().equals(again.getString(R.string.CHECKEDIN)));

        button.performClick();
        // A second tap checks out: CHECKING_OUT, then back to CHECKIN.
        assertEquals(again.getString(R.string.CHECKING_OUT), button.getText().toString());
        StoreTest.await(() -> button.getText().toString().equals(again.getString(R.string.CHECKIN)));
        assertFalse(CurrentUserAttendingEvents.getInstance(again).getAttendance(1024));
    }

    @Test
    public void aNotAuthorizedAnswerSignsTheUserOut() throws Exception {
        signIn("ada@example.org", "lovelace");
        // Replaces the token with one the server does not know, so the next authorised request is
        // refused.
        SessionState.getInstance(RuntimeEnvironment.getApplication()).setData("expired");
        GuideHomeActivity home = openGuideHome();
        home.getSupportActionBar().getCustomView().findViewById(R.id.attendButton).performClick();
        // A not-authorised answer clears the session and the current user and shows
        // NOT_AUTHORIZED_SIGN_OUT.
        StoreTest.await(() -> SessionState.getInstance(home).getData() == null);
        assertEquals(home.getString(R.string.NOT_AUTHORIZED_SIGN_OUT), ShadowToast.getTextOfLatestToast());
        assertNull(CurrentUserState.getInstance(home).getData());
    }

    private static GuideHomeActivity openGuideHome() {
        Context context = RuntimeEnvironment.getApplication();
        // Makes sure the guide bundle exists, creating it from assets if needed, before its screen
        // opens.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        return open(GuideHomeActivity.class, UriLauncher.getIntent("gb://guide/1024", context));
    }

    private static void reset(LoginActivity login, String email, int message) throws Exception {
        // Clearing the toast first makes the wait below see this request's toast, not an earlier
        // one.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        login.findViewById(R.id.reset_password).performClick();
        StoreTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the profile, taps the menu item and checks which screen it starts. It then builds that
     * screen itself, outside OPEN, fills in value and password, submits, and returns once any
     * toast appears so the caller can check it or wait further.
     */
    private static <T extends Activity> T change(Class<T> screen, int item, String value, String password) throws Exception {
        EditProfileActivity profile = openAccount(EditProfileActivity.class);
        shadowOf(profile).clickMenuItem(item);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built outside open(), so stopServer() never closes it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.value)).setText(value);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Cleared for the same reason as in reset().
        ShadowToast.reset();
        activity.findViewById(R.id.submit).performClick();
        StoreTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /**
     * Which screen the account item starts depends on the sign-in state: LoginActivity when signed
     * out, EditProfileActivity when signed in. The assertion fails if it differs. The
     * MyGuidesActivity itself is not added to OPEN.
     */
    static <T extends Activity> T openAccount(Class<T> screen) {
        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        shadowOf(myGuides).clickMenuItem(R.id.account);
        Intent intent = shadowOf(myGuides).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /**
     * Starts a screen that close (or the end of the test) takes down again.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Keyed by the activity instance, so close() can find the controller from the screen
        // alone.
        OPEN.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Takes a screen through pause and destroy, as the system does once it finishes (the
     * Facebook stand-in then stops telling it of sign-ins).
     */
    static void close(Activity screen) {
        // Works only for screens opened through open(), and only once for each, since remove()
        // drops the entry.
        OPEN.remove(screen).pause().stop().destroy();
    }

    static LoginActivity openLogin() {
        return openAccount(LoginActivity.class);
    }

    static void signIn(String email, String password) throws Exception {
        LoginActivity login = openLogin();
        type(login, email, password);
        // The login screen finishing is the sign of an accepted sign-in.
        StoreTest.await(login::isFinishing);
        close(login);
        // The profile is loaded after the sign-in.
        StoreTest.await(() -> CurrentUserState.getUserId(login) != null);
    }

    /**
     * Fills in both fields and taps sign_in without waiting; each caller waits on its own
     * condition.
     */
    private static void type(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
    }

}
