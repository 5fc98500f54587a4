/*
 * Builds the card list with CardsFragmentView and then calls finishSetUp, which comes after the
 * view field is set, and returns its root.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.ui.view.CardsFragmentView;

public class MyCardsFragment extends CardsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new CardsFragmentView(inflater, container);
        finishSetUp();
        return view.getView();
    }
}
