/*
 * Changes the email and password of a linked provider account on the server. The object is both
 * the queued request and a SmartObservable whose Boolean data is true from construction until a
 * result arrives. On success it toasts and copies the server's uuid, name and URL into the local
 * account. It then stores that account and finishes the activity. On error it toasts the error's
 * message. In both cases it sets the data to false and drops all observers.
 */
package com.sydato.android.network;

import android.app.Activity;

import com.sydato.android.ProviderAccount;
import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.model.ProviderAccountObjectResponse;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

public class ChangeGuidebookCredentialsRequest extends SmartObservable<Boolean> implements Request<ProviderAccountObjectResponse, ErrorResponse> {

    private final AccountApi api;
    private final String gbst;
    private final TypedString newEmail;
    private final TypedString newPassword;
    private final TypedString bundle;
    private final TypedString providerName;
    private final Activity activity;
    private final TypedString credentials;
    private final ProviderAccount providerAccount;

    public ChangeGuidebookCredentialsRequest(Activity activity, ProviderAccount providerAccount, String oldPassword, String newEmail, String newPassword) {
        // Marks the request as in progress from the moment it is built.
        setData(true);
        this.activity = activity;
        this.gbst = SessionState.getInstance(activity).getData();
        this.providerAccount = providerAccount;

        this.bundle = new TypedString(activity.getPackageName());

        GuidebookCredentials guidebookCredentials = new GuidebookCredentials(providerAccount.getUuid(), oldPassword);
        // The old password travels with the account's uuid, encoded as a query string in a single
        // credentials field.
        this.credentials = new TypedString(guidebookCredentials.toQuery());
        this.providerName = new TypedString(this.providerAccount.getProvider());

        // Fields left null are sent as empty strings
        this.newEmail = (newEmail == null) ? new TypedString("") : new TypedString(newEmail);
        this.newPassword = (newPassword == null) ? new TypedString("") : new TypedString(newPassword);

        // The API client is built from the activity passed in, while the activity itself is kept
        // for toasts, persistence and finishing.
        this.api = ApiUtil.newApi(activity);
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Response<ProviderAccountObjectResponse, ErrorResponse> execute() {
        Response<ProviderAccountObjectResponse, ErrorResponse> response;
        try {
            // Every RetrofitError, network failures included, becomes an error response; this
            // request never asks to be retried.
            ProviderAccountObjectResponse resp = this.api.changeCredentials(this.gbst, this.providerName, this.bundle, this.credentials, this.newEmail, this.newPassword);
            response = Response.success(resp);
        } catch (RetrofitError re) {
            response = Response.error(ApiUtil.parseError(re));
        }

        return response;
    }

    @Override
    public void onSuccess(ProviderAccountObjectResponse data) {
        ToastUtil.showToastCenter(this.activity, R.string.SUCCESS);
        // The pending flag is cleared and all observers are removed, the same as in onError.
        setData(false);
        deleteObservers();

        ProviderAccount fromServer = data.getData();
        // Without account data in the response, the local account is left as it was, but the
        // activity still finishes.
        if (fromServer != null) {
            this.providerAccount.setUuid(fromServer.getUuid());
            this.providerAccount.setName(fromServer.getName());
            this.providerAccount.setUrl(fromServer.getUrl());

            new ProviderAccountsPersistence(this.activity).insertOrReplace(this.providerAccount);
        }

        this.activity.finish();
    }

    @Override
    public void onError(ErrorResponse error) {
        // The toast text comes from the string resource id carried by the error.
        ToastUtil.showToastCenter(this.activity, this.activity.getString(error.getStringId()));
        setData(false);
        deleteObservers();
    }
}
