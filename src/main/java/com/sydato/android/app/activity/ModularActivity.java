package com.sydato.android.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sydato.android.model.GuideSummary;
import com.sydato.android.util.GuideSet;

/**
 * An activity of one guide, named by the extra "prodIdent"; without it mGuideSummary stays null.
 */
public class ModularActivity extends Activity {

    protected GuideSummary mGuideSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String productIdentifier = getIntent().getStringExtra("prodIdent");
        if (productIdentifier != null) {
            mGuideSummary = GuideSet.get().get(productIdentifier).getSummary();
        }
    }
}
