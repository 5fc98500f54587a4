/*
 * Asks for a new password in a masked field. The request gets null as its fourth argument and the
 * typed value as its fifth, mirroring ChangeEmailFragment.
 */
package com.sydato.android.app.fragment;

import android.text.InputType;

import com.sydato.android.ProviderAccount;
import com.sydato.android.appcore.R;
import com.sydato.android.network.ChangeGuidebookCredentialsRequest;

public class ChangePasswordFragment extends ChangeCredentialsFragment {

    @Override
    protected int getHint() {
        return R.string.NEW_PASSWORD;
    }

    @Override
    protected int getInputType() {
        // The base class trims the value before makeRequest, so leading or trailing spaces never
        // become part of the new password.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }

    @Override
    protected ChangeGuidebookCredentialsRequest makeRequest(ProviderAccount account, String password, String value) {
        return new ChangeGuidebookCredentialsRequest(getActivity(), account, password, null, value);
    }
}
