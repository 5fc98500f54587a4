package com.sydato.android.model;

import java.io.Serializable;

/**
 * An entry of the guide store's catalog; entries travel between screens in intent extras.
 */
public interface BrowseItem extends Serializable {
}
