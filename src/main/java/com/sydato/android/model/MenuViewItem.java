/*
 * Contract for an item that adds itself to an ActionBarSherlock menu.
 */
package com.sydato.android.model;

import com.actionbarsherlock.view.Menu;

public interface MenuViewItem {

    public void add(Menu menu);

}
