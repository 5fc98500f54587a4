/*
 * Base for fragments whose CardsFragmentView observes the current user's card state: a subclass
 * assigns view and then calls finishSetUp, which captures the application context and registers
 * view as an observer. The instance is retained across configuration changes, the observer is
 * removed in onDestroyView, and each onResume asks the view to refresh.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.CardsFragmentView;

public abstract class CardsFragment extends Fragment {

    protected Context appContext;
    protected CardsFragmentView view;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopObservingCards();
    }

    @Override
    public void onResume() {
        super.onResume();
        view.refresh();
    }

    protected void finishSetUp() {
        // Must run after view is assigned, since observeCards registers it and stopObservingCards
        // later needs appContext.
        appContext = getActivity().getApplicationContext();
        observeCards();
    }

    protected void observeCards() {
        CurrentUserCardsState.getInstance(CurrentUserState.getUserId(appContext), appContext).addObserver(view);
    }

    protected void stopObservingCards() {
        CurrentUserCardsState.getInstance(CurrentUserState.getUserId(appContext), appContext).deleteObserver(view);
    }

    public CardsFragment() {
        setRetainInstance(true);
    }

}
