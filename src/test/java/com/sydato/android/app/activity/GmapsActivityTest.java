package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.ui.view.GuidebookOverlayItem;
import com.sydato.server.StoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GmapsActivityTest {

    private Context context;

    @Before
    public void openGuide() {
        context = RuntimeEnvironment.getApplication();
        GuideBundleFactory.getExistingOrCreateFromAssets("sydatosummit", context);
        GmapsActivity.setCurMapGeoPoint(null);
    }

    private GmapsActivity start(String... extras) {
        Intent intent = new Intent(context, GmapsActivity.class).putExtra("prodIdent", "sydatosummit");
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        GmapsActivity map = Robolectric.buildActivity(GmapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static List<String> titles(List<GuidebookOverlayItem> items) {
        List<String> titles = new ArrayList<String>();
        for (GuidebookOverlayItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static View balloon(GmapsActivity map) {
        return map.itemizedOverlay.balloonView;
    }

    @Test
    public void venueShowsWithItsBalloonAndItsButtonOpensTheGuidesDetails() {
        GmapsActivity map = start();

        assertEquals(titles(map.itemizedOverlay.getOverlays()).toString(), "[Harbour Congress Centre]");
        MapView mapView = (MapView) map.findViewById(R.id.mapView);
        assertEquals(53543400, mapView.getMapCenter().getLatitudeE6());
        assertEquals(16, mapView.getZoomLevel());
        assertEquals(View.VISIBLE, balloon(map).getVisibility());
        assertEquals("Am Sandtorkai 1, 20457 Hamburg", ((TextView) balloon(map).findViewById(R.id.balloon_item_snippet)).getText().toString());

        balloon(map).findViewById(R.id.close_img_button).performClick();
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(PoiActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1024, details.getIntExtra("guideId", -1));
        assertFalse(details.hasExtra("id"));
    }
}
