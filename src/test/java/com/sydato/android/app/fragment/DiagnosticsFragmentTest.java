/*
 * Checks that eight taps on the My Guides action bar's custom view open the diagnostics screen,
 * and that this screen shows build values and sends them as a report through a chooser.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.app.activity.DiagnosticsActivity;
import com.sydato.android.app.activity.MyGuidesActivity;
import com.sydato.android.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsFragmentTest {

    @Test
    public void eightTapsOpenDiagnosticsWhichSendsItsReport() {
        MyGuidesActivity myGuides = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        View empty = myGuides.getSupportActionBar().getCustomView();
        // Taps one to seven must start nothing; only the eighth, below, starts
        // DiagnosticsActivity.
        for (int tap = 1; tap < 8; tap++) {
            empty.performClick();
            assertNull(shadowOf(myGuides).getNextStartedActivity());
        }
        empty.performClick();
        Intent intent = shadowOf(myGuides).getNextStartedActivity();
        assertEquals(DiagnosticsActivity.class.getName(), intent.getComponent().getClassName());

        // The intent captured from My Guides is built into a real activity so its views can be
        // checked.
        DiagnosticsActivity diagnostics = Robolectric.buildActivity(DiagnosticsActivity.class, intent).setup().get();
        assertEquals("Version: 1.0", ((TextView) diagnostics.findViewById(R.id.diagnostics_version_number)).getText().toString());
        assertEquals("Commit: dev", ((TextView) diagnostics.findViewById(R.id.diagnostics_commit_hash)).getText().toString());
        assertTrue(((TextView) diagnostics.findViewById(R.id.diagnostics_screen_density)).getText().toString().endsWith("dpi"));

        shadowOf(diagnostics).clickMenuItem(R.id.diagnostic_report);
        Intent chooser = shadowOf(diagnostics).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, so it is unwrapped before its action
        // and text are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The report text must hold the version code and commit lines next to each other, in that
        // order.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Version code: 1\nCommit: dev\n"));
    }
}
