package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.app.activity.AgreementSplashActivity;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.app.activity.LaunchActivity;
import com.sydato.android.app.activity.MyGuidesActivity;
import com.sydato.android.app.activity.PasswordSplashActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.persistence.GuideBundleFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /**
     * Takes the next intent recorded on the shadow and removes it from the queue, so repeated
     * calls return later intents and then null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A missing key reads as false, so a fresh test starts with neither gate passed.
     */
    private static boolean flag(Context context, String key) {
        return context.getSharedPreferences("splash", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Test
    public void normalLaunchOpensMyGuides() {
        // The launcher forwards to My Guides and finishes itself.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(MyGuidesActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void enterpriseShowsTheAgreementUntilAgreed() {
        // A plain Activity hosts the Build, so the intents it starts are recorded on this
        // activity's shadow.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        Build build = new EnterpriseBuild(context);
        build.launchApp();
        Intent intent = next(context);
        assertEquals(AgreementSplashActivity.class.getName(), intent.getComponent().getClassName());

        AgreementSplashActivity splash = Robolectric.buildActivity(AgreementSplashActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading).getVisibility());
        splash.findViewById(R.id.agreeButton).performClick();
        // Agreeing stores the flag and moves straight on to the category screen.
        assertTrue(flag(splash, "agreed"));
        assertEquals(CategoryActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The same build launched again reads the stored flag and goes past the agreement.
        build.launchApp();
        assertEquals(CategoryActivity.class.getName(), next(context).getComponent().getClassName());
    }

    @Test
    public void standaloneGuideStaysBehindItsPassword() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        Build build = new StandaloneBuild(context);
        build.initializeBuild();
        build.launchApp();
        Intent intent = next(context);
        assertEquals(PasswordSplashActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail this check instead of reading as 0.
        assertEquals(1024, intent.getIntExtra("guideId", -1));

        PasswordSplashActivity splash = Robolectric.buildActivity(PasswordSplashActivity.class, intent).setup().get();
        EditText password = (EditText) splash.findViewById(R.id.password_field);
        password.setText("wrong");
        splash.findViewById(R.id.submit).performClick();
        // A wrong password shows a toast, keeps the splash open and leaves the flag unset.
        assertEquals(splash.getString(R.string.INCORRECT_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertFalse(flag(splash, "password_cleared"));

        // The terms label in the agreement line opens the terms page.
        TextView agreement = (TextView) splash.findViewById(R.id.user_agreement);
        Spanned text = (Spanned) agreement.getText();
        // Calls the first clickable span in the agreement text directly, as a tap on the terms
        // label would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent terms = next(splash);
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(splash.getString(R.string.url_terms), terms.getStringExtra("dataSource"));

        password.setText("sample-guide");
        splash.findViewById(R.id.submit).performClick();
        // The accepted password sets password_cleared and opens the guide home for prodIdent
        // sydatosummit.
        assertTrue(flag(splash, "password_cleared"));
        Intent home = next(splash);
        assertEquals(GuideHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("sydatosummit", home.getStringExtra("prodIdent"));
        assertTrue(splash.isFinishing());

        // After the password has been accepted, a new launch goes straight to the guide home.
        build.launchApp();
        assertEquals(GuideHomeActivity.class.getName(), next(context).getComponent().getClassName());
    }

    @Test
    public void appLinksOpenTheirScreenBehindTheGates() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        StandaloneBuild build = new StandaloneBuild(context);
        build.initializeBuild();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gb://guide/1024"));
        // A VIEW intent with a guide link sends the launcher straight to that guide's home.
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        assertEquals(GuideHomeActivity.class.getName(), next(launcher).getComponent().getClassName());

        // A locked standalone guide opens the link once its password is given.
        build.launchApp("gb://guide/1024", context);
        Intent intent = next(context);
        assertEquals("gb://guide/1024", intent.getStringExtra("callbackUri"));
        PasswordSplashActivity splash = Robolectric.buildActivity(PasswordSplashActivity.class, intent).setup().get();
        ((EditText) splash.findViewById(R.id.password_field)).setText("sample-guide");
        splash.findViewById(R.id.submit).performClick();
        Intent home = next(splash);
        assertEquals(GuideHomeActivity.class.getName(), home.getComponent().getClassName());
        // Compares the whole flags value, so the home intent must carry NEW_TASK and no other
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
    }

    @Test
    public void linksTheAppCannotOpenSayWhy() {
        Context context = RuntimeEnvironment.getApplication();
        // Loads the sample guide so that guide 1024 exists. An unknown id, an extra path segment
        // and a non-numeric id are each rejected.
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        String unsupported = Build.getStringLinkUnsupported(context);
        for (String link : new String[] {"gb://guide/4096", "gb://guide/1024/nowhere/", "gb://guide/first"}) {
            LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            // The link is the assertion message, so a failure names the link that caused it.
            assertNull(link, next(launcher));
            assertEquals(link, unsupported, ShadowToast.getTextOfLatestToast());
        }
    }
}
