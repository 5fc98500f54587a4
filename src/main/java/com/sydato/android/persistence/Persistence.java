/*
 * Holds the app's persistence objects as static lazy holders, each built on first use. App-wide
 * objects share the single app DaoSession from APP_SESSION. Guide-scoped objects are created per
 * guide id, mostly on top of that guide's own DaoSession from GUIDE_SESSION. Each guide-scoped
 * holder adds itself to a static registry when constructed, which lets clearGuideScope drop one
 * guide's instances from all of them in a single pass.
 */
package com.sydato.android.persistence;

import com.sydato.android.DaoSession;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.render.Lazy;
import com.sydato.android.render.ScopedLazy;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides access to the various persistence classes.
 */
public class Persistence {

    public static final Lazy<DaoSession> APP_SESSION = new Lazy<DaoSession>() {
        @Override
        protected DaoSession create() {
            // The one app-wide session that the user, inbox, sponsor and menu-items persistence
            // are built on.
            return new GuidebookDatabase(GuidebookApplication.INSTANCE).newAppSession();
        }
    };

    public static final Lazy<UserPersistence> USER_PERSISTENCE = new Lazy<UserPersistence>() {
        @Override
        protected UserPersistence create() {
            return new UserPersistence(APP_SESSION.get());
        }
    };
    public static final Lazy<BundleLocationPersistence> BUNDLE_LOCATION_PERSISTENCE = new Lazy<BundleLocationPersistence>() {
        @Override
        protected BundleLocationPersistence create() {
            return new BundleLocationPersistence(GuidebookApplication.INSTANCE);
        }
    };
    public static final Lazy<InboxPersistence> INBOX_PERSISTENCE = new Lazy<InboxPersistence>() {
        @Override
        protected InboxPersistence create() {
            return new InboxPersistence(APP_SESSION.get());
        }
    };
    public static final Lazy<RatingPreferences> RATING_PREFERENCES = new Lazy<RatingPreferences>() {
        @Override
        protected RatingPreferences create() {
            return new RatingPreferences(GuidebookApplication.INSTANCE);
        }
    };

    public static final ScopedLazy<com.sydato.android.guide.DaoSession, Long> GUIDE_SESSION = new GuideScopedLazy<com.sydato.android.guide.DaoSession>() {
        @Override
        protected com.sydato.android.guide.DaoSession create(Long guideId) {
            // The long id is narrowed with intValue before looking up the downloaded guide; a
            // session is then taken from that guide's database.
            return GuideSet.get().getDownloadedWithId(guideId.intValue()).getDatabase(GuidebookApplication.INSTANCE).getSession();
        }
    };
    public static final ScopedLazy<GuidePersistence, Long> GUIDE_PERSISTENCE = new GuideScopedLazy<GuidePersistence>() {
        @Override
        protected GuidePersistence create(Long guideId) {
            return new GuidePersistence(GUIDE_SESSION.get(guideId));
        }
    };
    public static final ScopedLazy<VenuePersistence, Long> VENUE_PERSISTENCE = new GuideScopedLazy<VenuePersistence>() {
        @Override
        protected VenuePersistence create(Long guideId) {
            return new VenuePersistence(GUIDE_SESSION.get(guideId));
        }
    };
    public static final ScopedLazy<GuideOptionPersistence, Long> GUIDE_OPTION_PERSISTENCE = new GuideScopedLazy<GuideOptionPersistence>() {
        @Override
        protected GuideOptionPersistence create(Long guideId) {
            return new GuideOptionPersistence(GUIDE_SESSION.get(guideId));

        }
    };
    public static final ScopedLazy<BundlePersistence, Long> BUNDLE_PERSISTENCE = new GuideScopedLazy<BundlePersistence>() {
        @Override
        protected BundlePersistence create(Long guideId) {
            // The guide id is not used here; the instance depends only on the app-wide bundle
            // location persistence and the resources.
            return new BundlePersistence(BUNDLE_LOCATION_PERSISTENCE.get(), GuidebookApplication.RESOURCES);
        }
    };

    public static final ScopedLazy<SponsorPersistence, Long> SPONSOR_PERSISTENCE = new GuideScopedLazy<SponsorPersistence>() {
        @Override
        protected SponsorPersistence create(Long guideId) {
            return new SponsorPersistence(APP_SESSION.get(), GUIDE_SESSION.get(guideId));
        }
    };

    public static final ScopedLazy<MenuItemsPersistence, Long> MENU_ITEMS_PERSISTENCE = new GuideScopedLazy<MenuItemsPersistence>() {
        @Override
        protected MenuItemsPersistence create(Long guideId) {
            // Unlike the other guide-scoped holders, this one receives both sessions and the guide
            // id itself.
            return new MenuItemsPersistence(APP_SESSION.get(), GUIDE_SESSION.get(guideId), guideId);
        }
    };

    public static void clearGuideScope(String id){
        // The guide must be known to GuideSet under this string id; its numeric guide id is the
        // key the scoped holders are cleared by.
        Guide guide = GuideSet.get().get(id);
        long guideId = guide.getGuideId();
        clearGuideScope(guideId);
    }

    public static void clearGuideScope(long guideId){
        // Every GuideScopedLazy registers itself on construction, so a holder added later as one
        // is cleared here too.
        for(GuideScopedLazy<?> lazy : GuideScopedLazy.GUIDE_SCOPED_LAZIES){
            lazy.clear(guideId);
        }
    }

    private static abstract class GuideScopedLazy<T> extends ScopedLazy<T, Long>{
        /**
         * Raw-typed registry filled only by the constructor below; since all instances are static
         * fields of Persistence, it is filled as Persistence initialises.
         */
        private static final Set<GuideScopedLazy> GUIDE_SCOPED_LAZIES = new HashSet<>();

        /**
         * The private constructor limits instances to the anonymous subclasses declared inside
         * Persistence.
         */
        private GuideScopedLazy(){
            GUIDE_SCOPED_LAZIES.add(this);
        }
    }
}
