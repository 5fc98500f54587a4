/*
 * Reads one KML Style element from its start tag to its end tag. It keeps the id attribute and
 * only the colour and width of a LineStyle inside it; other child styles are passed over.
 */
package com.sydato.android.model.kml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A KML Style; only its LineStyle is kept.
 */
public class KMLStyle {

    public final String id;
    public KMLLineStyle lineStyle;

    public KMLStyle(String id) {
        this.id = id;
    }

    /**
     * Reads the Style element the parser is on, up to its end tag.
     */
    static KMLStyle read(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A missing id attribute gives a null id.
        KMLStyle style = new KMLStyle(parser.getAttributeValue(null, "id"));
        // Being inside LineStyle is tracked so that the color elements of sibling styles, such as
        // PolyStyle or IconStyle, are not taken as the line colour.
        boolean inLine = false;
        for (int event = parser.next(); !(event == XmlPullParser.END_TAG && "Style".equals(parser.getName())); event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "LineStyle".equals(parser.getName())) {
                inLine = true;
                // A second LineStyle in the same Style replaces the first.
                style.lineStyle = new KMLLineStyle();
            } else if (event == XmlPullParser.END_TAG && "LineStyle".equals(parser.getName())) {
                inLine = false;
            } else if (inLine && event == XmlPullParser.START_TAG && "color".equals(parser.getName())) {
                // nextText leaves the parser on color's end tag, which matches none of these
                // checks, so inLine stays true.
                style.lineStyle.color = parser.nextText().trim();
            } else if (inLine && event == XmlPullParser.START_TAG && "width".equals(parser.getName())) {
                // A width that is not a number throws NumberFormatException, which ends the whole
                // parse.
                style.lineStyle.width = Float.parseFloat(parser.nextText().trim());
            }
        }
        return style;
    }
}
