package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.sydato.android.controller.Build;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.persistence.GuideBundleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GuideHomeActivityTest {

    @Test
    public void homeListsTheModulesInTheGuidesOrder() {
        Context context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        Intent intent = UriLauncher.getIntent("gb://guide/1024", context);
        GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class, intent).setup().get();

        assertEquals("Sydato Summit 2031", home.getSupportActionBar().getTitle());
        // The guide's theme colours the screen.
        assertEquals(Color.parseColor("#F4F1EA"), ((ColorDrawable) home.getWindow().getDecorView().getBackground()).getColor());
        ListView list = findList(home);
        String[] names = {"Schedule", "Venue Map", "Exhibitors", "Food & Drink", "My Notes", "Photos", "Harbour Walk", "My List", "Twitter", "News", "Calendar", "My Schedule", "Attendees", "Harbour Map"};
        // Every position is compared, so a module that is reordered, missing or extra fails the
        // test.
        assertEquals(names.length, list.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], list.getItemAtPosition(i));
        }
        // A module whose screen this app lacks is named as unsupported.
        shadowOf(list).performItemClick(row(list, "My Notes"));
        assertEquals(Build.getStringModNotSupported(home), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOutsideTheAppGoToTheBrowser() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Intent.ACTION_VIEW, UriLauncher.getIntent("http://localhost:8089/terms.html", context).getAction());
        assertNull(UriLauncher.getIntent("guidebook://guide/99/", context));
    }

    private static ListView findList(GuideHomeActivity home) {
        // Relies on the module list being the first child of android.R.id.content.
        return (ListView) ((android.view.ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The intent that the sample guide's home starts for the module row with this name.
     */
    public static Intent openModule(String name) {
        Context context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class, UriLauncher.getIntent("gb://guide/1024", context)).setup().get();
        ListView modules = findList(home);
        shadowOf(modules).performItemClick(row(modules, name));
        return shadowOf(home).getNextStartedActivity();
    }

    /** The position of the module row with this name on a guide home's list. */
    private static int row(ListView modules, String name) {
        // Scans upward from position 0 and compares each item with equals. The name has to be on
        // the list.
        int row = 0;
        while (!name.equals(modules.getItemAtPosition(row))) {
            row++;
        }
        return row;
    }
}
