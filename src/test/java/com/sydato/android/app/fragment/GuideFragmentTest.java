/*
 * Tests the guide fragment's options menu inside a small host activity built for the test.
 * SharingFragment supplies a fixed shareable based on the guide's name, and GuideScreen hosts it
 * with the launching intent's extras as arguments, so the guideId extra set in open reaches the
 * fragment. Each test edits the guide summary's mysSyncing and sharing fields before opening, and
 * the menu then decides from them which of share, search and sync appear. findMenu reads the
 * resulting menu from the view tree.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;

import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.SingleFragmentModuleActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.GuideSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    /**
     * The shareable's title and content call getGuide only when read, so they use the guide loaded
     * for the guideId argument.
     */
    public static class SharingFragment extends GuideFragment {
        @Override
        protected Sharer.Shareable getShareable() {
            return new Sharer.Shareable() {
                public String getShareMessage() { return "Share it"; }
                public String getTitle() { return getGuide().getName(); }
                public String getContent() { return "See " + getGuide().getName(); }
                // Sharing is reported as a SocialShare tracker event.
                public TrackerEvent getTrackerEvent() { return new TrackerEventBuilder().setEvent("SocialShare").build(); }
            };
        }
    }

    public static class GuideScreen extends SingleFragmentModuleActivity {
        @Override
        protected Fragment makeFragment() {
            Fragment fragment = new SharingFragment();
            // The whole extras bundle becomes the fragment's arguments, so guideId needs no
            // special handling.
            fragment.setArguments(getIntent().getExtras());
            return fragment;
        }
    }

    private GuideSummary summary;

    @Before
    public void installSampleGuide() {
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", RuntimeEnvironment.getApplication());
        // Tests change this summary object in place before opening a screen, which is how they
        // switch sync and sharing on and off.
        summary = GuideSet.get().getDownloadedWithId(1024).getSummary();
    }

    @Test
    public void menuSharesAndSearchesTheGuide() {
        // With mysSyncing off, no sync item is expected in the menu.
        summary.mysSyncing = false;
        GuideScreen screen = open();
        Menu menu = findMenu(screen.getWindow().getDecorView());
        assertNotNull(menu.findItem(R.id.share));
        assertNotNull(menu.findItem(R.id.search));
        assertNull(menu.findItem(R.id.sync));

        shadowOf(screen).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Share starts a chooser rather than a direct send.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is getContent's "See " prefix plus the guide's name.
        assertEquals("See Sydato Summit 2031", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(screen).clickMenuItem(R.id.search);
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchableActivity.class.getName(), search.getComponent().getClassName());
        // Search opens with the guide's product identifier as the prodIdent extra.
        assertEquals("sydatosummit", search.getStringExtra("prodIdent"));
    }

    @Test
    public void mysGuideShowsSyncWhichAsksForSignInAndANullSharingHidesShare() {
        summary.mysSyncing = true;
        // Sharing set to null is expected to drop the share item while search stays.
        summary.sharing = null;
        GuideScreen screen = open();
        Menu menu = findMenu(screen.getWindow().getDecorView());
        assertNull(menu.findItem(R.id.share));
        assertNotNull(menu.findItem(R.id.search));
        assertEquals(screen.getString(R.string.SETUP_MYS_SYNC), menu.findItem(R.id.sync).getTitle().toString());
        // The sync item is titled with the setup string and enabled.
        assertTrue(menu.findItem(R.id.sync).isEnabled());

        // Clicking sync opens an alert whose message is the MYS login prompt.
        shadowOf(screen).clickMenuItem(R.id.sync);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.LOGIN_PROMPT_MYS), shadowOf(prompt).getMessage().toString());
    }

    private GuideScreen open() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, GuideScreen.class).putExtra("guideId", 1024);
        GuideScreen screen = Robolectric.buildActivity(GuideScreen.class, intent).setup().get();
        // Idles the main looper so posted work has run before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Menu findMenu(View view) {
        // Returns the first ActionMenuView's menu found depth-first, or null if there is none;
        // callers take that first menu to be the action bar's.
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Menu menu = findMenu(group.getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }
}
