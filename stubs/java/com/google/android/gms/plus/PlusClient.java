// Stand-in for Google Play Services' PlusClient (com.google.android.gms.plus), a sign-in service
// not rebuilt here. Connecting signs in with the device's first Google account (AccountManager,
// type com.google); with none, the connection fails with SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient {

    public static class Builder {
        private final Context context;
        private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener failedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /**
         * The scopes are ignored here, while the library requests them from the user at sign-in.
         */
        public Builder setScopes(String... scopes) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }

    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accountName;

    private PlusClient(Builder builder) {
        this.builder = builder;
    }

    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Account[] accounts = AccountManager.get(builder.context).getAccountsByType("com.google");
                if (accounts.length == 0) {
                    builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                } else {
                    accountName = accounts[0].name;
                    builder.callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        accountName = null;
        builder.callbacks.onDisconnected();
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /**
     * The stand-in keeps no default account: each connect takes the device's first one.
     */
    public void clearDefaultAccount() {
    }

    public String getAccountName() {
        return accountName;
    }
}
