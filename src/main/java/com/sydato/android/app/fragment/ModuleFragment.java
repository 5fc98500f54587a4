package com.sydato.android.app.fragment;

/**
 * A fragment that shows a guide module's content; the guide's menu items (share, search, sync)
 * come first and the module adds its own after them.
 */
public class ModuleFragment extends GuideFragment {
}
