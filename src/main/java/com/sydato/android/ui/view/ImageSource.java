package com.sydato.android.ui.view;

/**
 * An image that can be shown on a target of type T, such as the action bar.
 */
public interface ImageSource<T> {
}
