/*
 * Three ways of signing in all end in a SignInRequest queued with a provider name. Email and
 * password are sent directly from the sign-in button. Facebook credentials come back through
 * onCredentialsReceived, and the Google+ account comes back through onConnected. The request
 * reports back through onSignedIn, which finishes the activity, or through onSignInFailed, which
 * re-enables the button and shows the error. The Facebook helper is kept in step with the
 * fragment's resume and pause. Reset password sends the email typed in the field.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.FacebookProvider;
import com.sydato.android.controller.GooglePlusClient;
import com.sydato.android.model.AccessTokenCredentials;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.ResetPasswordRequest;
import com.sydato.android.network.SignInRequest;
import com.sydato.android.ui.view.Provider;
import com.sydato.android.util.ToastUtil;

/**
 * Sign in with email and password, Facebook or Google+; a forgotten password is reset by email.
 */
public class LoginFragment extends SherlockFragment implements SignInRequest.Listener, ResetPasswordRequest.Listener,
        Provider.ProviderListener, GooglePlusClient.GooglePlusClientListener {

    /**
     * Provider names sent with the sign-in request for email login and Google+; Facebook sends its
     * own provider.getProvider() value.
     */
    public static final String PROVIDER_GUIDEBOOK = "guidebook";
    public static final String PROVIDER_GOOGLE_PLUS = "googleplus";

    private EditText email;
    private EditText password;
    private View signIn;
    private FacebookProvider facebook;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        email = (EditText) root.findViewById(R.id.email);
        password = (EditText) root.findViewById(R.id.password);
        signIn = root.findViewById(R.id.sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to stop repeat submits while the request is pending; onSignInFailed
                // enables it again, and success finishes the activity. The Facebook and Google+
                // paths do not disable it.
                signIn.setEnabled(false);
                // The email is trimmed but the password is not, so spaces in a password are kept.
                GuidebookCredentials credentials = new GuidebookCredentials(email.getText().toString().trim(), password.getText().toString());
                RequestQueue.getInstance().queue(new SignInRequest(getActivity(), PROVIDER_GUIDEBOOK, credentials, LoginFragment.this));
            }
        });
        // Created here, so it already exists by the time onResume and onPause forward to its
        // lifecycle helper.
        facebook = new FacebookProvider(this);
        Button facebookButton = (Button) root.findViewById(facebook.getButtonId());
        facebookButton.setText(facebook.getTitle());
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebook.getCredentials(LoginFragment.this);
            }
        });
        final GooglePlusClient googlePlus = new GooglePlusClient(getActivity(), this);
        root.findViewById(R.id.googlePlusButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googlePlus.start();
            }
        });
        root.findViewById(R.id.reset_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent even when the field is empty; the result comes back through onResetSuccess
                // or onResetFailed.
                RequestQueue.getInstance().queue(new ResetPasswordRequest(getActivity(), email.getText().toString().trim(), LoginFragment.this));
            }
        });
        return root;
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        RequestQueue.getInstance().queue(new SignInRequest(getActivity(), provider.getProvider(), credentials, this));
    }

    /**
     * A cancelled provider login needs nothing undone, since only the email path disables the
     * button.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(ErrorResponse.TYPE type, String message) {
        // Only a null error type shows the unknown-error text; every non-null type shows the
        // connection message.
        toast(type == null ? R.string.UNKNOWN_ERROR : R.string.ERROR_CHECK_CONNECTION);
    }

    /**
     * Google+ hands the account it connected; the account server takes its name as the token.
     */
    @Override
    public void onConnected(String accountName) {
        RequestQueue.getInstance().queue(new SignInRequest(getActivity(), PROVIDER_GOOGLE_PLUS, new AccessTokenCredentials(accountName), this));
    }

    @Override
    public void onResetSuccess() {
        toast(R.string.PASSWORD_RESET_SENT);
    }

    @Override
    public void onResetFailed(int stringRes) {
        toast(stringRes);
    }

    @Override
    public void onResume() {
        super.onResume();
        facebook.getUiLifecycleHelper().onResume();
    }

    @Override
    public void onPause() {
        // The helper pauses before super.onPause, the reverse of onResume, where it resumes after
        // super.
        facebook.getUiLifecycleHelper().onPause();
        super.onPause();
    }

    @Override
    public void onSignedIn() {
        // The request can finish after the fragment has been detached, when getActivity returns
        // null.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onSignInFailed(int stringRes) {
        // Lets the user try again after a failure.
        signIn.setEnabled(true);
        toast(stringRes);
    }

    private void toast(int stringRes) {
        // Skipped when detached, because there is no context to show the toast in.
        if (getActivity() != null) {
            ToastUtil.showToastCenter(getActivity(), stringRes);
        }
    }
}
