/*
 * Loads a bitmap through Picasso and sets it as the ActionBar icon. The action bar is held weakly,
 * so a load that finishes after the bar is gone does nothing.
 */
package com.sydato.android.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class ActionBarIconTarget implements Target {

    /**
     * Weak, so a pending Picasso request does not keep the ActionBar alive.
     */
    private final WeakReference<ActionBar> actionBarRef;


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        final ActionBar actionBar = actionBarRef.get();

        if (actionBar != null) {
            final Resources res = actionBar.getThemedContext().getResources();

            // BitmapDrawable takes its target density from the themed context's resources passed
            // here.
            final Drawable drawable = new BitmapDrawable(res, bitmap);
            actionBar.setIcon(drawable);
        }
    }


    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // Do nothing
    }


    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Do nothing
    }


    public ActionBarIconTarget(final ActionBar actionBar) {
        actionBarRef = new WeakReference<ActionBar>(actionBar);
    }

}
