/*
 * Loads one page of Twitter statuses for a filter in the background and posts the outcome on the
 * default EventBus. A filter starting with "@" reads that user's timeline, and any other filter is
 * a search. Either way a Paging for the next page is built from the filter and the id to continue
 * below, with 0 meaning there is no further page.
 */
package com.sydato.android.network;

import android.os.AsyncTask;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.controller.TwitterClient;
import com.sydato.android.messaging.event.StatusesReceived;
import com.sydato.android.messaging.event.TwitterRequestFailed;

import java.util.List;

import de.greenrobot.event.EventBus;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

/**
 * One page of statuses for a filter: "@user" reads the user's timeline, anything else is a
 * search. Posts StatusesReceived, or TwitterRequestFailed.
 */
public class StatusRequest extends AsyncTask<Void, Void, StatusesReceived> {

    private static final int COUNT = 20;

    private final String filter;
    private final long maxId;

    StatusRequest(String filter, long maxId) {
        this.filter = filter;
        this.maxId = maxId;
    }

    public static StatusRequest getRequest(String search) {
        return new StatusRequest(search, 0);
    }

    @Override
    protected StatusesReceived doInBackground(Void... params) {
        Twitter twitter = TwitterClient.getTwitter(GuidebookApplication.INSTANCE);
        try {
            if (filter.startsWith("@")) {
                twitter4j.Paging paging = new twitter4j.Paging(1, COUNT);
                // A maxId of 0, as getRequest gives, asks for the newest statuses.
                if (maxId > 0) {
                    paging.setMaxId(maxId);
                }
                ResponseList<twitter4j.Status> statuses = twitter.getUserTimeline(filter.substring(1), paging);
                // A full page of 20 may have more behind it: if the last status has id 500, the
                // next page asks for ids up to 499, while a shorter page ends the timeline with 0.
                long next = statuses.size() == COUNT ? statuses.get(COUNT - 1).getId() - 1 : 0;
                return new StatusesReceived(filter, statuses, new Paging(filter, next));
            }
            Query query = new Query(filter).count(COUNT);
            if (maxId > 0) {
                query.setMaxId(maxId);
            }
            QueryResult result = twitter.search(query);
            List<twitter4j.Status> statuses = result.getTweets();
            long next = result.hasNext() ? result.nextQuery().getMaxId() : 0;
            return new StatusesReceived(filter, statuses, new Paging(filter, next));
        } catch (TwitterException e) {
            // A failure gives null, which onPostExecute turns into TwitterRequestFailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(StatusesReceived received) {
        EventBus.getDefault().post(received != null ? received : new TwitterRequestFailed());
    }
}
