/*
 * Applies a theme chosen by the guide summary's product identifier. It is applied to the activity
 * after creation and to every view inflated through either onCreateView overload. When
 * mGuideSummary is null, the empty string is used as the key.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.controller.theme.Theme;

@Deprecated
public class ModularGuideActivity extends ModularActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.apply(this, mGuideSummary == null ? "" : mGuideSummary.productIdentifier);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return Theme.createThemedView(name, attrs, getLayoutInflater(), mGuideSummary == null ? "" : mGuideSummary.productIdentifier);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return Theme.createThemedView(name, attrs, getLayoutInflater(), mGuideSummary == null ? "" : mGuideSummary.productIdentifier);
    }
}
