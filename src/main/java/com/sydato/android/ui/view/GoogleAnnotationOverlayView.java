/*
 * Builds a map balloon that shows an overlay item's title and HTML snippet. It also carries an
 * image button that opens a detail screen for whatever object was last passed to setDataObject.
 * setData fills in the text from an OverlayItem, and setDataObject picks what a tap opens and
 * shows or hides the button. The guide summary used to build launch intents lives in a static
 * field set by setConvention, so every balloon shares it and it must be set before the button is
 * tapped.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.OverlayItem;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.Event;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.model.POI;
import com.sydato.android.model.kml.KMLPlacemark;

public class GoogleAnnotationOverlayView extends FrameLayout {

    public LinearLayout balloonLayout;
    private TextView title;
    private TextView snippet;

    /**
     * Target of a button tap. A POI or an Event opens its own screen, and a KMLPlacemark has no
     * screen. Anything else, null included, opens the POI screen with no id extra.
     */
    public Object obj;
    /**
     * Static, so one setConvention call serves every instance; its id must parse as a decimal
     * integer when the click handler runs.
     */
    private static GuideSummary mGuideSummary;

    public GoogleAnnotationOverlayView(final Context context, int balloonBottomOffset) {
        super(context);

        // Sets 10 px of padding left and right and balloonBottomOffset below, which lifts the
        // balloon above the point it marks.
        this.setPadding(10, 0, 10, balloonBottomOffset);

        balloonLayout = new LinearLayout(context);
        balloonLayout.setVisibility(View.VISIBLE);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated straight into balloonLayout, so v is balloonLayout and the
        // lookups below search the inflated content.
        View v = inflater.inflate(R.layout.google_balloon_overlay, balloonLayout);

        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

        final ImageView close = (ImageView) v.findViewById(R.id.close_img_button);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obj instanceof POI) {
                    Intent exhibitorDetailIntent = new Intent(v.getContext(), PoiActivity.class);
                    // Integer.parseInt throws NumberFormatException for a non-numeric id, and a
                    // null mGuideSummary throws before any activity starts.
                    new GuideParams(Integer.parseInt(mGuideSummary.id)).setAsExtras(exhibitorDetailIntent);
                    // The id is sent as a string extra, e.g. POI id 42 becomes "42".
                    exhibitorDetailIntent.putExtra("id", "" + ((POI)obj).id);
                    // The reorder flag brings an existing POI screen to the front instead of
                    // stacking another one; the Event branch does not set it.
                    exhibitorDetailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(exhibitorDetailIntent);
                } else if (obj instanceof Event) {
                    Intent eventDetailIntent = new Intent(v.getContext(), EventActivity.class);
                    new GuideParams(Integer.parseInt(mGuideSummary.id)).setAsExtras(eventDetailIntent);
                    eventDetailIntent.putExtra("id", "" + ((Event)obj).id);
                    context.startActivity(eventDetailIntent);
                } else if (obj instanceof KMLPlacemark) {
                    // v is the tapped button itself, so this hides it.
                    v.findViewById(R.id.close_img_button).setVisibility(View.GONE);
                } else {
                    Intent exhibitorDetailIntent = new Intent(v.getContext(), PoiActivity.class);
                    new GuideParams(Integer.parseInt(mGuideSummary.id)).setAsExtras(exhibitorDetailIntent);
                    exhibitorDetailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(exhibitorDetailIntent);
                }
            }
        });

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(balloonLayout, params);

    }

    public static void setConvention(GuideSummary g) {
        mGuideSummary = g;
    }

    /**
     * A null title or snippet hides that text view instead of leaving stale text from an earlier
     * item.
     */
    public void setData(OverlayItem item) {
        balloonLayout.setVisibility(VISIBLE);
        if(item.getTitle() != null){
            title.setVisibility(VISIBLE);
            title.setText(item.getTitle());

        }
        else
            title.setVisibility(GONE);

        if(item.getSnippet() != null){
            snippet.setVisibility(VISIBLE);
            // The snippet is parsed as HTML, so its markup renders and entities such as &amp; are
            // decoded.
            snippet.setText(Html.fromHtml(item.getSnippet()));
        }
        else
            snippet.setVisibility(GONE);

    }

    /**
     * Also shows the button again for any non-placemark object, since a reused balloon may have
     * hidden it for an earlier placemark.
     */
    public void setDataObject(Object o) {
        obj = o;
        if (o instanceof KMLPlacemark) {
            ImageView close = (ImageView) balloonLayout.findViewById(R.id.close_img_button);
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        } else {
            ImageView close = (ImageView) balloonLayout.findViewById(R.id.close_img_button);
            if (close != null) {
                close.setVisibility(View.VISIBLE);
            }
        }
    }

}
