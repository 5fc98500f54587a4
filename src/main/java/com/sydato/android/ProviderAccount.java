package com.sydato.android;

/**
 * An account the user signs in with: the provider ("guidebook" for email and password,
 * "facebook", "googleplus"), the account's id there (for guidebook, the email), its name and url.
 */
public class ProviderAccount {

    private String provider;
    private String uuid;
    private String name;
    private String url;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
