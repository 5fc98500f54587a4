/*
 * Subclasses supply the hint, the input type and the request built from the account, the current
 * password and the new value. This base wires the form. On Submit it builds the request, applies
 * the request's busy flag, observes it and queues it on RequestQueue. The request's updates arrive
 * through update, which keeps Submit off while it is busy.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydato.android.ProviderAccount;
import com.sydato.android.appcore.R;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.ChangeGuidebookCredentialsRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ProviderAccountsPersistence;

/**
 * A form that changes one of the email account's credentials (the new value), confirmed with the
 * current password; Submit is off while the change is sent.
 */
public abstract class ChangeCredentialsFragment extends SherlockFragment implements SmartObserver<Boolean> {

    /**
     * Held as a field because update, called by the observed request, must reach it.
     */
    private View submit;

    protected abstract int getHint();

    protected abstract int getInputType();

    protected abstract ChangeGuidebookCredentialsRequest makeRequest(ProviderAccount account, String password, String value);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_change_credentials, container, false);
        final EditText value = (EditText) root.findViewById(R.id.value);
        final EditText password = (EditText) root.findViewById(R.id.password);
        value.setHint(getHint());
        value.setInputType(getInputType());
        submit = root.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is looked up when Submit is pressed. The new value is trimmed, but
                // the password is sent exactly as typed.
                ProviderAccount account = new ProviderAccountsPersistence(getActivity()).get(LoginFragment.PROVIDER_GUIDEBOOK);
                ChangeGuidebookCredentialsRequest request = makeRequest(account, password.getText().toString(), value.getText().toString().trim());
                // The request's busy flag is applied before observing and queueing, so Submit
                // already reflects it when the request starts.
                update(request.getData());
                request.addObserver(ChangeCredentialsFragment.this);
                RequestQueue.getInstance().queue(request);
            }
        });
        return root;
    }

    @Override
    public void update(Boolean busy) {
        // A busy value of true disables Submit, and false enables it again.
        submit.setEnabled(!busy);
    }
}
