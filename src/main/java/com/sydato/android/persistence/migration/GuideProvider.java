package com.sydato.android.persistence.migration;

/**
 * A guide whose database can be opened by path.
 */
public interface GuideProvider {
    String getProductIdentifier();

    String getDatabasePath();
}
