/*
 * Manages the user's Twitter session through twitter4j pointed at the app's own server. getTwitter
 * builds a client from resource keys and any stored token. login runs the OAuth exchange on an
 * AsyncTask and stores the resulting token and secret, and logout clears them. Results are
 * announced on the default EventBus rather than returned, so screens react to TwitterLoggedIn,
 * TwitterLoginFailed and TwitterLoggedOut.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.sydato.android.appcore.R;
import com.sydato.android.messaging.event.TwitterLoggedIn;
import com.sydato.android.messaging.event.TwitterLoggedOut;
import com.sydato.android.messaging.event.TwitterLoginFailed;
import com.sydato.android.network.ApiUtil;

import de.greenrobot.event.EventBus;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The user's Twitter account: its access token, kept in the "twitter" preferences, and a client
 * for Twitter's API at R.string.twitter_api on the app's server.
 */
public class TwitterClient {

    private static final String PREFS = "twitter";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SECRET = "secret";

    public static boolean isSignedIn(Context context) {
        // Checks only for a stored token; the server is not asked whether it is still valid.
        return getPreferences(context).contains(KEY_TOKEN);
    }

    /**
     * Signs in through OAuth, in the background; posts TwitterLoggedIn or TwitterLoginFailed.
     * No approval page is shown: the request token itself is sent as the verifier.
     */
    public static void login(final Context context) {
        new AsyncTask<Void, Void, AccessToken>() {
            @Override
            protected AccessToken doInBackground(Void... params) {
                try {
                    // Built before a token is stored, so the access token settings are null here
                    // and only the consumer key and secret sign these requests.
                    Twitter twitter = getTwitter(context);
                    RequestToken requestToken = twitter.getOAuthRequestToken();
                    return twitter.getOAuthAccessToken(requestToken, requestToken.getToken());
                } catch (TwitterException e) {
                    // Any TwitterException becomes a null token, which onPostExecute turns into
                    // TwitterLoginFailed; the cause is not passed on.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(AccessToken token) {
                // onPostExecute runs on the main thread, so the events are posted from there.
                if (token == null) {
                    EventBus.getDefault().post(new TwitterLoginFailed());
                } else {
                    // Token and secret are written together with a synchronous commit before
                    // TwitterLoggedIn is posted, so a subscriber that calls getTwitter sees them.
                    getPreferences(context).edit()
                            .putString(KEY_TOKEN, token.getToken())
                            .putString(KEY_SECRET, token.getTokenSecret())
                            .commit();
                    EventBus.getDefault().post(new TwitterLoggedIn());
                }
            }
        }.execute();
    }

    public static void logout(Activity activity) {
        // Clearing the whole file removes both keys, after which isSignedIn returns false.
        getPreferences(activity).edit().clear().commit();
        EventBus.getDefault().post(new TwitterLoggedOut());
    }

    /**
     * A client with the user's access token, when signed in.
     */
    public static Twitter getTwitter(Context context) {
        // Every OAuth and REST URL below is built on this base, e.g. the REST root is the base
        // URL, then twitter_api, then 1.1/.
        String api = ApiUtil.getBaseUrl(context) + context.getString(R.string.twitter_api);
        SharedPreferences preferences = getPreferences(context);
        ConfigurationBuilder configuration = new ConfigurationBuilder()
                .setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
                .setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
                .setOAuthAccessToken(preferences.getString(KEY_TOKEN, null))
                .setOAuthAccessTokenSecret(preferences.getString(KEY_SECRET, null))
                .setRestBaseURL(api + "1.1/")
                .setOAuthRequestTokenURL(api + "oauth/request_token")
                .setOAuthAuthorizationURL(api + "oauth/authorize")
                .setOAuthAuthenticationURL(api + "oauth/authenticate")
                .setOAuthAccessTokenURL(api + "oauth/access_token");
        // A new client is built on each call, so a token saved by login takes effect the next time
        // this is called.
        return new TwitterFactory(configuration.build()).getInstance();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
