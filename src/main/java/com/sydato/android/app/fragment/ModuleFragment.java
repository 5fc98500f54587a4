package com.sydato.android.app.fragment;

/**
 * A guide module's main fragment, with the guide screens' Share, Search and sync menu.
 */
public abstract class ModuleFragment extends GuideFragment {
}
