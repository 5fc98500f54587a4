/*
 * Walks a whole KML stream once, from the parser's current event to the end of the document, and
 * sorts what it meets. Each top-level Folder becomes a KMLFolder. Style elements become shared
 * styles keyed by "#" plus their id, so a placemark's styleUrl can look them up. Each Placemark is
 * parsed into the open folder or into the loose list. KMLStyle.read and the KMLPlacemark
 * constructor each consume their element up to its end tag, so this loop never sees the inside of
 * either.
 */
package com.sydato.android.model.kml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed KML file: its folders, the placemarks outside any folder, and its shared styles.
 */
public class KMLDocument {

    private final ArrayList<KMLFolder> folders = new ArrayList<KMLFolder>();
    private final ArrayList<KMLPlacemark> placemarks = new ArrayList<KMLPlacemark>();
    private final HashMap<String, KMLStyle> styles = new HashMap<String, KMLStyle>();

    public KMLDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Tracks Folder nesting depth. Only a Folder opened at depth 0 starts a new KMLFolder. For
        // example, with Folder A holding Folder B, depth goes 0, 1, 2, the placemarks of both A
        // and B go into A, and folder resets only when A's end tag brings depth back to 0.
        int depth = 0;
        KMLFolder folder = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("Folder".equals(tag)) {
                    if (depth++ == 0) {
                        folder = new KMLFolder();
                        folders.add(folder);
                    }
                } else if ("Style".equals(tag)) {
                    KMLStyle style = KMLStyle.read(parser);
                    // A style without an id attribute is stored under "#null"; a later style with
                    // the same id replaces the earlier one.
                    styles.put("#" + style.id, style);
                } else if ("Placemark".equals(tag)) {
                    (folder == null ? placemarks : folder.placemarks).add(new KMLPlacemark(parser));
                }
            } else if (event == XmlPullParser.END_TAG && "Folder".equals(parser.getName()) && --depth == 0) {
                // Placemarks after the outermost folder closes go back to the loose list.
                folder = null;
            }
        }
    }

    public ArrayList<KMLFolder> getFolders() {
        return folders;
    }

    public ArrayList<KMLPlacemark> getPlacemarks() {
        return placemarks;
    }

    /**
     * Expects the "#id" form; an unknown url gives null.
     */
    public KMLStyle getStyle(String url) {
        return styles.get(url);
    }
}
