package com.sydato.android.network;

/**
 * One synchronous call to the account server.
 */
public abstract class ApiRequest<T> {

    protected abstract T executeRequest(AccountApi accountApi);
}
