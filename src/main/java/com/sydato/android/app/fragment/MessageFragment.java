/*
 * Builds a padded TextView inside a ScrollView in code, with no layout file, showing the body of
 * the message Message.fromBundle loads from the app database. If no message is found, the text
 * stays empty.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydato.android.Message;
import com.sydato.android.persistence.GuidebookDatabase;

/**
 * The text of the message its arguments name (as Message.fromBundle reads them).
 */
public class MessageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Message message = Message.fromBundle(getArguments(), new GuidebookDatabase(getActivity()).newAppSession().getMessageDao());
        TextView text = new TextView(getActivity());
        // 16 dp in pixels; at density 2 this is 32 px. There is no top padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, 0, padding, padding);
        if (message != null) {
            text.setText(message.getBody());
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(text);
        return scroll;
    }
}
