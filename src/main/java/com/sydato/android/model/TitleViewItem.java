/*
 * Pairs an action-bar image source with a title; both fields are final and set only in the
 * constructor.
 */
package com.sydato.android.model;

import com.actionbarsherlock.app.ActionBar;
import com.sydato.android.ui.view.ImageSource;

public class TitleViewItem {

    public final ImageSource<ActionBar> icon;
    public final String title;

    public TitleViewItem(ImageSource<ActionBar> icon, String title) {
        this.icon = icon;
        this.title = title;
    }

}
