package com.sydato.android.app.fragment;

import android.view.View;

import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.HeaderSpinner;

/**
 * A guide screen whose header spinner (R.id.spinner_container with R.id.spinner) chooses what it
 * shows; a chosen item comes to onItemClicked.
 */
public abstract class SpinnerFragment<V extends HeaderSpinner.Item> extends GuideFragment implements HeaderSpinner.Listener<V> {

    private HeaderSpinner<V> spinner;

    protected void initSpinner(View root) {
        spinner = new HeaderSpinner<V>(root.findViewById(R.id.spinner_container));
        spinner.setListener(this);
    }

    void addItem(V item) {
        spinner.addItem(item);
    }

    void setSelection(int position) {
        spinner.setSelection(position);
    }
}
