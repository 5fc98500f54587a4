package com.sydato.android.activity.menu;

/**
 * What MenuItems puts into an options menu.
 */
public class MenuItem {

    public int itemId;
    public int titleRes;
    /**
     * 0 means no icon.
     */
    public int iconRes;
    public int showAsAction;
    public boolean enabled = true;
}
