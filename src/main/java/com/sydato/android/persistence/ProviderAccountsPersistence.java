package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sydato.android.ProviderAccount;

/**
 * The signed-in user's provider accounts, one per provider, kept in preferences.
 */
public class ProviderAccountsPersistence {

    private static final String PREFERENCES = "provider_accounts";

    private final SharedPreferences preferences;

    public ProviderAccountsPersistence(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void insertOrReplace(ProviderAccount account) {
        preferences.edit().putString(account.getProvider(), new Gson().toJson(account)).commit();
    }

    /**
     * The account for the provider, or null if the user has none.
     */
    public ProviderAccount get(String provider) {
        String json = preferences.getString(provider, null);
        return json == null ? null : new Gson().fromJson(json, ProviderAccount.class);
    }

    public void deleteAll() {
        preferences.edit().clear().commit();
    }
}
