package com.sydato.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A guide's venue: its name and where the map centres on it. Read from the guide's
 * guidebook_venue row, a summary's "venue" object or a feed's venue element.
 */
public class Location {

    public String name;
    public double latitude;
    public double longitude;
    public int zoom;
    /** Street address, one line; null when the guide gives none. */
    public String address;

    public Location(Context context, String productIdentifier, SQLiteDatabase guideDatabase) {
        Cursor c = guideDatabase.query("guidebook_venue", null, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                name = c.getString(c.getColumnIndexOrThrow("name"));
                latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                zoom = c.getInt(c.getColumnIndexOrThrow("zoom"));
                address = c.getColumnIndex("address") < 0 ? null : c.getString(c.getColumnIndex("address"));
            }
        } finally {
            c.close();
        }
    }

    public Location(JSONObject venue, String guideId) throws JSONException {
        name = venue.getString("name");
        latitude = venue.getDouble("latitude");
        longitude = venue.getDouble("longitude");
        zoom = venue.getInt("zoom");
    }

    /**
     * Reads the children of the venue element the parser is on and leaves it on the venue's end
     * tag.
     */
    public Location(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.next();
        while (!(eventType == XmlPullParser.END_TAG && "venue".equalsIgnoreCase(parser.getName()))) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (tag.equalsIgnoreCase("name")) {
                    name = parser.nextText();
                } else if (tag.equalsIgnoreCase("latitude")) {
                    latitude = Double.parseDouble(parser.nextText());
                } else if (tag.equalsIgnoreCase("longitude")) {
                    longitude = Double.parseDouble(parser.nextText());
                } else if (tag.equalsIgnoreCase("zoom")) {
                    zoom = Integer.parseInt(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * The venue's address as one line for a map search, or its name when it has no address.
     */
    public String formattedAddress() {
        return address == null || address.isEmpty() ? name : address;
    }
}
