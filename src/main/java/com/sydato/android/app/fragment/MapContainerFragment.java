package com.sydato.android.app.fragment;

import android.support.v4.app.Fragment;

/**
 * The guide's interactive maps.
 */
public class MapContainerFragment extends Fragment {
}
