package com.sydato.android.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sydato.android.appcore.R;

/**
 * The two pages a user can read before agreeing: row 0 the terms, row 1 the privacy policy.
 */
public class TermsAdapter extends ArrayAdapter<String> {

    public TermsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new String[] {
                context.getString(R.string.TERMS_AND_CONDITIONS), context.getString(R.string.PRIVACY_POLICY)});
    }
}
