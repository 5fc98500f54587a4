package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sydato.android.app.activity.AttendeesActivity;
import com.sydato.android.app.activity.AlbumActivity;
import com.sydato.android.app.activity.CalendarActivity;
import com.sydato.android.app.activity.GmapsActivity;
import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.TodoListActivity;
import com.sydato.android.app.activity.RssActivity;
import com.sydato.android.app.activity.TwitterActivity;
import com.sydato.android.controller.Build;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.List;

/**
 * Opens the app's own links, gb://guide/{guideId}/{module}/... and the same under guidebook://,
 * on the screens that show them; any other link goes to the browser.
 */
public class UriLauncher {

    /**
     * Null when the link can't be read, names a guide that is not downloaded or a path this app
     * cannot show.
     */
    public static Intent getIntent(String uri, Context context) {
        Uri parsed = Uri.parse(uri);
        if (!"gb".equals(parsed.getScheme()) && !"guidebook".equals(parsed.getScheme())) {
            return new Intent(Intent.ACTION_VIEW, parsed);
        }
        List<String> path = parsed.getPathSegments();
        Guide guide = getGuide(parsed);
        if (guide == null) {
            return null;
        }
        if (path.size() == 1) {
            Intent intent = new Intent(context, GuideHomeActivity.class);
            intent.putExtra("prodIdent", guide.getProductIdentifier());
            return intent;
        }
        if ("album".equals(path.get(1))) {
            // The link's parameters (album, photo, title, upload) become string extras.
            return getModuleIntent(context, AlbumActivity.class, guide, parsed);
        }
        if ("todo".equals(path.get(1))) {
            return getModuleIntent(context, TodoListActivity.class, guide, parsed);
        }
        if (path.get(1).equals("twitter")) {
            return getModuleIntent(context, TwitterActivity.class, guide, parsed);
        }
        if (path.get(1).equals("rss")) {
            return getModuleIntent(context, RssActivity.class, guide, parsed);
        }
        if ("gmaps".equals(path.get(1))) {
            // The Google map finds its guide by the product identifier.
            return getModuleIntent(context, GmapsActivity.class, guide, parsed).putExtra("prodIdent", guide.getProductIdentifier());
        }
        Class<?> module = "schedule".equals(path.get(1)) ? ScheduleActivity.class
                : "calendar".equals(path.get(1)) ? CalendarActivity.class
                : "map".equals(path.get(1)) ? MapActivity.class
                : "poi".equals(path.get(1)) ? (parsed.getQueryParameter("id") != null ? PoiActivity.class : PoisActivity.class)
                : "attendees".equals(path.get(1)) ? AttendeesActivity.class
                : null;
        if (module != null) {
            // The link's parameters (startDate, track, title, ...) become the module's extras.
            Intent intent = new Intent(context, module).putExtra("guideId", guide.getGuideId());
            for (String name : parsed.getQueryParameterNames()) {
                intent.putExtra(name, parsed.getQueryParameter(name));
            }
            return intent;
        }
        return null;
    }

    /**
     * The downloaded guide that an app link names, or null.
     */
    private static Guide getGuide(Uri parsed) {
        List<String> path = parsed.getPathSegments();
        if (!"guide".equals(parsed.getHost()) || path.isEmpty()) {
            return null;
        }
        try {
            return GuideSet.get().getDownloadedWithId(Integer.parseInt(path.get(0)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The module's screen, given the guide's id as "guideId" and each of the link's query
     * parameters as an extra of its name.
     */
    private static Intent getModuleIntent(Context context, Class<?> screen, Guide guide, Uri uri) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("guideId", guide.getGuideId());
        for (String name : uri.getQueryParameterNames()) {
            intent.putExtra(name, uri.getQueryParameter(name));
        }
        return intent;
    }

    public static void launch(String uri, Activity activity) {
        launch(uri, activity, Build.getStringLinkUnsupported(activity));
    }

    /**
     * A guide's own menu item: a link that no screen here opens names a module this app lacks.
     */
    public static void launchModule(String uri, Activity activity) {
        launch(uri, activity, Build.getStringModNotSupported(activity));
    }

    private static void launch(String uri, Activity activity, String unsupported) {
        Guide guide = getGuide(Uri.parse(uri));
        Intent intent = getIntent(uri, activity);
        if (guide != null && Build.isUpdateNeeded(activity, guide)) {
            Toast.makeText(activity, Build.getStringUpdateNeeded(activity), Toast.LENGTH_LONG).show();
        } else if (intent == null) {
            Toast.makeText(activity, unsupported, Toast.LENGTH_LONG).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
