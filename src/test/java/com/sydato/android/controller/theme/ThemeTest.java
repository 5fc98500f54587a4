package com.sydato.android.controller.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.sydato.android.app.activity.ModularGuideActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuideBundleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The sample guide's theme entries (guidebook_options "theme-...") reach a guide activity's window
 * and the views it inflates with theme attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    public static class GuideActivity extends ModularGuideActivity {
    }

    @Test
    public void guideActivityThemesItsWindowAndViewsNamingThemeEntries() {
        Context context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        Intent intent = new Intent(context, GuideActivity.class).putExtra("prodIdent", "sydatosummit");
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).create().get();

        assertEquals(Color.parseColor("#F4F1EA"),
                ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        // The hook the activity's layout inflater calls for each tag.
        TextView title = (TextView) activity.onCreateView(null, "TextView", activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.theme07TextColor, "header-text").build());
        assertEquals(Color.parseColor("#0B3C5D"), title.getCurrentTextColor());
        // Without theme attributes the inflater creates the view itself.
        assertNull(activity.onCreateView(null, "TextView", activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Hello").build()));
    }
}
