package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.sydato.android.app.activity.CalendarActivity;
import com.sydato.android.app.activity.GuideHomeActivity;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.PoisActivity;
import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.TodoListActivity;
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
     * Null when the link names a guide that is not downloaded or a module this app cannot show.
     */
    public static Intent getIntent(String uri, Context context) {
        Uri parsed = Uri.parse(uri);
        if (!"gb".equals(parsed.getScheme()) && !"guidebook".equals(parsed.getScheme())) {
            return new Intent(Intent.ACTION_VIEW, parsed);
        }
        List<String> path = parsed.getPathSegments();
        if (!"guide".equals(parsed.getHost()) || path.isEmpty()) {
            return null;
        }
        Guide guide = GuideSet.get().getDownloadedWithId(Integer.parseInt(path.get(0)));
        if (guide == null) {
            return null;
        }
        if (path.size() == 1) {
            Intent intent = new Intent(context, GuideHomeActivity.class);
            intent.putExtra("prodIdent", guide.getProductIdentifier());
            return intent;
        }
        if ("todo".equals(path.get(1))) {
            return new Intent(context, TodoListActivity.class).putExtra("guideId", guide.getGuideId());
        }
        Class<?> module = "schedule".equals(path.get(1)) ? ScheduleActivity.class
                : "calendar".equals(path.get(1)) ? CalendarActivity.class
                : "map".equals(path.get(1)) ? MapActivity.class
                : "poi".equals(path.get(1)) ? (parsed.getQueryParameter("id") != null ? PoiActivity.class : PoisActivity.class)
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

    public static void launch(String uri, Activity activity) {
        Intent intent = getIntent(uri, activity);
        if (intent == null) {
            Toast.makeText(activity, Build.getStringModNotSupported(activity), Toast.LENGTH_LONG).show();
        } else {
            activity.startActivity(intent);
        }
    }
}
