/*
 * Shows a guide's venue, points of interest, events and an optional KML route on a Google map,
 * with a slide-in search panel. onCreate reads intent extras into fields, opens the guide database
 * and then picks what to place. That is the venue, a single POI or event, batches loaded by a
 * chain of background tasks, or a KML file parsed on a worker thread and drawn through a
 * main-thread handler. Map items live in itemizedOverlay, and KML markers live in
 * pathItemizedOverlay. The static map point and zoom level carry the view across pauses and across
 * instances. The database adapter is closed in onStop and reopened in onRestart.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.theme.Theme;
import com.sydato.android.model.Event;
import com.sydato.android.model.GBObject;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.POI;
import com.sydato.android.model.kml.KMLCoordinates;
import com.sydato.android.model.kml.KMLDocument;
import com.sydato.android.model.kml.KMLFolder;
import com.sydato.android.model.kml.KMLGeometry;
import com.sydato.android.model.kml.KMLLineString;
import com.sydato.android.model.kml.KMLLineStyle;
import com.sydato.android.model.kml.KMLPlacemark;
import com.sydato.android.model.kml.KMLPoint;
import com.sydato.android.model.kml.KMLRouteOverlay;
import com.sydato.android.model.kml.KMLStyle;
import com.sydato.android.persistence.GBSearchAdapter;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuidebookDBAdapter;
import com.sydato.android.ui.view.GoogleAnnotationItemizedOverlay;
import com.sydato.android.ui.view.GoogleItemizedOverlay;
import com.sydato.android.ui.view.GuidebookOverlayItem;
import com.sydato.android.ui.view.SectionListView;
import com.sydato.android.util.GuideSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Map screen. Most state is kept in fields filled by getExtras, so onCreate must call getExtras
 * before anything reads prodIdent or the filter arrays.
 */
public class GmapsActivity extends MapActivity {
	
	/**
	 * Static, so it outlives this instance. locateHome sets it, and onResume and the native-map
	 * button read it back.
	 */
	private static GeoPoint curMapGeoPoint = null;
	/**
	 * Zoom applied when onResume pans to the stored point. onPause overwrites it with the live
	 * zoom level.
	 */
	static int curMapZoomLevel = 18;

	private Integer zoom;
	private GeoPoint center;

	private InputMethodManager imm;

	static String prodIdent;
	private GuideSummary mGuideSummary;
	private GuideBundle guideBundle;
	
	GoogleItemizedOverlay itemizedOverlay;
	GoogleItemizedOverlay pathItemizedOverlay;
	
	/**
	 * Screen position of the last ACTION_DOWN. spacing measures drag distance from this point.
	 */
	private PointF start = new PointF();
	// Initialize Drag mode
	static final int NONE = 0;
	static final int DRAG = 1;
	/**
	 * Set once a touch moves more than 20 pixels from its start, so that releasing it is treated
	 * as a pan rather than a tap.
	 */
	boolean hasDragged = false;
	int dragVelocity = 0;
	Drawable markerDrawable;
	int mode = NONE;
	
	/**
	 * Zoom for venue and my-location pans. It comes from the guide summary, or 15 when the summary
	 * gives 0.
	 */
	private int default_zoom;
	private MapController mapControl;
	private MapView mapView;

	List<Overlay> mapOverlays;

	private GuidebookDBAdapter mAdapter;
	private GBSearchAdapter gbSearch;
	private ViewGroup searchContainer;
	
	private LocationManager locationManager = null;
	private MyLocationOverlay myLO = null;
	/**
	 * Set by onRestoreInstanceState so that onResume skips re-panning to the stored static point
	 * after a restore.
	 */
	private boolean restarted = false;
	
	/**
	 * Maps a category id to its title. The search-list section headers use it when no track
	 * matches.
	 */
	private HashMap<String, String> categoryTitles;
	/**
	 * Entries of (track id, (title, hex colour)), searched in order by getTrackColor.
	 */
	private ArrayList<Pair<String, Pair<String, String>>> trackTitleColors;
	private SectionListView listView;
	/**
	 * Category ids from a comma-separated extra. Searches are limited to these categories.
	 */
	String[] cidfilter;
	String[] tidfilter;
	/**
	 * Comma-separated POI ids to plot, split by getExtras. createcategids adds every POI of the
	 * listed categories to the same list.
	 */
	String[] createPOIs;
	String[] createEvents;
	String[] createcategids;
	String[] createtrackids;
	/**
	 * Simple mode hides the search, home and my-location buttons. The two flags below default to
	 * enabled unless an extra sets them to something other than "1".
	 */
	boolean simple = false;
	boolean locationflg = true;
	boolean searchflg = true;
	KMLDocument kml;
	String kmlurl;

	private View headerContainer;

	private enum Terrain {
		MAP, SATELLITE, HYBRID, TERRAIN
	};

	/**
	 * Null is treated as the plain map. Any other value switches the map view to satellite
	 * imagery.
	 */
	Terrain terrain;

	private String poiId = null;
	private String eventId = null;

    public Toast currentToastMsg;
	
	/**
	 * Read by CreatePoiOverlay so that its chain of background loads stops once the activity is
	 * gone.
	 */
	private boolean isDestroyed = false;
	/**
	 * The POI task, with its POI, that finished after onStop closed the adapter. onRestart runs
	 * its onPostExecute, which goes on with the chain.
	 */
	private CreatePoiOverlay stoppedPoiTask;
	private POI stoppedPoi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent extras are read before anything else because the guide lookup below needs
		// prodIdent.
		super.onCreate(savedInstanceState);
		
		// Handle "extras", only way to get prodIdent
		getExtras();

        // Grab the guide summary.
        mGuideSummary = GuideSet.get().get(prodIdent).getSummary();
        // Both the summary and the bundle come from the guide registered under prodIdent. The
        // bundle supplies non-HTTP KML files.
        guideBundle = GuideSet.get().get(prodIdent).getBundle();

        Theme.apply(this, mGuideSummary.productIdentifier);
		setContentView(R.layout.googlemaps);

		mapView = (MapView) findViewById(R.id.mapView);
		listView = (SectionListView) findViewById(android.R.id.list);
		// As the list scrolls, the section tag of the topmost section is drawn into the pinned
		// header view.
		listView.setSectionListener(new SectionListView.SectionListener() {

			@Override
				public void onSectionChanged(int sectionPosition, Object sectionTag) {
				setHeader(sectionTag);
			}
		});
		searchContainer = (ViewGroup) findViewById(R.id.searchContainer);
		mapOverlays = mapView.getOverlays();
		mapControl = mapView.getController();
		default_zoom = mGuideSummary.location.zoom;
		// A zoom of 0 in the guide summary means none was set, so 15 is used instead.
		if (default_zoom == 0)
			default_zoom = 15;
		myLO = new MyLocationOverlay(GmapsActivity.this, mapView);

		markerDrawable = getResources()
				.getDrawable(R.drawable.google_marker);
		itemizedOverlay = new GoogleItemizedOverlay(markerDrawable, mapView);
		// A single overlay holds every POI, event and venue marker. clearMap empties it, and
		// saving state walks it.
		mapOverlays.add(itemizedOverlay);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		GoogleAnnotationItemizedOverlay.setGuide(mGuideSummary);

		// Connect with the GuidebookDBAdapter
		mAdapter = new GuidebookDBAdapter(this, mGuideSummary.productIdentifier);
		// The adapter must be open before the category and track lookups below. onStop closes it
		// and onRestart reopens it.
		mAdapter.open();
		categoryTitles = mAdapter.getCategoryTitles();
		trackTitleColors = mAdapter.getTrackTitleColors();
		
		// "restarted" exists only in a bundle written by onSaveInstanceState. A restored instance
		// therefore skips this initial placement and relies on onRestoreInstanceState.
		if(savedInstanceState == null || !savedInstanceState.containsKey("restarted")) {
			// With no target of any kind, or with the pseudo-POI id "geninfo" in any letter case,
			// the map shows the venue instead.
			if((poiId == null && createPOIs == null && createcategids == null && eventId == null && createEvents == null && createtrackids == null && kmlurl == null) || (poiId != null && poiId.equalsIgnoreCase("geninfo")))
				locateHome();
			else if(poiId != null) {
				// singular POI
				POI p = mAdapter.createPOI(poiId);
				locateOverlay(p);
			} else if(eventId != null) {
				// singular Event
				Event e = mAdapter.createEvent(mGuideSummary.timeZone, eventId);
				locateOverlay(e);
			}
			
			// POIs highlighted
			ArrayList<String> pois = new ArrayList<String>();
			if(createPOIs != null) {
				for(String poi: createPOIs) {
					pois.add(poi);
				}
			}
			// The loop reads a row before moving, so the cursor must already be on its first row
			// whenever its count is above zero.
			if(createcategids != null) {
					Cursor c = mAdapter.getPOIs(createcategids,false);
					if(c.getCount() > 0) {
						do {
							pois.add(c.getString(c.getColumnIndex("_id")));
						} while(c.moveToNext());
					}
					c.close();
			}
			// POIs are created one per background task, chained through the shared iterator. Only
			// the first one is located and opened.
			if(pois.iterator().hasNext()) {
                new CreatePoiOverlay(pois.iterator(), true).execute();
			}
			
			// Event highlighted
			ArrayList<String> events = new ArrayList<String>();
			if(createEvents != null) {
				for(String event: createEvents) {
					events.add(event);
				}
			}
			if(createtrackids != null) {
					Cursor c = mAdapter.getEvents(createtrackids, false);
					if(c.getCount() > 0) {
						do {
							events.add(c.getString(c.getColumnIndex("_id")));
						} while(c.moveToNext());
					}
					c.close();
			}
			// Events are built here on the main thread. Every one gets a marker, and only the
			// first is centred and opened.
			boolean firstItem = true;
			for(String eventStr: events) {
				Event event = mAdapter.createEvent(mGuideSummary.timeZone, eventStr);
				if(firstItem) {
					firstItem = false;
					locateOverlay(event);
				} else
					createOverlay(event);
			}
			
			// A second overlay keeps KML point markers apart from POIs, so the combined fitPOI can
			// bound both kinds.
			if(kml == null && kmlurl != null) {
				pathItemizedOverlay = new GoogleItemizedOverlay(markerDrawable, mapView);
				mapOverlays.add(pathItemizedOverlay);
			}
			// Fits the items present right now. The KML handler calls fitPOI again after drawing,
			// so path markers are included once they load, and so does the last POI task.
			fitPOI();
		}
		
		configureUI();
		// No terrain extra, or "m", gives the plain map. "k" or "h" switches to satellite tiles.
		if (terrain == null
				|| terrain.equals(Terrain.MAP))
			mapView.setSatellite(false);
		else if (terrain.equals(Terrain.HYBRID)
				|| terrain.equals(Terrain.SATELLITE)
				|| terrain.equals(Terrain.TERRAIN))
			mapView.setSatellite(true);
		
		// Starts the loader whenever no document is held yet and a URL was given. The worker thread
		// parses the file and the handler draws the result on the main thread.
		if(kml == null && kmlurl != null) {
			if (pathItemizedOverlay == null) mapOverlays.add(pathItemizedOverlay = new GoogleItemizedOverlay(markerDrawable, mapView));
			KMLHandler mHandler = new KMLHandler();
			KMLRunnable mRunnable = new KMLRunnable();
			mRunnable.setKMLHandler(mHandler);
			new Thread(mRunnable).start();
		}

		((ViewGroup)findViewById(R.id.mapContainer)).bringToFront();
		searchContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Called on every onResume and whenever locateMe has no fix. When my-location cannot be
	 * enabled, it offers to open the system location settings.
	 */
	private void initLocation() {
		// Acquire a reference to the system Location Manager
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		if(myLO.enableMyLocation()) {
			myLO.enableCompass();

			// The my-location overlay is added now only if a fix already exists. Otherwise the
			// location listener adds it on the first update.
			if(myLO.getLastFix() != null) {
				mapOverlays.remove(myLO);
				mapOverlays.add(myLO);
				mapView.postInvalidate();
			}
				
			Criteria criteria = new Criteria();
			// An empty Criteria with enabledOnly true asks for the best provider that is currently
			// enabled. Updates come at most every 3000 ms, with no minimum distance.
			String bestProvider = locationManager.getBestProvider(criteria, true);

			locationManager.requestLocationUpdates(bestProvider, 3000, 0, gpsLocationListener);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.GMAPS_LOCATION_SETTINGS))
			.setPositiveButton(getString(R.string.CONTINUE_STRING), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(myIntent);
				}})
				.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
			AlertDialog alert = builder.create();
			alert.show();			
		}
	}

	/**
	 * Expects {latitude, longitude} in degrees and converts them to integer microdegrees. For
	 * example, 37.7749 becomes 37774900, with the cast truncating toward zero.
	 */
	public void panToCoordinate(double[] coordinates, int zoom) {
		mapControl = mapView.getController();
		GeoPoint p = new GeoPoint((int) (coordinates[0] * 1000000),
				(int) (coordinates[1] * 1000000));

		mapControl.animateTo(p);
		mapControl.setZoom(zoom);
		mapView.invalidate();
	}
	
	/**
	 * Adds a marker for a POI or event and then taps it programmatically, which opens its callout.
	 * Other object types, and objects without a Google-map location, are ignored.
	 */
	public void locateOverlay(Object dataObj) {
		if(dataObj instanceof POI) {
			POI p = (POI) dataObj;
			String title = p.getName();
			String subtitle = p.getSnippet();
			String locId = p.locationId;
			// The location row is looked up by the object's locationId. Its latitude and longitude
			// columns are read before the cursor is closed, and only for a Google-map location.
			Cursor poiLoc = mAdapter.getLocation(locId);

			Double lat = hasGmapsLocation(poiLoc) ? poiLoc.getDouble(poiLoc.getColumnIndex("latitude")) : null;
			Double lon = hasGmapsLocation(poiLoc) ? poiLoc.getDouble(poiLoc.getColumnIndex("longitude")) : null;
			poiLoc.close();

			if ((lat != null) && (lon != null)) {

				double[] coords = {lat,lon};
				double lt = coords[0];
				double lg = coords[1];

				GeoPoint point = new GeoPoint((int) (lt * 1000000),
						(int) (lg * 1000000));
				GuidebookOverlayItem overlayItem = new GuidebookOverlayItem(point, title, subtitle, p);
				itemizedOverlay.addOverlay(overlayItem);
				itemizedOverlay.onTap(point, mapView);
			}
		} else if(dataObj instanceof Event) {
			Event e = (Event) dataObj;
			String title = e.getName();
			String subtitle = e.getSnippet();
			String locId = e.locationId;
			Cursor poiLoc = mAdapter.getLocation(locId);

			Double lat = hasGmapsLocation(poiLoc) ? poiLoc.getDouble(poiLoc.getColumnIndex("latitude")) : null;
			Double lon = hasGmapsLocation(poiLoc) ? poiLoc.getDouble(poiLoc.getColumnIndex("longitude")) : null;
			poiLoc.close();

			if ((lat != null) && (lon != null)) {

				double[] coords = {lat,lon};
				double lt = coords[0];
				double lg = coords[1];

				GeoPoint point = new GeoPoint((int) (lt * 1000000),
						(int) (lg * 1000000));
				GuidebookOverlayItem overlayItem = new GuidebookOverlayItem(point, title, subtitle, e);
				itemizedOverlay.addOverlay(overlayItem);
				itemizedOverlay.onTap(point, mapView);
			}
		} 

	}
	
	/**
	 * Like locateOverlay, but it adds the marker without tapping. It also skips any location whose
	 * mapRef is not "gmaps", so only Google-map locations get pins.
	 */
	public void createOverlay(Object dataObj) {
		if(dataObj instanceof POI) {
			POI p = (POI) dataObj;
			String title = p.getName();
			String subtitle = p.getSnippet();
			String locId = p.locationId;
			Cursor poiLoc = mAdapter.getLocation(locId);
			
			if (!hasGmapsLocation(poiLoc)) {
			    poiLoc.close();
			} else {
				Double lat = poiLoc.getDouble(poiLoc.getColumnIndex("latitude"));
				Double lon = poiLoc.getDouble(poiLoc.getColumnIndex("longitude"));
				poiLoc.close();
	
				if ((lat != null) && (lon != null)) {
	
					double[] coords = {lat,lon};
					double lt = coords[0];
					double lg = coords[1];
	
					GeoPoint point = new GeoPoint((int) (lt * 1000000),
							(int) (lg * 1000000));
					GuidebookOverlayItem overlayItem = new GuidebookOverlayItem(point, title, subtitle, p);
					itemizedOverlay.addOverlay(overlayItem);
				}
			}
		} else if(dataObj instanceof Event) {
			Event e = (Event) dataObj;
			String title = e.getName();
			String subtitle = e.getSnippet();
			String locId = e.locationId;
			Cursor poiLoc = mAdapter.getLocation(locId);
			
			if (!hasGmapsLocation(poiLoc)) {
				poiLoc.close();
			} else {
				Double lat = poiLoc.getDouble(poiLoc.getColumnIndex("latitude"));
				Double lon = poiLoc.getDouble(poiLoc.getColumnIndex("longitude"));
				poiLoc.close();
	
				if ((lat != null) && (lon != null)) {
	
					double[] coords = {lat,lon};
					double lt = coords[0];
					double lg = coords[1];
	
					GeoPoint point = new GeoPoint((int) (lt * 1000000),
							(int) (lg * 1000000));
					GuidebookOverlayItem overlayItem = new GuidebookOverlayItem(point, title, subtitle, e);
					itemizedOverlay.addOverlay(overlayItem);
				}
			}
		} 

	}

	/**
	 * Returns true only for a non-null, non-empty cursor whose mapRef column is exactly "gmaps".
	 * Case matters, so "GMaps" returns false.
	 */
	private boolean hasGmapsLocation(Cursor c) {
		boolean result = false;

		if (c != null && c.getCount() != 0) {
			String mapRef = c.getString(c.getColumnIndex("mapRef"));

			if (!TextUtils.isEmpty(mapRef) && "gmaps".equals(mapRef)) {
				result = true;
			}
		}

		return result;
	}
	
	
	/**
	 * Turns any venue-lookup failure into a long toast, so callers such as button handlers never
	 * see the exception.
	 */
	public void locateHome() {
		try {
			locateHomeThrowsException();
		} catch (LocateHomeException e) {
			Toast.makeText(this, getString(R.string.COULD_NOT_FIND_VENUE_LOCATION), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Uses the summary's coordinates unless both are exactly 0. In that case it geocodes the
     * formatted address, asks for up to 5 matches and takes the first. A geocoder IOException or
     * an empty result aborts with LocateHomeException.
     */
    private void locateHomeThrowsException() {
        List<Address> address = null;
        double lon = mGuideSummary.location.longitude;
        double lat = mGuideSummary.location.latitude;
        final double[] coord = { lat, lon };
        if (lat == 0 && lon == 0) {
            Geocoder geo = new Geocoder(this);
            try {
                address = geo.getFromLocationName(mGuideSummary.location
                        .formattedAddress(), 5);
            } catch (IOException e) {
                throw new LocateHomeException();
            }
            if (address == null || address.isEmpty()) {
                throw new LocateHomeException();
            }
            if (address != null) {
                Address location = address.get(0);
                coord[0] = location.getLatitude();
                coord[1] = location.getLongitude();
            }		
        }

        GeoPoint point = new GeoPoint((int) (coord[0] * 1000000), (int) (coord[1] * 1000000));
        // Stored statically so that onResume and the native-map button reuse the venue point, even
        // in a later instance of this screen.
        GmapsActivity.setCurMapGeoPoint(point);
        GmapsActivity.curMapZoomLevel = default_zoom;

        // The map is cleared first, so the venue marker replaces any POIs or events already shown.
        clearMap(); // Won't keep sticking POIs in the map view

        GuidebookOverlayItem overlayItem = new GuidebookOverlayItem(point, mGuideSummary.location.name, mGuideSummary.location.formattedAddress());
        itemizedOverlay.addOverlay(overlayItem);
        itemizedOverlay.onTap(point, mapView);
        panToCoordinate(coord, default_zoom);
    }

    /**
     * Unchecked, so it passes through locateHomeThrowsException without declarations and only
     * locateHome catches it.
     */
    private static class LocateHomeException extends RuntimeException {
    }
	
	/**
	 * Pans to the last known fix at the default zoom. Without a fix it shows a toast and re-runs
	 * initLocation, which may open the settings prompt.
	 */
	public void locateMe() {
		if(myLO != null && myLO.getLastFix() != null) {
			double[] coords = { myLO.getLastFix().getLatitude(),
					myLO.getLastFix().getLongitude() };
			panToCoordinate(coords, default_zoom);
		} else {
			showToast(getString(R.string.GMAPS_NO_LOCATION));
			initLocation();
		}
			
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the one on screen instead of queuing
	 * behind it.
	 */
	void showToast(String text) {
		if (currentToastMsg == null)
			currentToastMsg = Toast.makeText(this, text, Toast.LENGTH_LONG);
		currentToastMsg.setText(text);
		currentToastMsg.setDuration(Toast.LENGTH_LONG);
		currentToastMsg.show();
	}
	
	/**
	 * Registered by initLocation and removed in onPause.
	 */
	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Refresh
			mapOverlays.remove(myLO);
			mapOverlays.add(myLO);
		}

		public void onProviderDisabled(String provider) {
			Log.d("Guidebook", "GPS Provider Disabled\n");

		}

		public void onProviderEnabled(String provider) {
			Log.d("Guidebook", "GPS Provider Enabled\n");

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d("Guidebook", "testing the on status changed");

			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
				Log.d("Guidebook", "GPS out of service\n");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				Log.d("Guidebook", "GPS temporarily unavailable\n");
				break;
			case LocationProvider.AVAILABLE:
				Log.d("Guidebook", "GPS available again\n");
				break;
			}
		}
	};

	private final LocationListener  networkLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
            // Same re-append as the GPS listener. It places the my-location overlay last in the
            // overlay list.
            mapOverlays.remove(myLO);
            mapOverlays.add(myLO);

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d("Guidebook", "Network Provider Disabled\n");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d("Guidebook", "Network Provider Enabled\n");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.d("Guidebook", "Network location out of service\n");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.d("Guidebook", "Network location temporarily unavailable\n");
                break;
            case LocationProvider.AVAILABLE:
                Log.d("Guidebook", "Network location available again\n");
                break;
            }
		}
	};


	
	
	/**
	 * Without a KML path this fits only the main overlay. With a path it computes one bounding box
	 * over both overlays, then zooms to its span and centres on its midpoint.
	 */
	private void fitPOI() {
		// With nothing placed yet there is nothing to fit.
		if(itemizedOverlay.size() == 0 && (pathItemizedOverlay == null || pathItemizedOverlay.size() == 0))
			return;
		// With a KML path, fit the points and the path markers together.
		if(pathItemizedOverlay == null)
			fitPOI(itemizedOverlay);
		else {
			// The sentinels start inverted, so the first item sets both bounds of each axis.
			int minLat = Integer.MAX_VALUE;
	        int maxLat = Integer.MIN_VALUE;
	        int minLon = Integer.MAX_VALUE;
	        int maxLon = Integer.MIN_VALUE;
	        
	        for (OverlayItem item : itemizedOverlay.getOverlays()) {
	        	GeoPoint gp = item.getPoint();
	        	int lat = gp.getLatitudeE6();
	        	int lon = gp.getLongitudeE6();
	        	maxLat = Math.max(lat, maxLat);
	        	minLat = Math.min(lat, minLat);
	        	maxLon = Math.max(lon, maxLon);
	        	minLon = Math.min(lon, minLon);
	        }
	        for (OverlayItem item : pathItemizedOverlay.getOverlays()) {
	        	GeoPoint gp = item.getPoint();
	        	int lat = gp.getLatitudeE6();
	        	int lon = gp.getLongitudeE6();
	        	maxLat = Math.max(lat, maxLat);
	        	minLat = Math.min(lat, minLat);
	        	maxLon = Math.max(lon, maxLon);
	        	minLon = Math.min(lon, minLon);
	        }
	        
	        // Spans and centre are in microdegrees. For latitudes of 10,000,000 and 12,000,000,
	        // the span is 2,000,000 and the centre is 11,000,000.
	        mapControl.zoomToSpan(Math.abs(maxLat - minLat), Math.abs(maxLon - minLon));
	 	    mapControl.animateTo(new GeoPoint( (maxLat + minLat)/2, 
	 	        (maxLon + minLon)/2 ));
		}
	}

	/**
	 * Centres on the midpoint of the items' bounding box. The zoom span comes from the overlay's
	 * own latitude and longitude spans rather than from the box computed here.
	 */
	private void fitPOI(GoogleItemizedOverlay overlay) {
		int minLat = Integer.MAX_VALUE;
        int maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE;
        int maxLon = Integer.MIN_VALUE;
        
        for (OverlayItem item : overlay.getOverlays()) {
        	GeoPoint gp = item.getPoint();
        	int lat = gp.getLatitudeE6();
        	int lon = gp.getLongitudeE6();
        	maxLat = Math.max(lat, maxLat);
        	minLat = Math.min(lat, minLat);
        	maxLon = Math.max(lon, maxLon);
        	minLon = Math.min(lon, minLon);
        }
        
        mapControl.zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
 	    mapControl.animateTo(new GeoPoint( (maxLat + minLat)/2, 
 	        (maxLon + minLon)/2 ));
	}	
	
	/**
	 * Empties the main overlay and closes its open callout. The KML path overlay is left
	 * untouched.
	 */
	private void clearMap() {
		itemizedOverlay.clear();
		itemizedOverlay.removeBalloon();
		mapView.invalidate();
	}


	/**
	 * Closes callouts on every itemized overlay on the map, including the KML marker overlay,
	 * while keeping all markers.
	 */
	private void removeMapCallouts() {
		for (Object o : mapOverlays) {
			if (o instanceof GoogleItemizedOverlay) {
				GoogleItemizedOverlay balloonItemizedOverlay = (GoogleItemizedOverlay) o;
				balloonItemizedOverlay.removeBalloon();
			}
		}
	}

	/**
	 * Copies the intent extras into fields. List extras are split on commas, and the flags count
	 * as true only for the exact string "1". Terrain maps "m", "k" and "h" to map, satellite and
	 * hybrid. The return value is always null.
	 */
	private String getExtras() {
		// Handle "extras", only way to get prodIdent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			prodIdent = extras.getString("prodIdent");
			if (extras.containsKey("title")) {
				final String title = extras.getString("title");
				setTitle(title);
			}
			if (extras.containsKey("cidfilter")) {
				// For example, "12,15" becomes {"12", "15"}. An empty string yields a one-element
				// array holding "".
				cidfilter = extras.getString("cidfilter")
						.split(",");
			}
			if (extras.containsKey("tidfilter")) {
				tidfilter = extras.getString("tidfilter")
						.split(",");
			}
			if (extras.containsKey("kmlurl")) {
				kmlurl = extras.getString("kmlurl");
			}
			if (extras.containsKey("poicreate")) {
				createPOIs = extras.getString("poicreate")
						.split(",");
			}
			if (extras.containsKey("eventcreate")) {
				createEvents = extras.getString("eventcreate")
						.split(",");
			}
			if (extras.containsKey("catcreate")) {
				createcategids = extras.getString("catcreate")
						.split(",");
			}
			if (extras.containsKey("trackcreate")) {
				createtrackids = extras.getString("trackcreate")
						.split(",");
			}
			if (extras.containsKey("simpleflg")) {
				simple =  extras.getString("simpleflg").equals("1");
			}
			if (extras.containsKey("locflg")) {
				locationflg =  extras.getString("locflg").equals("1");
			}
			if (extras.containsKey("searchflg")) {
				searchflg =  extras.getString("searchflg").equals("1");
			}
			if (extras.containsKey("terrain")) {
				String ter =  extras.getString("terrain");
				if (ter.equals("m")) {
					terrain = Terrain.MAP;
				}
				if (ter.equals("k")) {
					terrain = Terrain.SATELLITE;
				}
				if (ter.equals("h")) {
					terrain = Terrain.HYBRID;
				}
			}
			if (extras.containsKey("poi")) {
				poiId = extras.getString("poi");
			}
			if (extras.containsKey("event")) {
				eventId = extras.getString("event");
			}
			Log.d("GoogleMapsActivity", "Product Identity " + prodIdent);
		}
		return null;
	}

	/**
	 * Chooses the search overload by which filters exist, passing track and category id lists or
	 * null. Results arrive later through SearchHandler, not as a return value.
	 */
	private void doMySearch(String query) {
		Log.d("Guidebook", "Attempting to search: "+query+".");
		SearchHandler sh = new SearchHandler();
		if (cidfilter != null && tidfilter != null) {
			ArrayList<String> catIds = new ArrayList<String>(Arrays.asList(cidfilter));
			ArrayList<String> trackIds = new ArrayList<String>(Arrays.asList(tidfilter));
			gbSearch.doMySearch(query, trackIds, catIds, sh, true);
		} else if (cidfilter != null) {
			ArrayList<String> catIds = new ArrayList<String>(Arrays.asList(cidfilter));
			gbSearch.doMySearch(query, null, catIds,sh, true);
		} else if (tidfilter != null) {
			ArrayList<String> trackIds = new ArrayList<String>(Arrays.asList(tidfilter));
			gbSearch.doMySearch(query, trackIds, null, sh, true);
		} else {
			Log.d("Guidebook", "Doing a query search: "+query);
			gbSearch.doMySearch(query, sh, true);
		}
		Log.d("Guidebook", "Finished setting the adapter");
	}
	
	/**
	 * onStop closed and nulled the adapter, so it is recreated or reopened here. The search
	 * adapter is then pointed at the live instance.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		if (mAdapter == null) {
			mAdapter = new GuidebookDBAdapter(this, mGuideSummary.productIdentifier);
			mAdapter.open();
		} else
			mAdapter.open();
		gbSearch.setAdapter(mAdapter);
		if (stoppedPoiTask != null) {
			stoppedPoiTask.onPostExecute(stoppedPoi);
			stoppedPoiTask = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Location updates restart on every resume. Unless state was just restored, the view returns
	 * to the stored static point and zoom.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initLocation();	
		if (!restarted) {	
			mapView.invalidate();
			if(getCurMapGeoPoint() != null) {
				// The stored point is in microdegrees, so it is divided back to degrees for
				// panToCoordinate. For example, 37774900 becomes 37.7749.
				double[] coords = {getCurMapGeoPoint().getLatitudeE6()/1000000.0, getCurMapGeoPoint().getLongitudeE6()/ 1000000.0};
				panToCoordinate(coords, curMapZoomLevel);
				if(zoom != null) {
					mapControl.setZoom(zoom);
				}
				if(center != null) {
					mapControl.setCenter(center);
				}
			}
		}
		restarted = false;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Stops location work while hidden and saves the live zoom level statically, so the next
	 * onResume restores it.
	 */
	@Override
	public void onPause() {
		super.onPause();	
		myLO.disableMyLocation();

		locationManager.removeUpdates(gpsLocationListener);
		locationManager.removeUpdates(networkLocationListener);

        curMapZoomLevel = mapView.getZoomLevel();
	}

	/**
	 * The database adapter is closed and dropped here, and onRestart has to rebuild it before the
	 * next search or lookup.
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Under the lock the POI tasks load with, so none reads the adapter while it closes.
		synchronized (this) {
			mAdapter.close();
			mAdapter = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops CreatePoiOverlay from starting further tasks after this point.
		isDestroyed = true;
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("prodIdent", prodIdent);
		savedInstanceState.putString("title", getTitle().toString());
		// Marks the bundle so that onCreate skips its initial placement on restore.
		savedInstanceState.putString("restarted", "true");
		ArrayList<String> poiList = new ArrayList<String>();
		ArrayList<String> eventList = new ArrayList<String>();
		// Walks every marker and collects POI and event ids as strings. These, plus the zoom level
		// and the map centre in microdegrees, are what onRestoreInstanceState reads back.
		for(OverlayItem o: itemizedOverlay.getOverlays()) {
			GBObject obj = (GBObject) ((GuidebookOverlayItem) o).getObj();
			if(obj == null || obj instanceof POI) {
				POI poi = (POI) obj;
				KMLPlacemark placemark = ((GuidebookOverlayItem) o).getPlacemark();
				if(poi == null && placemark == null) {
					savedInstanceState.putBoolean("home", true); // geninfo POI
				} else if(poi != null)
					poiList.add(poi.id + "");
			} else if(obj instanceof Event) {
				Event e = (Event) obj;
				KMLPlacemark placemark = ((GuidebookOverlayItem) o).getPlacemark();
				if(e == null && placemark == null) {
					savedInstanceState.putBoolean("home", true); // geninfo POI
				} else if(e != null)
					eventList.add(e.id + "");
			}
		}
		savedInstanceState.putStringArrayList("pois", poiList);
		savedInstanceState.putStringArrayList("events", eventList);
        int zoom = mapView.getZoomLevel();
        GeoPoint center = mapView.getMapCenter();
		savedInstanceState.putInt("zoom", zoom);
		savedInstanceState.putInt("geoLat", center.getLatitudeE6());
		savedInstanceState.putInt("geoLon", center.getLongitudeE6());
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
	 	 super.onRestoreInstanceState(savedInstanceState);
	 	 if(savedInstanceState.containsKey("pois")) {
	 		 ArrayList<String> poiList = savedInstanceState.getStringArrayList("pois");
	 		 for(String poiID: poiList) {
	 			 createOverlay(mAdapter.createPOI(poiID));
	 		 }
			int zoom = savedInstanceState.getInt("zoom");
			int centerLat = savedInstanceState.getInt("geoLat");
			int centerLon = savedInstanceState.getInt("geoLon");
			mapControl.setCenter(new GeoPoint(centerLat,centerLon));
			mapControl.setZoom(zoom);
	 		 restarted = true;
	 	 }
	 	 if(savedInstanceState.containsKey("events")) {
	 		 ArrayList<String> eventList = savedInstanceState.getStringArrayList("events");
	 		 for(String eventId: eventList) {
	 			 createOverlay(mAdapter.createEvent(mGuideSummary.timeZone, eventId));
	 		 }
				int zoom = savedInstanceState.getInt("zoom");
				int centerLat = savedInstanceState.getInt("geoLat");
				int centerLon = savedInstanceState.getInt("geoLon");
				mapControl.setCenter(new GeoPoint(centerLat,centerLon));
				mapControl.setZoom(zoom);
		 		 restarted = true;
	 	 }
	 	 if(savedInstanceState.containsKey("home") && savedInstanceState.getBoolean("home")) {
	 		 locateHome();
	 	 }
	}
	
	/**
	 * Does nothing unless the panel is visible. It fades the panel out and hides the keyboard, and
	 * swaps the close and show buttons instantly by using zero-duration fades.
	 */
	private void hideMenu() {
		if (searchContainer.getVisibility()==View.VISIBLE) {
			Animation animHide = fadeOutAnimation();
			searchContainer.startAnimation(animHide);
			imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);

			ImageButton hide = (ImageButton) findViewById(R.id.mapsCloseButton);
			ImageButton show = (ImageButton) findViewById(R.id.mapsShowButton);

			Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
			animFadeOut.setDuration(0);
			Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
			animFadeIn.setDuration(0);

			hide.setAnimation(animFadeOut);
			hide.setVisibility(View.INVISIBLE);
			show.setVisibility(View.VISIBLE);
			show.setAnimation(animFadeIn);

			// Fill-after keeps the panel faded until the animation ends. Only then is the map
			// brought to the front and the panel made invisible, so it stops taking touches.
			animHide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					ViewGroup mapContainer = (ViewGroup) findViewById(R.id.mapContainer);
					mapContainer.bringToFront();
					searchContainer.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	/**
	 * The panel must be visible and in front before its fade-in starts, or the animation would not
	 * be seen above the map.
	 */
	private void showMenu() {
		dragVelocity = 0;// Reset;
		searchContainer.setVisibility(View.VISIBLE);
		Animation animShow = inFromLeftAnimation();
		searchContainer.bringToFront();
		searchContainer.startAnimation(animShow);

		ImageButton hide = (ImageButton) findViewById(R.id.mapsCloseButton);
		ImageButton show = (ImageButton) findViewById(R.id.mapsShowButton);

		Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
		animFadeOut.setDuration(0);
		Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
		animFadeIn.setDuration(0);

		show.setAnimation(animFadeOut);
		show.setVisibility(View.INVISIBLE);
		hide.setVisibility(View.VISIBLE);
		hide.setAnimation(animFadeIn);
		hide.setImageResource(R.drawable.gmap_button_close);

		// Shift the search container back to the left edge when the animation starts.
		animShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Moves the panel horizontally so that its left edge sits at x = 0, keeping its
				// width and vertical position.
				int delta_x = 0 - searchContainer.getLeft();
				searchContainer.layout( 
						searchContainer.getLeft()  + delta_x, searchContainer.getTop(),
						searchContainer.getRight() + delta_x, searchContainer.getBottom() );
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        // Back first closes an open search panel. Only when it is hidden does Back leave the
        // screen.
        if (searchContainer.isShown()) {
            hideMenu();
        } else {
        	super.onBackPressed();
        }
	}

	/**
	 * Despite the name, this is a 300 ms accelerating fade-in. Fill-after keeps the final visible
	 * state.
	 */
	private Animation inFromLeftAnimation() {
		Animation animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
		animFadeIn.setFillEnabled(true);
		animFadeIn.setFillAfter(true);
		animFadeIn.setDuration(300);
		animFadeIn.setInterpolator(new AccelerateInterpolator());
		return animFadeIn;
	}

	private Animation fadeOutAnimation() {
		Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
		animFadeOut.setFillEnabled(true);
		animFadeOut.setFillAfter(true);
		animFadeOut.setDuration(300);
		animFadeOut.setInterpolator(new AccelerateInterpolator());
		return animFadeOut;
	}

	/**
	 * Straight-line distance from the ACTION_DOWN point. A move of (12, 16) gives 20, which is not
	 * over the 20-pixel drag threshold.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX() - start.x;
		float y = event.getY() - start.y;
		return (float) Math.sqrt(x * x + y * y);		
	}
	
	private void configureUI() {
		
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any list touch. Returning false lets the list still scroll
				// and handle clicks.
				imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
				return false;
			}

		});
		
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// A list pick clears the map and shows just that result. Events and POIs
						// are rebuilt by id from the database, located and opened, and then the
						// panel is closed.
						mapOverlays = mapView.getOverlays();
						markerDrawable = getResources().getDrawable(R.drawable.google_marker);
						clearMap();
						GoogleAnnotationItemizedOverlay.setGuide(mGuideSummary);
						GBObject obj = (GBObject) gbSearch.newSearchAdapter.getItem(position);
						if(obj.getType().equals("event")) {
							// singular Event
							Event e = mAdapter.createEvent(mGuideSummary.timeZone, obj.getIdString());
							locateOverlay(e);
						} else if(obj.getType().equals("poi")) {
							// singular POI
							POI p = mAdapter.createPOI(obj.getIdString());
							locateOverlay(p);
						}
						hideMenu();
					}
		});


		// A tap on the map (without dragging) hides the menu and callouts
		mapView.setOnTouchListener(new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A down event starts a possible tap, and any move beyond 20 pixels marks it as a
				// drag. On release, a touch that never dragged closes the panel and all callouts.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					start.set(event.getX(), event.getY());
					mode = DRAG;
					hasDragged = false;
				}
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mode = NONE;

					if (!hasDragged) {
						hideMenu();
						removeMapCallouts();
					}
				}

				if(event.getAction() == MotionEvent.ACTION_MOVE) {
					if(mode == DRAG) {
						if(spacing(event) > 20) {
							hasDragged = true;
						}
					}
				}
				// The event is passed on to the map view itself, so panning and zooming still work
				// after this bookkeeping.
				return v.onTouchEvent(event);
			}
		});


		ImageButton mapsShowButton = (ImageButton) findViewById(R.id.mapsShowButton);
		ImageButton mapsHideButton = (ImageButton) findViewById(R.id.mapsCloseButton);
		Log.d("Guidebook", "------ Googlemaps activity: searchflg "+searchflg);
		// The search buttons are wired only when search is allowed and simple mode is off.
		// Otherwise both are hidden.
		if (searchflg && !simple) {

			mapsShowButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMenu();
				}
			});

			mapsHideButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hideMenu();
				}
			});
		} else {
			// No search allowed
			mapsShowButton.setVisibility(View.INVISIBLE);
			mapsHideButton.setVisibility(View.GONE);
		}
	
		ImageButton mapsHomeButton = (ImageButton) findViewById(R.id.mapsHomeButton);
		if(simple)
			mapsHomeButton.setVisibility(View.GONE);
		else {
			mapsHomeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					locateHome();
				}
			});
		}


		ImageButton mapsMyLocationButton = (ImageButton) findViewById(R.id.mapsMyLocationButton);
		if(locationflg && !simple) {
			mapsMyLocationButton
			.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					locateMe();

				}
			});
		} else
			mapsMyLocationButton.setVisibility(View.GONE);

		
		Button mapsGoogleMapButton = (Button) findViewById(R.id.mapsNativeButton);
		mapsGoogleMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers the stored map point as a geo URI. For example, 37.5 and -122.25 become
				// "geo:37.5,-122.25?q=37.5,-122.25". Without a point it queries the venue's
				// formatted address at 0,0.
				if (getCurMapGeoPoint() != null) {
					try {
						double latitude = (getCurMapGeoPoint().getLatitudeE6()/1000000.0);
						double longitude = (getCurMapGeoPoint().getLongitudeE6()/1000000.0);
						
						Uri geoUri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + ","
								+ longitude); // Try it
						// with lat,long
						startMap(geoUri);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "No application found to display location",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					try {
						Uri geoUri = Uri.parse("geo:0,0?q=" + mGuideSummary.location.formattedAddress()); // Try
						// it
						// with
						// address
						startMap(geoUri);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "No application found to display location",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		final EditText searchBar = (EditText) findViewById(R.id.searchBar);
		searchBar.setHint(getString(R.string.SEARCH_FOR_HINT, mGuideSummary.name));
		
		
		// Searches on every text change, so the result list follows each keystroke.
		searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    doMySearch(s.toString());

                }
            });
		
		// shows all search results on the map.
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The search action, Done, or an Enter key press plots every current result on the
				// map. Each id is built as an event or POI, and createOverlay keeps only those with
				// a Google-map location. The map is then fitted to them.
				if (actionId==EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || event != null && event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					clearMap();
					for(int i = 0; i < gbSearch.newSearchAdapter.getCount(); i++) {
						GBObject obj = (GBObject) gbSearch.newSearchAdapter.getItem(i);
						createOverlay(obj.getType().equals("event") ? mAdapter.createEvent(mGuideSummary.timeZone, obj.getIdString()) : mAdapter.createPOI(obj.getIdString()));
					}
					hideMenu();
	                imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
					fitPOI(itemizedOverlay);
				}
				// Returning false leaves the default editor action handling in place.
				return false;
			}
		});


		Bundle appData = new Bundle();
		appData.putString("searchingActivity", "Menu");
		appData.putString("scheduleType", "all");

		headerContainer = findViewById(R.id.searchDividerContainer);
		headerContainer.setVisibility(View.INVISIBLE);
		// The search adapter is built only here, so the list and editor listeners above, which
		// read gbSearch when they fire, depend on configureUI having run.
		gbSearch = new GBSearchAdapter(this, appData, prodIdent, 1, false, mAdapter, headerContainer);
		GBSearchAdapter.setGuide(mGuideSummary);
		// An empty query fills the list initially. SearchHandler then shows the start prompt as
		// the empty view.
		doMySearch("");
	}

	/**
	 * Tries the Google Maps app first when the build allows it and the app is installed and
	 * enabled. Any failure there falls back to a generic view intent, whose
	 * ActivityNotFoundException reaches the caller's toast.
	 */
	private void startMap(Uri geoUri) {
		if (Build.isUseGoogleMaps(this) && isGoogleMapsInstalled()) {
			try {
				// try Google Maps first
				openGoogleMaps(geoUri);
			} catch (Exception e) {
				// on fallback open any maps app
				openMaps(geoUri);
			}
		} else {
            openMaps(geoUri);
		}
	}

	private void openMaps(Uri geoUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
		startActivity(intent);
	}

	private void openGoogleMaps(Uri geoUri) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, geoUri);
		intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		startActivity(intent);
	}

	/**
	 * Counts as installed only if the package exists and is enabled. A missing package throws,
	 * which yields false.
	 */
	public boolean isGoogleMapsInstalled() {
		boolean installed = false;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			installed = info.enabled;
		} catch(Exception e) {
			installed = false;
		}
		return installed;
	}
	
	/**
	 * Fills the pinned list header from a section's SearchHeaderInfo. With a colour, the track
	 * swatch is tinted by multiplying it with the colour. Without one, the swatch and its overlay
	 * are hidden.
	 */
	private void setHeader(Object sectionTag) {
		if (sectionTag!=null) {
			SearchHeaderInfo headerInfo = (SearchHeaderInfo)sectionTag;

			TextView dividerTitle = (TextView)headerContainer.findViewById(R.id.searchDividerTitle);
			ImageView trackColor = (ImageView)headerContainer.findViewById(R.id.dividerSchedColor);
			View dividerOverlay = headerContainer.findViewById(R.id.dividerSchedColorOverlay);

			dividerTitle.setText(headerInfo.title);

			if (headerInfo.hexColor!=null) {
				dividerOverlay.setVisibility(View.VISIBLE);
				trackColor.setVisibility(View.VISIBLE);
				trackColor.setColorFilter(Color.parseColor(headerInfo.hexColor),PorterDuff.Mode.MULTIPLY);
			} else {
				dividerOverlay.setVisibility(View.INVISIBLE);
				trackColor.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Linear search by track id that returns the (title, hex colour) pair. It returns null when
	 * the id is not a track, which makes the caller fall back to category titles.
	 */
	private Pair<String,String> getTrackColor(String catTrack) {
		for (Pair<String, Pair<String, String>> track : trackTitleColors) {
			if (track.first.equals(catTrack)) {
				return track.second;
			}
		}

		return null;
	}

	/**
	 * Rebuilds the section tags for the result list. Every result flagged as a title becomes a
	 * section start labelled with its track or category title, and only event sections get a
	 * colour, taken from a non-empty track colour.
	 */
	public void resetTags(ArrayList<GBObject> searchResults) {
		listView.clearTags();

		for (int i = 0; i < searchResults.size(); i++) {
			GBObject obj = searchResults.get(i);
			if (obj.title) {
				String title, hexColor = null;
				Pair<String,String> titleColor = getTrackColor(obj.getCatTrack());
				if (titleColor==null) {
					title = categoryTitles.get(obj.getCatTrack());
				} else {
					title = titleColor.first;
				}
				if (obj.getType().equals("event")) {
					if (titleColor != null && !TextUtils.isEmpty(titleColor.second)) {
						hexColor = titleColor.second;
					}
				}
				SearchHeaderInfo searchHeaderInfo = new SearchHeaderInfo(title, hexColor);
				listView.tagSection(i, searchHeaderInfo);
			}
		}
	}
	
	/**
	 * Runs on the thread whose looper created it, which is the UI thread here, so it may update
	 * the list and header views directly.
	 */
	private class SearchHandler extends Handler {
		public void handleMessage(Message msg) {
			String query = msg.getData().getString("query");
			resetTags(gbSearch.getAllSearchResults());
			listView.setAdapter(gbSearch.newSearchAdapter);
			
			listView.setEmptyView(findViewById(R.id.mapsNoSearchResults));
			// An empty query shows the start-search prompt in the empty view. Any other query that
			// finds nothing shows the no-results text.
			if (query.length() == 0) {
				((TextView) findViewById(R.id.mapsNoSearchResults)).setText(R.string.SEARCH_START);
			} else {
				((TextView) findViewById(R.id.mapsNoSearchResults)).setText(R.string.GUIDE_DOWNLOAD_NO_RESULTS);
			}
			// The pinned header appears only when there are results to label.
			if (gbSearch.getAllSearchResults().size() == 0) {
				headerContainer.setVisibility(View.INVISIBLE);
			} else {
				headerContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Created on the main thread in onCreate, so handleMessage runs there. It draws the parsed KML
	 * and then refits the map over markers and route points.
	 */
	public class KMLHandler extends Handler {
		KMLDocument kml;

		public void setKML(KMLDocument kml) {
			this.kml = kml;
		}

		public void handleMessage(Message msg) {
			drawPath(kml, mapView);
			drawPoints(kml, mapView);
			fitPOI();
		}
	};

	/**
	 * Loads and parses the KML off the main thread. On success it stores the document on the
	 * activity and in the handler, then posts an empty message. On any I/O or parse error it only
	 * logs, and nothing is drawn.
	 */
	private class KMLRunnable implements Runnable {
		private KMLHandler mHandler;

		public void setKMLHandler(KMLHandler handler) {
			mHandler = handler;
		}

		@Override
		public void run() {
			InputStream is = null;
			try {
				if (kmlurl != null) {
					// URLs starting with "http" are fetched over the network. Anything else is
					// read as a file from the guide bundle.
					if(kmlurl.startsWith("http")) {
                        URL url = new URL(kmlurl);
                        is = url.openStream();
                    } else {
                        is = guideBundle.getInputStream(kmlurl);
                    }
					
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(is, null);
					KMLDocument kml = new KMLDocument(xpp);
					GmapsActivity.this.kml = kml;
					mHandler.setKML(kml);
					mHandler.sendEmptyMessage(0);
				}
			} catch (MalformedURLException e) {
				Log.e("Guidebook", "Exception parsing kml.");
			} catch (IOException e) {
				Log.e("Guidebook", "Exception parsing kml.");
			} catch (XmlPullParserException e) {
				Log.e("Guidebook", "XMLPullParser exception, kml("+kmlurl+")  --googleMapActivity");
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Adds one route overlay per LineString, both in folders and at the top level. A placemark's
	 * style is looked up on the placemark first and then on the document, and without a style URL
	 * the route gets a null line style.
	 */
	public void drawPath(KMLDocument kml, MapView mapView) {
		for (KMLFolder folder : kml.getFolders()) {
			for (KMLPlacemark placemark : folder.getPlacemarks()) {
				KMLLineStyle lineStyle = null;
				if (!TextUtils.isEmpty(placemark.getStyleUrl())) {
					KMLStyle style = placemark.getStyle(placemark.getStyleUrl());
					if (style == null) {
						style = kml.getStyle(placemark.getStyleUrl());
					}
					if (style != null) {
						lineStyle = style.lineStyle;
					}
				}

				ArrayList<KMLGeometry> geos = placemark.getGeometries();
				for (KMLGeometry geo : geos) {
					if (geo instanceof KMLLineString) {
						ArrayList<KMLCoordinates> coords  = ((KMLLineString) geo).getCoordinates();
						mapView.getOverlays().add(new KMLRouteOverlay(coords, lineStyle));
					}
				}
			}
		}

		// No Folders
		for (KMLPlacemark placemark : kml.getPlacemarks()) {
			KMLLineStyle lineStyle = null;
			if (!TextUtils.isEmpty(placemark.getStyleUrl())) {
				KMLStyle style = placemark.getStyle(placemark.getStyleUrl());
				if (style == null) {
					style = kml.getStyle(placemark.getStyleUrl());
				}
				if (style != null) {
					lineStyle = style.lineStyle;
				}
			}

			ArrayList<KMLGeometry> geos = placemark.getGeometries();
			for (KMLGeometry geo : geos) {
				if (geo instanceof KMLLineString) {
					ArrayList<KMLCoordinates> coords  = ((KMLLineString) geo).getCoordinates();
					mapView.getOverlays().add(new KMLRouteOverlay(coords, lineStyle));
				}
			}
		}
	}

	/**
	 * Turns every Point geometry, in folders and at the top level, into a marker on the KML
	 * overlay, titled with the placemark name and described by its description.
	 */
	public void drawPoints(KMLDocument kml, MapView mapView) {
		for (KMLFolder folder : kml.getFolders()) {
			for (KMLPlacemark placemark : folder.getPlacemarks()) {

				if(TextUtils.isEmpty(placemark.getStyleUrl())) {
					KMLStyle style = placemark.getStyle(placemark.getStyleUrl());
					if(style == null) {
						style = kml.getStyle(placemark.getStyleUrl());
					}
				}

				ArrayList<KMLGeometry> geos = placemark.getGeometries();
				for(KMLGeometry geo: geos) {
					if(geo instanceof KMLPoint) {
						KMLPoint point = (KMLPoint) geo;
						KMLCoordinates coord = point.getCoordinates();
						String name = placemark.getName();
						String subtitle = placemark.getDescription();
						// Coordinates are held as strings and parsed to degrees, then scaled to
						// microdegrees. A non-numeric value throws NumberFormatException.
						GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(coord.getLat())*1000000), (int) (Double.parseDouble(coord.getLon())*1000000));

						GuidebookOverlayItem overlayItem= new GuidebookOverlayItem(geoPoint, name, subtitle, placemark);
						pathItemizedOverlay.addOverlay(overlayItem);
					}
				} 
			}
		}
		
		//No Folders
		for (KMLPlacemark placemark : kml.getPlacemarks()) {

			if(!TextUtils.isEmpty(placemark.getStyleUrl())) {
				KMLStyle style = placemark.getStyle(placemark.getStyleUrl());
				if(style == null) {
					style = kml.getStyle(placemark.getStyleUrl());
				}
			}

			ArrayList<KMLGeometry> geos = placemark.getGeometries();
			for(KMLGeometry geo: geos) {
				if(geo instanceof KMLPoint) {
					KMLPoint point = (KMLPoint) geo;
					KMLCoordinates coord = point.getCoordinates();
					String name = placemark.getName();
					String subtitle = placemark.getDescription();
					GeoPoint geoPoint = new GeoPoint((int)(Double.parseDouble(coord.getLat())*1000000), (int) (Double.parseDouble(coord.getLon())*1000000));

					GuidebookOverlayItem overlayItem= new GuidebookOverlayItem(geoPoint, name, subtitle, placemark);
					pathItemizedOverlay.addOverlay(overlayItem);
				}
			} 
		}

	}
	
	/**
	 * Section tag for the result list. hexColor is null for sections without a track colour.
	 */
	private class SearchHeaderInfo {
		public String title;
		public String hexColor;
		public SearchHeaderInfo(String title, String hexColor) {
			this.title = title;
			this.hexColor = hexColor;
		}

	}

    /**
     * Loads one POI per task. Each task starts the next before drawing its own result, sharing the
     * iterator, so only one task reads it at a time. The chain ends when the iterator is exhausted
     * or the activity is destroyed.
     */
    private class CreatePoiOverlay extends AsyncTask<Void, Void, POI> {
        private boolean isFirstItem;
        private Iterator<String> poiIdIterator;

        public CreatePoiOverlay(Iterator<String> poiIdIterator, boolean isFirstItem) {
            this.poiIdIterator = poiIdIterator;
            this.isFirstItem = isFirstItem;
        }

        @Override
        protected POI doInBackground(Void... params) {
            // Consumes exactly one id, or none once onStop has closed the adapter. The caller must
            // ensure the iterator has a next element when starting a task.
            synchronized (GmapsActivity.this) {
                return mAdapter == null ? null : mAdapter.createPOI(poiIdIterator.next());
            }
        }

        @Override
        protected void onPostExecute(POI poi) {
            super.onPostExecute(poi);
            if (mAdapter == null) {
                stoppedPoiTask = this;
                stoppedPoi = poi;
                return;
            }
            boolean isLastItem = !poiIdIterator.hasNext();
            if (!isLastItem && !isDestroyed) {
                new CreatePoiOverlay(poiIdIterator, false).execute();
            }

            if (isFirstItem) {
                // Only the task started from onCreate has isFirstItem set, so only the first POI
                // is located and opened.
                locateOverlay(poi);
            } else
                createOverlay(poi);
            // The last POI fits the map to every marker, as onCreate could not.
            if (isLastItem)
                fitPOI();
        }
    }

	 public static GeoPoint getCurMapGeoPoint() {
		return curMapGeoPoint;
	}

	public static void setCurMapGeoPoint(GeoPoint curMapGeoPoint) {
		GmapsActivity.curMapGeoPoint = curMapGeoPoint;
	}

}
