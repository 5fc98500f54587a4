package com.sydato.android.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydato.android.app.fragment.LoginFragment;
import com.sydato.android.appcore.R;

/**
 * The sign-in screen; it closes once the user is signed in.
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.SIGN_IN));
    }

    @Override
    protected Fragment makeFragment() {
        return new LoginFragment();
    }
}
