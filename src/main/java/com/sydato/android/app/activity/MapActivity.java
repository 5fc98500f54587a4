/*
 * Hosts a MapContainerFragment as this activity's only fragment, copies the launch extras onto it,
 * and sets the action bar to show an up arrow and a title. The title comes from the guide's menu
 * item whose purpose is "Maps".
 */
package com.sydato.android.app.activity;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.sydato.android.app.fragment.MapContainerFragment;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.guide.GuideMenuItemDao;
import com.sydato.android.util.Util;

public class MapActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        Fragment fragment = new MapContainerFragment();
        Util.transferExtras(this, fragment);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getModuleName());

        return fragment;
    }

    private String getModuleName() {
        GuideMenuItemDao dao = getGuide().getDatabase(this).getSession().getGuideMenuItemDao();

        GuideMenuItem menuItem = dao.queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq("Maps"))
                .unique();

        // When no menu item has that purpose, the launching intent's "title" extra is used
        // instead, and that extra may itself be null.
        return menuItem == null ? getIntent().getStringExtra("title") : menuItem.getName();
    }
}
