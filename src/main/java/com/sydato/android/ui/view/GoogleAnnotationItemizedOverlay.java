/*
 * Map overlay that shows a single reusable info balloon above a tapped marker. A tap reads the
 * item's point of interest, or failing that its KML placemark, records the point in GmapsActivity,
 * hides the balloons of other such overlays, places the balloon at the point and pans there.
 * Subclasses that declare onBalloonTap themselves get it called when the balloon is touched. The
 * guide summary is static and shared by every instance.
 */
package com.sydato.android.ui.view;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.sydato.android.app.activity.GmapsActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.kml.KMLPlacemark;

import java.lang.reflect.Method;
import java.util.List;

public abstract class GoogleAnnotationItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> 
{ 
	/**
	 * Always 0 here; passed to the balloon view's constructor.
	 */
	private int viewOffset; 
	private com.google.android.maps.MapView mapView; 
	public GoogleAnnotationOverlayView balloonView;
	final MapController mc;
	
	private View clickRegion;
	
	/**
	 * Static, so one guide summary serves every overlay and is pushed into the balloon view on
	 * each tap.
	 */
	public static GuideSummary mGuideSummary;
	
	public GoogleAnnotationItemizedOverlay(Drawable defaultMarker, com.google.android.maps.MapView mapView) { 

		super(defaultMarker); 
		this.mapView = mapView; 
		viewOffset = 0; 
		mc = mapView.getController(); 
	}
	
	public static void setGuide(GuideSummary g)
	{
		mGuideSummary = g;
	}
	
	public void draw(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow)
	{
		// Only the non-shadow pass draws, so markers appear without shadows.
		if (!shadow)
		{
			super.draw(canvas, mapView, false);
		}
	}
	
	protected boolean onBalloonTap(int index) 
	{ 
		return false; 
	} 
	
	@Override 
	protected final boolean onTap(int index) 
	{
		boolean isRecycled; 
		final int thisIndex = index;
		
		// Items from createItem must be GuidebookOverlayItem for these casts; createItem is called
		// several times per tap for the same index.
		Object poi = ((GuidebookOverlayItem)createItem(index)).getObj();
		
		KMLPlacemark placemark = ((GuidebookOverlayItem)createItem(index)).getPlacemark();
		
		final GeoPoint point = createItem(index).getPoint();
		GmapsActivity.setCurMapGeoPoint(point);
		
		GoogleAnnotationOverlayView.setConvention(mGuideSummary);
		
		// The balloon is created on the first tap and reused by later taps; clickRegion is set
		// only here.
		if (balloonView == null) 
		{ 
			// Create a new layout 
			balloonView = new GoogleAnnotationOverlayView(mapView.getContext(), viewOffset);
			

			GoogleAnnotationOverlayView.setConvention(mGuideSummary);

			clickRegion = balloonView.findViewById(R.id.balloon_inner_layout); 
			isRecycled = false;
		}
		else 
		{
			isRecycled = true;
		}
		
		// A point of interest wins; the placemark is shown only when there is none.
		if(poi == null){
			balloonView.setDataObject(placemark);
		}
		else{
			balloonView.setDataObject(poi);
		}
		
		// Hidden while other balloons are hidden and new data is set, then shown again before it
		// is placed.
		balloonView.setVisibility(View.GONE);
		
		List<Overlay> mapOverlays = mapView.getOverlays();
		if (mapOverlays.size() > 1) 
		{ 
			hideOtherBalloons(mapOverlays); 
		} 
		
		balloonView.setData(createItem(index)); 
		
		
		com.google.android.maps.MapView.LayoutParams params = new com.google.android.maps.MapView.LayoutParams( 
			com.google.android.maps.MapView.LayoutParams.WRAP_CONTENT, 
			com.google.android.maps.MapView.LayoutParams.WRAP_CONTENT, 
			point, 
			com.google.android.maps.MapView.LayoutParams.BOTTOM_CENTER);
		
		// MODE_MAP anchors the balloon to the geo point, with its bottom centre on the marker, so
		// it moves with the map.
		params.mode = com.google.android.maps.MapView.LayoutParams.MODE_MAP;

		setBalloonTouchListener(thisIndex); 
		
		balloonView.setVisibility(View.VISIBLE);
		
		// A reused balloon is already a child of the map, so only its position changes; Android
		// rejects adding a view that already has a parent.
		if (isRecycled) 
		{ 
			balloonView.setLayoutParams(params); 
		} 
		else 
		{ 
			mapView.addView(balloonView, params);
		}
		mc.animateTo(point);
		return true; 
	} 
	
	private void hideBalloon() { 
		if (balloonView != null) { 
			balloonView.setVisibility(View.GONE); 
		} 
	} 
	/** 
	 * Hides the balloon view for any other BalloonItemizedOverlay instances 
	 * that might be present on the MapView. 
	 *  
	 * @param overlays list of overlays (including this) on the MapView. 
	 */ 
	private void 
	hideOtherBalloons(List<Overlay> overlays) { 

		for (Overlay overlay : overlays) { 

			if (overlay instanceof GoogleAnnotationItemizedOverlay<?> 
			&& overlay != this) { 
			((GoogleAnnotationItemizedOverlay<?>) overlay).hideBalloon(); 
			} 
		} 

	} 
	/** 
	 * Sets the onTouchListener for the balloon being displayed, calling the 
	 * overridden {@link #onBalloonTap} method. 
	 * @param thisIndex the index of the item whose balloon is tapped. 
	 */ 
	private void 
	setBalloonTouchListener(final int thisIndex) { 

		try { 

			@SuppressWarnings("rawtypes") 
			Class[] parameterTypes = new Class[1]; 
			parameterTypes[0] = int.class; 

			 
			// getDeclaredMethod looks only at the runtime class itself, so the listener is hooked
			// up only when that concrete subclass declares onBalloonTap; otherwise
			// NoSuchMethodException skips it.
			Method onBalloonTap = 
			this.getClass().getDeclaredMethod("onBalloonTap", parameterTypes); 

			if (onBalloonTap != null) { 
			clickRegion.setOnTouchListener(new View.OnTouchListener() { 
				public boolean onTouch(View v, MotionEvent event) { 
					// if the balloon has a onTap method, work through 
					// the motion events 
					boolean result = false; 
					// a touch down is consumed so the following up event arrives 
					if ( event.getAction() == MotionEvent.ACTION_DOWN ) { 
						result = true; 
					} 
					// otherwise call the balloon tap method 
					else if (event.getAction() == MotionEvent.ACTION_UP ) { 
						// thisIndex is the index captured when the balloon was last shown, so the
						// tap reports the item it currently displays.
						onBalloonTap(thisIndex); 
						result = true; 
					} 
					return(result); 
				} 
			}); 
			} 
		} catch (SecurityException e) { 
			Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection " + 
			        "SecurityException"); 
		} catch (NoSuchMethodException e) { 
			// method not found, no need for hooking up the onTouchListener 
		} 

	} 
	
}
