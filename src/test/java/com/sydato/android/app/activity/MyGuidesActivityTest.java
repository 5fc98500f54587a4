/*
 * Tests the list of installed guides. The first test seeds an alarm preference for guide 1024,
 * deletes the guide through a long click and the confirm dialog, and checks that the list row, the
 * GuideSet entry, the bundle directory and the alarms are all gone. The second test writes a
 * minimum app version straight into the guide's database and calls GuideSet.initialize after each
 * write so the value is read again. A click on the guide then either starts GuideHomeActivity or
 * shows an update-needed toast.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sydato.android.controller.Build;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.GuideSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGuidesActivityTest {

    @Test
    public void deletingAGuideRemovesItsBundleAndAlarms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        // Alarms live in preferences named alarms_<guideId>. This one is seeded so the test can
        // show that deletion clears them.
        context.getSharedPreferences("alarms_1024", Context.MODE_PRIVATE).edit().putLong("101", 1L).commit();
        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) myGuides.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The positive button confirms the delete. The list empties asynchronously, so the test
        // waits for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StoreTest.await(() -> list.getCount() == 0);

        assertEquals(0, list.getCount());
        assertNull(GuideSet.get().get("sydatosummit"));
        assertFalse(new File(GuideBundleFactory.getBundlesDirectory(myGuides), "sydatosummit").exists());
        assertTrue(myGuides.getSharedPreferences("alarms_1024", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aGuideForANewerAppDoesNotOpen() {
        Context context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(GuideSet.get().get("sydatosummit").getDatabasePath(), null, 0);
        // The key minAppVersion-android is read back only after GuideSet.initialize below. With
        // "1.0" the guide opens.
        db.execSQL("INSERT INTO guidebook_options VALUES ('minAppVersion-android', ?)", new Object[] {"1.0"});
        db.close();
        GuideSet.initialize(context);
        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) myGuides.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        assertEquals(GuideHomeActivity.class.getName(), shadowOf(myGuides).getNextStartedActivity().getComponent().getClassName());

        db = SQLiteDatabase.openDatabase(GuideSet.get().get("sydatosummit").getDatabasePath(), null, 0);
        db.execSQL("UPDATE guidebook_options SET value = ? WHERE key = 'minAppVersion-android'", new Object[] {"1.1"});
        db.close();
        GuideSet.initialize(context);
        // After the value is raised to "1.1", the same click starts nothing and shows the
        // update-needed toast instead.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(myGuides).getNextStartedActivity());
        assertEquals(Build.getStringUpdateNeeded(myGuides), ShadowToast.getTextOfLatestToast());
    }
}
