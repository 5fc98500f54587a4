package com.sydato.android.model;

import com.sydato.android.appcore.R;

/**
 * What can be done with another attendee.
 */
public enum Action {
    CONNECT(R.string.CONNECT),
    VIEW_PROFILE(R.string.VIEW_PROFILE);

    private final int name;

    Action(int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }
}
