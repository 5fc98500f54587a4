/*
 * Holds summary metadata for one guide and fills it from one of four sources: another summary, the
 * guide's bundled SQLite database, a JSON object, or an XML pull parser. Each constructor first
 * sets the same defaults (bundleVersion 1, minAppVersion 1.0, the boolean flags false, sharing
 * null), then overwrites whatever its source provides. The database constructor reads the guide
 * row, the venue, a schedule URL from the menu items and the key/value options, and logs SQL
 * failures instead of throwing. Most fields are public and are read and written directly by
 * callers.
 */
package com.sydato.android.model;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.util.DateUtil;
import com.sydato.android.util.ScheduleUtil;

import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GuideSummary {

    public String id;
    /**
     * Stays 0 when the database's theme_id column is null.
     */
    public int themeId = 0;
    public String name;
    public String description;
    private String tagline;
    private String descriptionFormat;
    public Date startDate;
    public Date endDate;
    public Location location;
    public String productIdentifier;
    public String imagePath;
    public String iconPath;
    public Integer guideVersion;
    public Integer bundleVersion;
    private String url;
    public String shortName;
    public Date updateDate;
    public TimeZone timeZone;
    public DateTimeZone dateTimeZone;
    public boolean hasTheme = false;
    public Double minAppVersion;
    public boolean mysSyncing;
    public boolean allowPush;
    public boolean allowRating;
    public boolean allowNotes;
    public String gbUrlSchedule;
    public Theme theme;
    public String twitterHash;
    /**
     * Three states: null means no sharing option was read, otherwise it holds whether the stored
     * value was "1".
     */
    public Boolean sharing;
    public boolean shouldLogEvents;
    public String allowedDomains;

    private String downloadURL;

    /**
     * Copies only the identity, dates, product identifier, location reference and versions. Every
     * other field keeps the defaults set here, except that bundleVersion stays 1 rather than being
     * copied.
     */
    public GuideSummary(GuideSummary convention) {
        bundleVersion = 1;
        minAppVersion = 1d;
        this.sharing = null;
        this.mysSyncing = false;
        this.allowPush = false;
        this.allowRating = false;
        this.allowNotes = false;
        this.gbUrlSchedule = null;
        this.shouldLogEvents = false;

        this.id = convention.id;
        this.name = convention.name;
        this.startDate = convention.startDate;
        this.endDate = convention.endDate;
        this.productIdentifier = convention.productIdentifier;
        this.location = convention.location;
        this.guideVersion = convention.guideVersion;
        // Overwrites the 1.0 default set above with the source's value.
        this.minAppVersion = convention.minAppVersion;
    }

    /**
     * Reads the guide.db file from the bundle that GuideBundleFactory returns for
     * productIdentifier.
     */
    public GuideSummary(String productIdentifier, Context context) {
        bundleVersion = 1;
        minAppVersion = 1d;
        this.sharing = null;
        this.mysSyncing = false;
        this.allowPush = false;
        this.allowRating = false;
        this.allowNotes = false;
        this.gbUrlSchedule = null;
        this.shouldLogEvents = false;

        SQLiteDatabase sql = null;
        Cursor c = null;
        Cursor c2 = null;
        Cursor c3 = null;

        try {
            sql = SQLiteDatabase.openDatabase(GuideBundleFactory.get(productIdentifier, context).getFilePath("guide.db"), null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);

            // Columns are requested by name, and each one is located below with getColumnIndex, so
            // the order of this array does not matter.
            String[] cols = new String[16];
            cols[0] = "id";
            cols[1] = "theme_id";
            cols[2] = "productIdentifier";
            cols[3] = "name";
            cols[4] = "description";
            cols[5] = "image";
            cols[6] = "icon";
            cols[7] = "url";
            cols[8] = "rank";
            cols[9] = "guideVersion";
            cols[10] = "bundleVersion";
            cols[11] = "updateDate";
            cols[12] = "startDate";
            cols[13] = "endDate";
            cols[14] = "timezone";
            cols[15] = "shortName";

            // No selection is given, so only the first row of guidebook_guide is read.
            c = sql.query("guidebook_guide", cols, null, new String[] {}, null, null, null);
            // The result of moveToFirst is not checked. On an empty table the following getString
            // throws CursorIndexOutOfBoundsException, which is not an SQLException, so it leaves
            // the constructor after the finally block runs.
            c.moveToFirst();

            int i = c.getColumnIndex("id");
            this.id = c.getString(i);
            Log.d("Guidebook", "guide id: " + this.id);

            i = c.getColumnIndex("theme_id");
            String temp = c.getString(i);
            // theme_id is read as text. A non-numeric value makes parseInt throw
            // NumberFormatException.
            if (temp != null) {
                this.themeId = Integer.parseInt(temp);
            }

            i = c.getColumnIndex("productIdentifier");
            this.productIdentifier = c.getString(i);
            Log.d("Guidebook", "guide productidenitifier: " + productIdentifier);

            i = c.getColumnIndex("name");
            this.name = c.getString(i);
            Log.d("Guidebook", "guide name: " + this.name);

            i = c.getColumnIndex("description");
            this.description = c.getString(i);

            i = c.getColumnIndex("image");
            this.imagePath = c.getString(i);

            i = c.getColumnIndex("icon");
            this.iconPath = c.getString(i);

            i = c.getColumnIndex("url");
            this.url = c.getString(i);

            i = c.getColumnIndex("guideVersion");
            // getInt gives 0 for a null column.
            this.guideVersion = c.getInt(i);

            i = c.getColumnIndex("bundleVersion");
            this.bundleVersion = c.getInt(i);

            i = c.getColumnIndex("timezone");
            String tzName = c.getString(i);
            // The same zone name feeds both the java.util and Joda zone fields. DateTimeZone.forID
            // throws IllegalArgumentException for an id it does not know.
            this.timeZone = TimeZone.getTimeZone(tzName);
            this.dateTimeZone = DateTimeZone.forID(tzName);

            i = c.getColumnIndex("updateDate");
            String d = c.getString(i);
            // The update date is parsed in the venue's zone, while the start and end dates below
            // use DateUtil's one-argument overload.
            if (this.timeZone != null) {
                this.updateDate = DateUtil.iso8601ToDate(d, this.timeZone);
            }
            else {
                this.updateDate = DateUtil.iso8601ToDate(d,TimeZone.getDefault());
            }

            i = c.getColumnIndex("startDate");
            d = c.getString(i);
            this.startDate = DateUtil.iso8601ToDate(d);

            i = c.getColumnIndex("endDate");
            d = c.getString(i);
            this.endDate = DateUtil.iso8601ToDate(d);

            i = c.getColumnIndex("shortName");
            this.shortName = c.getString(i);

            // Location reads from the same open database, so it must run before the finally block
            // closes sql.
            this.location = new Location(context, productIdentifier, sql);

            String[] cols2 = new String[3];
            cols2[0] = "name";
            cols2[1] = "purpose";
            cols2[2] = "url";

            // read the schedule URL from the menu items
            try {
                // The menu-item read has its own catch, so a failure here is logged and the
                // options below are still read.
                c3 = sql.query("guidebook_menuitem", cols2, null, new String[] {}, null, null, null);
                c3.moveToFirst();

                int purposeI = c3.getColumnIndex("purpose");
                int nameI = c3.getColumnIndex("name");
                int urlI = c3.getColumnIndex("url");

                // Every row is visited, so if several rows have purpose "Schedule", the last one's
                // URL is kept.
                if (c3.getCount() > 0) {
                    do {

                        if (purposeI != -1 && urlI != -1) {

                            String purpose = c3.getString(purposeI);

                            if (purpose.equalsIgnoreCase("Schedule")) {
                                gbUrlSchedule = c3.getString(urlI);

                                String title = c3.getString(nameI);

                                // The schedule URL kept is the menu item's url with its name added
                                // by ScheduleUtil.addTitle.
                                gbUrlSchedule = ScheduleUtil.addTitle(title, gbUrlSchedule);

                            }

                        }

                    } while (c3.moveToNext());
                }

            }
            catch (Exception e) {
                Log.e("Guidebook", "vxa GuideSummary menuitem exception: " + e);
            }

            cols2 = new String[2];
            cols2[0] = "key";
            cols2[1] = "value";

            // Every option row is matched case-insensitively against the known keys. Flag values
            // count as true only when exactly "1", so a stored "0" sets sharing to false rather
            // than leaving it null.
            c2 = sql.query("guidebook_options", cols2, null, new String[] {}, null, null, null);
            c2.moveToFirst();

            int keyI = c2.getColumnIndex("key");
            int valueI = c2.getColumnIndex("value");

            if (c2.getCount() > 0) {
                do {
                    if (keyI != -1) {

                        String key = c2.getString(keyI);

                        if (key.equalsIgnoreCase("twitterHash")) {
                            this.twitterHash = c2.getString(valueI);
                        }

                        if(key.equalsIgnoreCase("sharing")) {
                            this.sharing = c2.getString(valueI).equals("1");
                        }

                        // The key's presence alone sets hasTheme; its value is not read.
                        if (key.equalsIgnoreCase("theme-title-logo")) {
                            this.hasTheme = true;
                        }

                        if (key.equalsIgnoreCase("minAppVersion-android")) {
                            // A non-numeric value makes parseDouble throw NumberFormatException,
                            // which this method does not catch.
                            this.minAppVersion = Double.parseDouble(c2.getString(valueI));
                        }

                        if (key.equalsIgnoreCase("mysSyncing")) {
                            this.mysSyncing = c2.getString(valueI).equals("1");
                        }

                        if (key.equalsIgnoreCase("allowPush")) {
                            this.allowPush = c2.getString(valueI).equals("1");
                        }

                        if (key.equalsIgnoreCase("allowRating")) {
                            this.allowRating = c2.getString(valueI).equals("1");
                        }

                        if (key.equalsIgnoreCase("allowNotes")) {
                            this.allowNotes = c2.getString(valueI).equals("1");
                        }

                        if (key.equalsIgnoreCase("allowedDomains")) {
                            this.allowedDomains = c2.getString(valueI);
                        }


                        if (key.equalsIgnoreCase("shouldLogEvents")) {
                            this.shouldLogEvents = c2.getString(valueI).equals("1");
                        }

                    }
                } while (c2.moveToNext());
            }

        } catch (SQLException sqle) {

            // The object keeps whatever fields were set before the failure; the rest keep their
            // defaults.
            Log.e("Guidebook", "SQLLite exception: " + sqle);

        } finally {
            // Each handle is null-checked because the failure may come before it was assigned.
            if (c2 != null)
                c2.close();

            if (c != null)
                c.close();

            if (sql != null)
                sql.close();

            if (c3 != null) {
                c3.close();
            }
        }
    }

    /**
     * Returns null with no start date, the start date alone with no end date, and a formatted
     * range when both are set.
     */
    public String getDateString(Context context) {

        return !hasStartDate() ? null :
                !hasEndDate() ? DateUtil.getDateString(startDate) :
                        DateUtil.formatDateRange(context, startDate, endDate);
    }

    /**
     * Only an object whose type is "guide" fills the fields beyond id. A JSONException is printed,
     * and fields set before it keep their values.
     */
    public GuideSummary(JSONObject json) {
        bundleVersion = 1;
        minAppVersion = 1d;
        sharing = null;
        mysSyncing = false;
        allowPush = false;
        allowRating = false;
        allowNotes = false;
        gbUrlSchedule = null;
        shouldLogEvents = false;

        try {
            this.id = json.getString("id");
            String type = json.getString("type");

            if (type.equalsIgnoreCase("guide")) {
                this.name = json.getString("name");
                String d1 = json.getString("startDate");
                String d2 = json.getString("endDate");
                if (d1 != null && d2 != null) {
                    // The JSON dates use the ISO 8601 form with a "T" separator, like the XML
                    // dates.
                    this.startDate = DateUtil.iso8601WithT_ToDate(d1);
                    this.endDate = DateUtil.iso8601WithT_ToDate(d2);
                }
                this.productIdentifier = json.getString("productIdentifier");
                this.guideVersion = json.getInt("guideVersion");
                this.bundleVersion = json.getInt("bundleVersion");

                // The key here is "minAppVersion-Android". If it is missing, getDouble throws
                // before the venue is read, so location stays null.
                this.minAppVersion = json.getDouble("minAppVersion-Android");

                this.location = new Location(json.getJSONObject("venue"), id);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects the parser to be at or before this guide's convention or storeItem element. It
     * leaves the parser at that element's end tag, or at the document's end.
     */
    public GuideSummary(XmlPullParser xpp) throws XmlPullParserException, IOException {
        bundleVersion = 1;
        minAppVersion = 1d;
        sharing = null;
        mysSyncing = false;
        allowPush = false;
        allowRating = false;
        allowNotes = false;
        gbUrlSchedule = null;
        shouldLogEvents = false;

        init(xpp);
    }

    /**
     * Matching is case-insensitive here, while the id checks in init compare tag names
     * case-sensitively.
     */
    private static boolean isAtEnd(int eventType, String name) {

        if (eventType == XmlPullParser.END_DOCUMENT) {
            return true;
        } else if (eventType == XmlPullParser.END_TAG
                && (name.equalsIgnoreCase("convention") || name.equalsIgnoreCase("storeItem"))) {
            return true;
        }

        return false;
    }

    private void init(XmlPullParser xmlParser) throws XmlPullParserException, IOException {

        try {
            int eventType = xmlParser.getEventType();
            String name = xmlParser.getName();

            // name is null for text events, but isAtEnd only looks at it for end tags, which
            // always carry a name.
            while (!isAtEnd(eventType, name)) {

                // The id comes from the id attribute of the convention or storeItem tag, in the
                // empty namespace.
                if ("convention".equals(name)) {
                    this.id = xmlParser.getAttributeValue("", "id");
                }
                if ("storeItem".equals(name)) {
                    this.id = xmlParser.getAttributeValue("", "id");
                }

                // Only start tags dispatch, and each recognized tag fills one field from its text.
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equalsIgnoreCase("name")) {
                        this.name = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("tagline")) {
                        this.tagline = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("description")) {
                        // String concatenation turns a missing format attribute into the text
                        // "null".
                        this.descriptionFormat = "" + xmlParser.getAttributeValue("", "format");
                        // nextText leaves the parser on the element's end tag, so the next() below
                        // moves past it.
                        this.description = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("startDate")) {
                        this.startDate = DateUtil.iso8601WithT_ToDate(xmlParser.nextText());
                    } else if (name.equalsIgnoreCase("endDate")) {
                        this.endDate = DateUtil.iso8601WithT_ToDate(xmlParser.nextText());
                    } else if (name.equalsIgnoreCase("productIdentifier")) {
                        this.productIdentifier = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("guideVersion")) {
                        // A non-numeric version makes Integer.parseInt throw
                        // NumberFormatException, which neither catch below handles, so it leaves
                        // the constructor.
                        this.guideVersion = Integer.parseInt(xmlParser.nextText());
                    } else if (name.equalsIgnoreCase("bundleVersion")) {
                        this.bundleVersion = Integer.parseInt(xmlParser.nextText());
                    } else if (name.equalsIgnoreCase("minAppVersion-android")) {
                        this.minAppVersion = Double.parseDouble(xmlParser.nextText());
                    } else if (name.equalsIgnoreCase("downloadURL")) {
                        this.downloadURL = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("venue")) {
                        // Location reads the venue element from the same parser, so it decides
                        // where the parser stands when control returns here.
                        this.location = new Location(xmlParser);
                    } else if (name.equalsIgnoreCase("shortName")) {
                        this.shortName = xmlParser.nextText();
                    } else if (name.equalsIgnoreCase("venue")) {

                        while (eventType != XmlPullParser.END_TAG) {
                            eventType = xmlParser.next();
                        }

                    }
                }
                // Moves to the next event and refreshes name before the end test runs again.
                eventType = xmlParser.next();
                name = xmlParser.getName();
            }

        } catch (IOException e) {
            throw e;
        } catch (XmlPullParserException e) {
            throw e;
        }

    }

    /**
     * Builds a new Theme on each call when hasTheme is set and stores it in theme. Otherwise it
     * returns null and leaves theme unchanged.
     */
    public Theme getTheme(Context c) {

        if (this.hasTheme) {
            this.theme = new Theme(c, productIdentifier);
            return this.theme;
        } else {
            return null;
        }

    }

    public String getName() {

        return this.name;
    }

    public void setId(String id) {

        this.id = id;
    }

    public boolean hasStartDate() {
        return this.startDate != null;
    }

    public boolean hasEndDate() {
        return this.endDate != null;
    }

    public boolean hasLocation() {
        return this.location != null;
    }

}
