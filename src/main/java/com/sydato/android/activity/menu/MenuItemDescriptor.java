package com.sydato.android.activity.menu;

/**
 * An options menu item and what selecting it does.
 */
public interface MenuItemDescriptor {

    /**
     * A null item keeps the descriptor out of the menu.
     */
    MenuItem getMenuItem();

    void action();
}
