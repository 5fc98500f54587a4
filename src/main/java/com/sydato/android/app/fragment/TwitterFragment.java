/*
 * Shows a Twitter status list for a hashtag or username picked from a spinner, and reacts to
 * EventBus events delivered on the main thread. The spinner entries come from the comma-separated
 * "hash" and "username" arguments. Picking one saves its index in per-guide SharedPreferences and
 * starts a fresh StatusRequest through getResults. statusRequestTask doubles as the loading flag:
 * it is set when a request starts and cleared by a matching StatusesReceived or by
 * TwitterRequestFailed, and LoadMore asks the stored Paging for the next page only while it is
 * null. Login and logout events switch between the login prompt and results and add or remove the
 * menu items.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.activity.PostTweetActivity;
import com.sydato.android.app.activity.ReviewTweetActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.LoadMore;
import com.sydato.android.messaging.event.ShowStatus;
import com.sydato.android.messaging.event.StatusesReceived;
import com.sydato.android.messaging.event.TwitterLoggedIn;
import com.sydato.android.messaging.event.TwitterLoggedOut;
import com.sydato.android.messaging.event.TwitterLoginFailed;
import com.sydato.android.messaging.event.TwitterRequestFailed;
import com.sydato.android.network.Paging;
import com.sydato.android.network.StatusRequest;
import com.sydato.android.ui.view.HeaderSpinner;
import com.sydato.android.ui.view.TwitterFragmentView;
import com.sydato.android.ui.view.TwitterView;

import de.greenrobot.event.EventBus;

public class TwitterFragment extends SpinnerFragment<TwitterFragment.Item> implements TwitterView {

    /**
     * Loading means only that statusRequestTask is non-null, so every path that ends a request
     * must null it.
     */
    public boolean isLoading() {
        return statusRequestTask != null;
    }

    public void onEventMainThread(StatusesReceived statusesReceived) {
        // A reply for another filter, such as one for a request made before the user switched
        // spinner entries, is dropped and leaves the loading state as it is.
        if (statusesReceived.matches(currentFilter)) {
            // The reply's paging replaces the stored one, so the next LoadMore continues after
            // this page.
            paging = statusesReceived.paging;
            view.addStatuses(statusesReceived.statuses);
            statusRequestTask = null;
        }
    }

    public void onEventMainThread(TwitterRequestFailed event) {
        // As with a result, clearing the task ends the loading state, so LoadMore can try again.
        statusRequestTask = null;
        view.hideLoading();
        Toast.makeText(getActivity(), R.string.COULD_NOT_CONNECT_TO_TWITTER, Toast.LENGTH_LONG).show();
    }

    public void onEventMainThread(LoadMore loadMore) {
        // While a request is outstanding this is ignored, so repeated LoadMore events cannot start
        // duplicate page requests; the next page's task is stored, which puts the fragment back
        // into the loading state.
        if (!isLoading() && paging.hasNext()) {
            statusRequestTask = paging.next();
        }
    }

    public void onEventMainThread(TwitterLoginFailed twitterLoginFailed) {
        view.showLogin();
    }

    /**
     * After login, the current filter is reloaded and the items that need a signed-in user appear.
     */
    public void onEventMainThread(TwitterLoggedIn twitterLoggedIn) {
        getResults(currentFilter);
        addPostTweetToMenu();
        addLogoutToMenu();
    }

    public void onEventMainThread(TwitterLoggedOut twitterLoggedOut) {
        view.showLogin();
        menu.removeItem(R.id.post_tweet);
        menu.removeItem(R.id.logout);
    }

    public void onEventMainThread(final ShowStatus showStatus) {
        // Only the resumed instance opens the review screen, since onPause clears this flag and a
        // paused instance that is still registered would otherwise also start it.
        if (isThisFragmentActive) {
            final Intent intent = new Intent(getActivity(), ReviewTweetActivity.class);
            intent.putExtra("guideId", Integer.toString(getGuide().getGuideId()));
            intent.putExtra("inspect_tweet", 0);
            intent.putExtra("status", showStatus.status);
            startActivity(intent);
        }
    }

    @Override
    public void showTweets(String filter) {
        // Clearing paging stops a LoadMore from paging through the previous filter's results
        // before the new reply arrives.
        currentFilter = filter;
        paging = null;
        if (TwitterClient.isSignedIn(getActivity())) {
            getResults(filter);
        } else {
            view.showLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_twitter, container, false);
        this.view = new TwitterFragmentView(view);
        // The preference file is named per guide, e.g. guide 42 gives "TWITTER42", so each guide
        // remembers its own selected filter index.
        preferences = getActivity().getSharedPreferences("TWITTER" + getGuide().getGuideId(), Context.MODE_PRIVATE);
        populateSpinner(getArguments(), view);
        // Registration comes after view and preferences exist, because the event handlers use
        // both.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes away keeps events from reaching a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the saved spinner index, which is 0, the first entry, when none was saved.
        setSelection(getCurrentFilter());
        isThisFragmentActive = true;
    }

    @Override
    public void onPause() {
        isThisFragmentActive = false;
        super.onPause();
    }

    @Override
    public void onItemClicked(Item item) {
        // The filter text is shown first, and then its spinner index is saved for the next
        // onResume.
        showTweets(item.getName());
        setCurrentFilter(item.getIndex());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept because the login and logout handlers add and remove items later, so
        // they depend on this having run first.
        this.menu = menu;
        if (TwitterClient.isSignedIn(getActivity())) {
            addPostTweetToMenu();
            addLogoutToMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.logout) {
            TwitterClient.logout(getActivity());
        } else if (itemId == R.id.post_tweet) {
            postTweet();
        }

        // Both handled items still fall through to super, which supplies the return value.
        return super.onOptionsItemSelected(item);
    }

    private void addLogoutToMenu() {
        // Order 200 places logout after the post item, which has order 0.
        menu.add(0, R.id.logout, 200, R.string.TWITTER_LOGOUT)
         .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    private void addPostTweetToMenu() {
        menu.add(0, R.id.post_tweet, 0, R.string.TWITTER_POST)
          .setIcon(R.drawable.ic_action_post)
          .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    private void postTweet() {
        if (TwitterClient.isSignedIn(getActivity())) {
            final Intent i = new Intent(getActivity(), PostTweetActivity.class);
            // currentFilter is passed with its "#" or "@" prefix, as the spinner shows it.
            i.putExtra("hashtag", currentFilter);
            startActivity(i);
        } else {
            // When the user is not signed in, posting starts a login instead of opening the post
            // screen.
            TwitterClient.login(getActivity().getApplicationContext());
        }
    }

    private int getCurrentFilter() {
        return preferences.getInt(TWITTER_FILTER, 0);
    }

    private void setCurrentFilter(int currentFilter) {
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(TWITTER_FILTER, currentFilter);
        // commit writes synchronously before returning.
        edit.commit();
    }

    private void getResults(final String search) {
        // The previous request is cancelled and the list is cleared before the new request becomes
        // the loading task.
        cancelLoading();
        view.showLoading();
        view.clearStatuses();
        statusRequestTask = StatusRequest.getRequest(search);
        statusRequestTask.execute();
    }

    private void cancelLoading() {
        if (statusRequestTask != null) {
            statusRequestTask.cancel(true);
        }
    }

    private void populateSpinner(Bundle arguments, View view) {
        initSpinner(view);

        if (arguments != null) {
            int i = 0;
            if (arguments.containsKey("hash")) {
                final String hash = arguments.getString("hash");

                for (String term : hash.split(",")) {
                    if (!TextUtils.isEmpty(term)) {
                        addItem(new Item("#" + term, i));
                        i++;
                    }
                }
            }

            if (arguments.containsKey("username")) {
                final String username = arguments.getString("username");

                for (String term : username.split(",")) {
                    if (!TextUtils.isEmpty(term)) {
                        addItem(new Item("@" + term, i));
                        i++;
                    }
                }
            }
        }
    }

    private static final String TWITTER_FILTER = "TWITTER_FILTER";
    private TwitterFragmentView view;
    private Menu menu;
    private SharedPreferences preferences;
    private String currentFilter;

    private StatusRequest statusRequestTask = null;
    private Paging paging = null;
    /**
     * Stays true until the first onPause.
     */
    private boolean isThisFragmentActive = true;

    /**
     * name is the filter text shown in the spinner, and index is its position saved to
     * preferences.
     */
    public static class Item implements HeaderSpinner.Item {
        private final String name;
        private final int index;

        public Item(String name, int index) {
            this.name = name;
            this.index = index;
        }

        @Override
        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }
}
