package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.SignInRequest;
import com.sydato.android.util.ToastUtil;

/**
 * Sign in with email and password.
 */
public class LoginFragment extends SherlockFragment implements SignInRequest.Listener {

    public static final String PROVIDER_GUIDEBOOK = "guidebook";

    private EditText email;
    private EditText password;
    private View signIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        email = (EditText) root.findViewById(R.id.email);
        password = (EditText) root.findViewById(R.id.password);
        signIn = root.findViewById(R.id.sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn.setEnabled(false);
                GuidebookCredentials credentials = new GuidebookCredentials(email.getText().toString().trim(), password.getText().toString());
                RequestQueue.getInstance().queue(new SignInRequest(getActivity(), PROVIDER_GUIDEBOOK, credentials, LoginFragment.this));
            }
        });
        return root;
    }

    @Override
    public void onSignedIn() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSignInFailed(int stringRes) {
        signIn.setEnabled(true);
        if (getActivity() != null) {
            ToastUtil.showToastCenter(getActivity(), stringRes);
        }
    }
}
