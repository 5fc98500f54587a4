/*
 * Contract for a screen listing public users: it takes a title resource, an adapter of users of
 * type T, and a listener for user events.
 */
package com.sydato.android.ui.view;

import com.sydato.android.controller.UserListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.ui.adapter.PublicUserAdapter;

public interface PublicUserListView<T extends PublicUser> {

    void setTitle(int res);

    void setAdapter(PublicUserAdapter<T> adapter);

    void setUserListener(UserListener<T> listener);
}
