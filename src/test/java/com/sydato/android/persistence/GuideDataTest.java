/*
 * Unpacks the sample guide from the app assets with GuideBundleFactory, looking it up by the
 * standalone product identifier string resource. It then reads it back through the GuideSet
 * registry and checks its summary fields and two queries on its database. The second test also
 * unpacks a second guide and opens its database before querying the first guide's session. This
 * checks that each guide's session stays bound to its own database.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.database.Cursor;

import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.network.EventsForDateQuery;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The sample guide shipped in the assets (src/main/guides), unpacked as the standalone build does.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDataTest {

    /**
     * Every test calls this, so each one starts from its own unpack of the sample bundle.
     */
    private Guide unpackSample() {
        Context context = RuntimeEnvironment.getApplication();
        String productIdentifier = context.getString(R.string.standalone_product_identifier);
        GuideBundleFactory.getExistingOrCreateFromAssets(productIdentifier, context);
        return GuideSet.get().get(productIdentifier);
    }

    @Test
    public void standaloneGuideFromAssetsIsFoundWithItsSummary() {
        Guide guide = unpackSample();

        assertEquals("Sydato Summit 2031", guide.getName());
        assertEquals(1024, guide.getGuideId());
        // Looking the guide up by its numeric id returns the same object as the lookup by product
        // identifier.
        assertSame(guide, GuideSet.get().getDownloadedWithId(1024));
        assertEquals("gb://guide/1024/schedule/?title=Schedule", guide.getSummary().gbUrlSchedule);
        assertEquals("Harbour Congress Centre", guide.getSummary().location.name);
        assertTrue(guide.getSummary().sharing);
    }

    @Test
    public void queriesMatchTheSampleTables() {
        Guide guide = unpackSample();
        GuideDatabase database = guide.getDatabase(RuntimeEnvironment.getApplication());

        // Category 7 matches "7", "3|7" and "17|7", not "17" or "70".
        Cursor cursor = database.queryMapPoiCategory("", 7);
        List<Long> pois = new ArrayList<>();
        while (cursor.moveToNext()) {
            pois.add(cursor.getLong(0));
        }
        cursor.close();
        // Passing null sorts in natural order, so the assertion does not depend on the order the
        // query returns rows in.
        pois.sort(null);
        assertEquals(Arrays.asList(201L, 202L, 204L), pois);

        // Opening another guide's database later leaves this one's session on this guide.
        GuideBundleFactory.getExistingOrCreateFromAssets("elbemeetup", RuntimeEnvironment.getApplication());
        // Opening this second database comes after the first guide's database was obtained, which
        // the event query below relies on not disturbing.
        GuideSet.get().get("elbemeetup").getDatabase(RuntimeEnvironment.getApplication());

        // The second day holds the two-day exhibition, the closing panel and the party past
        // midnight, not the open-ended walk of the evening before.
        List<Long> events = new ArrayList<>();
        // The session is taken from the first guide's database, so its event DAO must still read
        // guide 1024's tables.
        for (GuideEvent event : new EventsForDateQuery(new LocalDate(2031, 6, 13), 4, 1024)
                .getAll(database.getSession().getGuideEventDao())) {
            events.add(event.getId());
        }
        // The expected list is compared in order, so the order getAll returns is asserted too.
        assertEquals(Arrays.asList(104L, 105L, 106L), events);
    }
}
