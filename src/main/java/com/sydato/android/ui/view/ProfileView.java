/*
 * Base for profile screens. The constructor finds the name fields and the avatar and cover image
 * views in the given layout. showUser fills both names and then passes the user's gender to
 * setGender, which each subclass implements for its own gender control. showUser does not fill the
 * avatar and cover views.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.CurrentUser;
import com.sydato.android.appcore.R;

/**
 * A user's profile on screen: names, gender, avatar and cover.
 */
public abstract class ProfileView {

    protected final Context context;
    protected final EditText firstNameView;
    protected final EditText lastNameView;
    protected final ImageView avatarView;
    protected final ImageView coverView;

    public ProfileView(View v) {
        context = v.getContext();
        firstNameView = (EditText) v.findViewById(R.id.first_name);
        lastNameView = (EditText) v.findViewById(R.id.last_name);
        avatarView = (ImageView) v.findViewById(R.id.avatar);
        coverView = (ImageView) v.findViewById(R.id.cover);
    }

    public abstract void setGender(String gender);

    protected void showUser(CurrentUser user) {
        firstNameView.setText(user.getFirstName());
        lastNameView.setText(user.getLastName());
        // This is called after the names are set, with the gender string as CurrentUser returns
        // it.
        setGender(user.getGender());
    }
}
