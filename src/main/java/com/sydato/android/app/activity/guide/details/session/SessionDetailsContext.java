package com.sydato.android.app.activity.guide.details.session;

import com.sydato.android.app.activity.ModuleActivity;
import com.sydato.android.guide.GuideEvent;

/**
 * The screen a session's detail views live in; they read the session shown from it.
 */
public abstract class SessionDetailsContext extends ModuleActivity {

    public GuideEvent session;
}
