/*
 * Parses one KML Placemark from its start tag to its end tag. It keeps the trimmed name,
 * description and styleUrl, any inline styles, and one KMLGeometry for each coordinates element
 * that follows a Point or LineString. Inline styles are keyed "#" plus their id, the same form
 * KMLDocument uses, so a styleUrl works as a key for either. The parser is left on the Placemark
 * end tag for the caller's loop to step past.
 */
package com.sydato.android.model.kml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A KML Placemark: name, description, its style (by URL or inline) and its shapes.
 */
public class KMLPlacemark {

    private String name;
    private String description;
    private String styleUrl;
    private final HashMap<String, KMLStyle> styles = new HashMap<String, KMLStyle>();
    private final ArrayList<KMLGeometry> geometries = new ArrayList<KMLGeometry>();

    /**
     * Reads the Placemark element the parser is on, up to its end tag.
     */
    KMLPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Holds the last geometry tag seen, which decides what the next coordinates element
        // becomes. Coordinates seen before any Point or LineString are skipped.
        String shape = null;
        // Starts with next() because the parser sits on the Placemark start tag itself.
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && "Placemark".equals(parser.getName())); event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("name".equals(tag)) {
                // nextText leaves the parser on this element's end tag, and the loop's next()
                // moves past it.
                name = parser.nextText().trim();
            } else if ("description".equals(tag)) {
                description = parser.nextText().trim();
            } else if ("styleUrl".equals(tag)) {
                styleUrl = parser.nextText().trim();
            } else if ("Style".equals(tag)) {
                KMLStyle style = KMLStyle.read(parser);
                styles.put("#" + style.id, style);
            } else if ("Point".equals(tag) || "LineString".equals(tag)) {
                // Only remembered here; inside a MultiGeometry with a Point and then a LineString,
                // each coordinates element takes the shape opened just before it.
                shape = tag;
            } else if ("coordinates".equals(tag) && shape != null) {
                String text = parser.nextText();
                // For example, a Point with "-122.08,37.42,0" adds one KMLPoint, and a LineString
                // with "0,0 1,1 2,2" adds a KMLLineString of three coordinates.
                geometries.add("Point".equals(shape) ? new KMLPoint(text) : new KMLLineString(text));
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    /** A style declared in this placemark, by its "#id" URL. */
    public KMLStyle getStyle(String url) {
        return styles.get(url);
    }

    public ArrayList<KMLGeometry> getGeometries() {
        return geometries;
    }
}
