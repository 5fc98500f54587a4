package com.sydato.android.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;

/**
 * A sign-in provider: its name, its button on the sign-in screen, and the credentials it gets
 * from the user.
 */
public interface Provider {

    interface ProviderListener {
        void onCredentialsReceived(Provider provider, Credentials credentials);

        void onCancelled();

        void onError(ErrorResponse.TYPE type, String message);
    }

    String getTitle();

    /**
     * The provider's name for the account server.
     */
    String getProvider();

    int getButtonId();

    void setIcon(ImageView iconView);

    void getCredentials(ProviderListener listener);

    String getDescriptionString(Context context);
}
