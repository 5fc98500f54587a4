/*
 * Runs the guide's Twitter screen against a local StoreServer whose Twitter feed is seeded with 22
 * hashtag tweets and one tweet from another account. The tests check sign-in, loading 20 tweets
 * per page, the filter spinner and how it is remembered, posting, signing out, and the error
 * toast. Each test opens the screen through openFromGuideHome, which records the controller so
 * stopServer can tear it down. ApiUtil's base URL points at the server's port for the life of a
 * test and is cleared afterwards. Tests that need a signed-in user call signIn before opening the
 * screen, and StoreTest.await polls until each asynchronous result shows.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.sydato.android.app.activity.StoreTest;
import com.sydato.android.app.activity.GuideHomeActivityTest;
import com.sydato.android.app.activity.PostTweetActivity;
import com.sydato.android.app.activity.ReviewTweetActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.network.ApiUtil;
import com.sydato.server.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * The guide's Twitter module against the server stand-in's Twitter API.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterFragmentTest {

    /**
     * A fresh server for each test, built with port 0; its port is read back through getPort
     * rather than fixed.
     */
    private StoreServer server;
    /**
     * Every controller opened during a test, kept so the teardown can pause, stop and destroy each
     * one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

    @Before
    public void startServer() throws Exception {
        server = new StoreServer(0, new File("target/generated-assets/bundles"), new File("src/main/guides/categories.properties"));
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        // Posts Talk 1 through Talk 22, one per visitor account, all with the hashtag. The list
        // shows them newest first, so the first page of 20 runs from Talk 22 down to Talk 3, and
        // the second page holds Talk 2 and Talk 1.
        for (int i = 1; i <= 22; i++) {
            server.twitter.post("visitor" + i, "Talk " + i + " at #SydatoSummit");
        }
        // The only tweet without the hashtag; filter index 2 shows just this one.
        server.twitter.post("sydatohq", "Keynote in the Main Hall");
    }

    @After
    public void stopServer() {
        // Destroyed screens leave the event bus.
        for (ActivityController<?> screen : screens) {
            // Steps through the lifecycle in order, so each screen's own pause, stop and destroy
            // code runs.
            screen.pause().stop().destroy();
        }
        // Cleared before the server stops, so no later test reuses a URL whose port is closed.
        ApiUtil.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void signingInShowsTheTagsStatusesPageByPageAndOpensOne() throws Exception {
        // Opened without signIn, so the login view starts out visible and the list stays empty
        // until it is clicked.
        TwitterActivity twitter = openFromGuideHome();
        View login = twitter.findViewById(R.id.login);
        assertEquals(View.VISIBLE, login.getVisibility());

        login.performClick();
        ListView list = (ListView) twitter.findViewById(R.id.list);
        StoreTest.await(() -> list.getCount() == 20);
        assertTrue(TwitterClient.isSignedIn(twitter));
        assertEquals(View.GONE, login.getVisibility());
        // Newest first: Talk 22, the last one posted, sits at position 0.
        assertEquals("Talk 22 at #SydatoSummit", ((Status) list.getItemAtPosition(0)).getText());

        // Reaching the end of the list loads the next page.
        list.setSelection(19);
        // 22 is the first page of 20 plus the 2 remaining tweets.
        StoreTest.await(() -> list.getCount() == 22);
        assertEquals("Talk 1 at #SydatoSummit", ((Status) list.getItemAtPosition(21)).getText());

        // Newest-first positions 0, 1 and 2 hold Talk 22, 21 and 20, so this click opens
        // visitor20's tweet.
        shadowOf(list).performItemClick(2);
        Intent intent = shadowOf(twitter).getNextStartedActivity();
        assertEquals(ReviewTweetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1024", intent.getStringExtra("guideId"));
        // Robolectric only records the started intent, so the review screen is built by hand from
        // it.
        ReviewTweetActivity review = Robolectric.buildActivity(ReviewTweetActivity.class, intent).setup().get();
        assertEquals("visitor20 @visitor20", text(review, R.id.user));
        assertEquals("Talk 20 at #SydatoSummit", text(review, R.id.text));
    }

    @Test
    public void theFilterIsRememberedPerGuideAndMayShowNone() throws Exception {
        // Signed in beforehand, so the list loads as soon as the screen opens, with no click on
        // login.
        signIn();
        TwitterActivity twitter = openFromGuideHome();
        IcsSpinner spinner = (IcsSpinner) twitter.findViewById(R.id.spinner);
        // Three filters: index 0 shows the hashtag feed, index 2 shows only the keynote tweet, and
        // index 1 shows nothing for this seeded data.
        assertEquals(3, spinner.getCount());
        ListView list = (ListView) twitter.findViewById(R.id.list);
        StoreTest.await(() -> list.getCount() == 20);

        select(spinner, 2);
        StoreTest.await(() -> list.getCount() == 1);
        assertEquals("Keynote in the Main Hall", ((Status) list.getItemAtPosition(0)).getText());

        select(spinner, 1);
        // An empty result shows the empty view, which is awaited before the count is checked.
        StoreTest.await(() -> twitter.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());

        // The guide's screen opens again on the filter chosen last.
        TwitterActivity again = openFromGuideHome();
        // A second screen for the same guide starts on filter 1, the last one chosen, so it shows
        // the empty view as well.
        ListView shown = (ListView) again.findViewById(R.id.list);
        StoreTest.await(() -> again.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(1, ((IcsSpinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(0, shown.getCount());
    }

    @Test
    public void aPostedTweetShowsUnderItsFilterAndSigningOutAsksToSignIn() throws Exception {
        signIn();
        TwitterActivity twitter = openFromGuideHome();
        ListView list = (ListView) twitter.findViewById(R.id.list);
        StoreTest.await(() -> list.getCount() == 20);

        shadowOf(twitter).clickMenuItem(R.id.post_tweet);
        Intent intent = shadowOf(twitter).getNextStartedActivity();
        assertEquals(PostTweetActivity.class.getName(), intent.getComponent().getClassName());
        PostTweetActivity post = Robolectric.buildActivity(PostTweetActivity.class, intent).setup().get();
        TextView text = (TextView) post.findViewById(R.id.tweet_text);
        // The post screen starts with the hashtag and a trailing space, so the appended words
        // follow it directly.
        assertEquals("#sydatosummit ", text.getText().toString());
        text.append("See you at the harbour");
        post.findViewById(R.id.post).performClick();
        // The post screen finishes itself once the post has been sent.
        StoreTest.await(post::isFinishing);

        IcsSpinner spinner = (IcsSpinner) twitter.findViewById(R.id.spinner);
        // Switching to filter 2 and back makes filter 0 reload. Filter 2 still has one item, and
        // filter 0 has the new post on top of a 20-item page.
        select(spinner, 2);
        StoreTest.await(() -> list.getCount() == 1);
        select(spinner, 0);
        StoreTest.await(() -> list.getCount() == 20 && "#sydatosummit See you at the harbour".equals(((Status) list.getItemAtPosition(0)).getText()));

        shadowOf(twitter).clickMenuItem(R.id.logout);
        // Runs the main-thread work posted by sign-out before the signed-in state and the login
        // view are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TwitterClient.isSignedIn(twitter));
        assertEquals(View.VISIBLE, twitter.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        signIn();
        // Stopped before the screen opens, so the first page request cannot connect.
        server.stop();
        TwitterActivity twitter = openFromGuideHome();
        StoreTest.await(() -> RuntimeEnvironment.getApplication().getString(R.string.COULD_NOT_CONNECT_TO_TWITTER)
                .equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the loading view is hidden again, not left spinning.
        assertEquals(View.GONE, twitter.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextTry() throws Exception {
        signIn();
        TwitterActivity twitter = openFromGuideHome();
        ListView list = (ListView) twitter.findViewById(R.id.list);
        StoreTest.await(() -> list.getCount() == 20);

        // Requests go to an address where the test expects the next-page load to fail and show a
        // toast.
        ApiUtil.setBaseUrl("http://localhost:1");
        list.setSelection(19);
        StoreTest.await(() -> ShadowToast.shownToastCount() > 0);
        ApiUtil.setBaseUrl("http://localhost:" + server.getPort());
        // Scrolls back up and down again to reach the list's end a second time. A count of 22
        // shows the failed page is requested again rather than skipped.
        list.setSelection(0);
        list.setSelection(19);
        StoreTest.await(() -> list.getCount() == 22);
    }

    private TwitterActivity openFromGuideHome() {
        // The intent comes from GuideHomeActivityTest.openModule, as if the Twitter module were
        // tapped on the guide home.
        ActivityController<TwitterActivity> screen = Robolectric.buildActivity(TwitterActivity.class, GuideHomeActivityTest.openModule("Twitter")).setup();
        screens.add(screen);
        // Runs work posted to the main looper during setup before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private void signIn() throws Exception {
        TwitterClient.login(RuntimeEnvironment.getApplication());
        // Login completes asynchronously, so the sign-in state is polled until it is true.
        StoreTest.await(() -> TwitterClient.isSignedIn(RuntimeEnvironment.getApplication()));
    }

    private static void select(IcsSpinner spinner, int position) {
        spinner.setSelection(position);
        // AdapterView delivers selection changes through layout, so a layout request and an idle
        // main looper are needed before the screen reacts to the new filter.
        spinner.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
