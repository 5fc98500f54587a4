/*
 * Wraps PlusClient sign-in. start() either connects while a progress dialog shows or, when an
 * earlier failure was stored, launches that failure's resolution. onConnected dismisses the
 * dialog, forgets the failure and reports the account name; onConnectionFailed may start a
 * resolution and always stores the result. Resolutions are started with REQUEST_CODE_RESOLVE_ERR.
 * clear() drops the default account and reconnects.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.sydato.android.appcore.R;
import com.sydato.android.util.ToastUtil;

public class GooglePlusClient implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    public interface GooglePlusClientListener {
        void onConnected(String accountName);
    }

    public GooglePlusClient(Activity activity, GooglePlusClientListener listener) {
        this.activity = activity;
        this.listener = listener;
        mPlusClient =  new PlusClient.Builder(activity, this, this)
                .setScopes("https://www.googleapis.com/auth/plus.me")
                .build();
    }

    public void start() {
        // A new dialog is created on each start(), and the callbacks act on the latest one.
        mConnectionProgressDialog = new ProgressDialog(activity);
        mConnectionProgressDialog.setMessage(activity.getString(R.string.SIGNING_IN));

        // With no stored failure it connects directly; otherwise it retries through the stored
        // failure's resolution.
        if (mConnectionResult == null) {
            mPlusClient.connect();

            if (!mConnectionProgressDialog.isShowing()) {
                mConnectionProgressDialog.show();
            }
        } else {
            try {
                mConnectionResult.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);

            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be launched, the failure is forgotten and a plain
                // connect is tried.
                mConnectionResult = null;
                mPlusClient.connect();
            }
        }
    }

    public void connect() {
        mPlusClient.connect();
    }


    public void clear() {
        // Acts only while connected; disconnecting and then connecting again leaves the client
        // without a default account.
        if (mPlusClient.isConnected()) {
            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
            mPlusClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mConnectionProgressDialog.dismiss();
        // The connection works now, so the next start() connects instead of resolving an old failure.
        mConnectionResult = null;

        if (listener != null) {
            listener.onConnected(mPlusClient.getAccountName());
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is started only while a sign-in started from start() is still showing its
        // dialog; without one, that sign-in ends with its dialog dismissed. Otherwise the result is
        // only stored for later.
        if (mConnectionProgressDialog.isShowing()) {
            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(activity, REQUEST_CODE_RESOLVE_ERR);

                } catch (IntentSender.SendIntentException e) {
                    mPlusClient.connect();
                }
            } else {
                mConnectionProgressDialog.dismiss();
                ToastUtil.showToastCenter(activity, R.string.UNKNOWN_ERROR);
            }
        }

        // The result is stored even after a resolution starts, so the next start() launches a
        // resolution again instead of connecting.
        mConnectionResult = result;
    }

    private Activity activity;
    private GooglePlusClientListener listener;
    private ProgressDialog mConnectionProgressDialog;
    private PlusClient mPlusClient;
    private ConnectionResult mConnectionResult;

    /**
     * Request code passed with each resolution so its result can be recognised.
     */
    public static final int REQUEST_CODE_RESOLVE_ERR = 9000;
}
