package com.sydato.android.model;

import com.sydato.android.ProviderAccount;

/**
 * A sign-in's answer: the session token (gbst) and the provider account.
 */
public class SignInResponse extends ServerResponseImpl {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String gbst;
        private ProviderAccount account;

        public String getGbst() {
            return gbst;
        }

        public ProviderAccount getAccount() {
            return account;
        }
    }
}
