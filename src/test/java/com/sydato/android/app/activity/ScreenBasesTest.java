/*
 * Checks the two base screens through throwaway subclasses: a single-fragment screen that shows
 * the fragment its subclass makes and finishes on Up, and a module screen that starts the
 * subclass's Up intent with FLAG_ACTIVITY_CLEAR_TOP and then finishes.
 */
package com.sydato.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.sydato.android.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenBasesTest {

    public static class OneFragmentActivity extends SingleFragmentActivity {
        /**
         * Kept so the test can check that the fragment shown is this same instance.
         */
        Fragment made;

        @Override
        protected Fragment makeFragment() {
            made = new Fragment();
            return made;
        }
    }

    public static class UpModuleActivity extends ModuleNoSpinnerActivity {
        @Override
        protected Intent getUpIntent() {
            // Sets no flags itself, so the CLEAR_TOP flag checked below must come from the base
            // class.
            return new Intent(this, OneFragmentActivity.class).putExtra("i", "3");
        }
    }

    @Test
    public void singleFragmentScreenShowsItsFragmentAndUpClosesIt() {
        OneFragmentActivity activity = Robolectric.buildActivity(OneFragmentActivity.class).setup().get();
        // The fragment transaction runs on the main looper, so it has to be idled before the
        // fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity.made, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        // android.R.id.home is the id the action bar's Up button sends.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moduleScreenHasAContainerAndUpStartsItsUpIntent() {
        UpModuleActivity activity = Robolectric.buildActivity(UpModuleActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.fragment_container));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("3", started.getStringExtra("i"));
        // A bitwise test, because other flags may be set alongside CLEAR_TOP.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
