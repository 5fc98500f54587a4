package com.sydato.android.ui.view;

/**
 * The Twitter screen as its view sees it.
 */
public interface TwitterView {

    void showTweets(String filter);

    boolean isLoading();
}
