/*
 * Callback that a view uses to report a tap on a user of type T.
 */
package com.sydato.android.controller;

import com.sydato.android.model.PublicUser;

public interface UserListener<T extends PublicUser> {

    void onUserClicked(T user);
}
