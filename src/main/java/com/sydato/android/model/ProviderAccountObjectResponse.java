/*
 * The server's reply to AccountApi.changeCredentials, holding the provider account under data.
 */
package com.sydato.android.model;

import com.sydato.android.ProviderAccount;

public class ProviderAccountObjectResponse extends ServerResponseImpl {

    private ProviderAccount data;

    public ProviderAccount getData() {
        return data;
    }
}
