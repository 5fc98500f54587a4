/*
 * Builds the connections view over the cards layout; the only way to obtain one is create, which
 * inflates the layout and wraps its root.
 */
package com.sydato.android.app.activity.guide.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.app.fragment.AttendingConnectionsFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.ConnectionsFragmentView;

/**
 * The connections attending a session, shown as the connections list shows them.
 */
public class AttendingConnectionsFragmentView extends ConnectionsFragmentView {

    public static AttendingConnectionsFragmentView create(AttendingConnectionsFragment fragment, LayoutInflater inflater,
                                                          ViewGroup container) {
        // attachToRoot is false: the inflated root is returned, and the fragment attaches it to
        // container itself.
        return new AttendingConnectionsFragmentView(inflater.inflate(R.layout.fragment_cards, container, false));
    }

    private AttendingConnectionsFragmentView(View root) {
        super(root);
    }
}
