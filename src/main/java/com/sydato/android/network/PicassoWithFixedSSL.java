package com.sydato.android.network;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso, loading store and guide images over the platform's own HTTP(S) stack.
 */
public class PicassoWithFixedSSL {

    public static Picasso with(Context context) {
        return Picasso.with(context.getApplicationContext());
    }
}
