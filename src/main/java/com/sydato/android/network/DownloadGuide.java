/*
 * Downloads at most one bundle per product id at a time and installs it. start registers the task
 * in a static map under the class lock, so a second start for a running id does nothing, and
 * cancel removes the entry and asks the task to stop. The background step unpacks into a
 * ".download" directory and then renames it over the bundle directory. onPostExecute clears the
 * map entry; on success it reloads GuideSet, ends the analytics session and calls the listener,
 * and on failure it drops the queued event and shows a toast.
 */
package com.sydato.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.sydato.android.appcore.R;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideBundleFactory;
import com.sydato.android.persistence.StoreCache;
import com.sydato.android.persistence.TrackedSessionManager;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit.RetrofitError;

/**
 * Downloads a guide's bundle from the store: the zip is unpacked into the StoreCache and moved into
 * the bundles directory when complete, then GuideSet reloads and the listener hears of it. The
 * download is tracked as a "GuideDownload" event whose session of the same id gives its duration.
 */
public class DownloadGuide extends AsyncTask<Void, Void, Boolean> {

    public interface Listener {
        void onDownloaded(String productIdentifier);
    }

    private static final String EVENT = "GuideDownload";

    /**
     * Keyed by product id; entries are added in start and removed in cancel or onPostExecute,
     * always while holding the class lock.
     */
    private static final Map<String, DownloadGuide> running = new HashMap<String, DownloadGuide>();

    private final Context context;
    private final String productIdentifier;
    private final Listener listener;
    private final File part;

    private DownloadGuide(Context context, String productIdentifier, Listener listener) {
        // The application context is kept, so the running task holds no Activity.
        this.context = context.getApplicationContext();
        this.productIdentifier = productIdentifier;
        this.listener = listener;
        // The part directory is named after the id with ".download" appended, e.g. "abc.download"
        // for "abc".
        this.part = StoreCache.get().getFile(productIdentifier + ".download");
    }

    /**
     * Starts the download unless one of the same guide is running.
     */
    public static synchronized void start(Context context, String productIdentifier, Listener listener) {
        if (running.containsKey(productIdentifier)) {
            return;
        }
        DownloadGuide download = new DownloadGuide(context, productIdentifier, listener);
        running.put(productIdentifier, download);
        // The event and session start only when analytics is on, and onPostExecute checks again
        // before ending the session.
        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(context)) {
            AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                    .setEvent(EVENT)
                    .addProperty("productIdentifier", productIdentifier)
                    .build());
            TrackedSessionManager.getInstance(context.getApplicationContext()).startSession(EVENT);
        }
        // AsyncTask requires execute to be called on the main thread, so start must be called
        // there too.
        download.execute();
    }

    public static synchronized void cancel(String productIdentifier) {
        DownloadGuide download = running.remove(productIdentifier);
        if (download != null) {
            // cancel(false) does not interrupt the thread: the loop stops before the next entry,
            // and onCancelled runs instead of onPostExecute.
            download.cancel(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Files left by an earlier failed or cancelled run are removed first.
        GuideBundle.delete(part);
        part.mkdirs();
        try {
            ZipInputStream zip = new ZipInputStream(ApiUtil.newStoreApi(context).getBundle(productIdentifier).getBody().in());
            try {
                ZipEntry entry;
                // Cancellation is checked only between entries, so the current file is written out
                // in full before the loop stops.
                while ((entry = zip.getNextEntry()) != null && !isCancelled()) {
                    // Only the last part of each entry name is used, so files from subfolders land
                    // directly in the part directory, and two files with the same name overwrite
                    // each other.
                    OutputStream out = new FileOutputStream(new File(part, new File(entry.getName()).getName()));
                    try {
                        GuideBundleFactory.copy(zip, out);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (RetrofitError | IOException e) {
            GuideBundle.delete(part);
            return false;
        }
        // A cancel during the loop leaves an incomplete bundle, which is discarded rather than
        // installed.
        if (isCancelled()) {
            GuideBundle.delete(part);
            return false;
        }
        File bundle = new File(GuideBundleFactory.getBundlesDirectory(context), productIdentifier);
        // The installed bundle is deleted first so the rename can take its place; if renameTo
        // returns false, the download counts as failed.
        GuideBundle.delete(bundle);
        return part.renameTo(bundle);
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        synchronized (DownloadGuide.class) {
            // The entry is removed before the listener runs, so a start from the listener is not
            // ignored.
            running.remove(productIdentifier);
        }
        if (downloaded) {
            GuideSet.initialize(context);
            if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(context)) {
                TrackedSessionManager.getInstance(context).endSession(EVENT);
            }
            listener.onDownloaded(productIdentifier);
        } else {
            // An unfinished download is not reported.
            AnalyticsTrackerUtil.dequeueTrackingEvent(EVENT);
            ToastUtil.showToastCenter(context, R.string.DOWNLOAD_FAILED);
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled task skips onPostExecute, so the queued event is dropped here; cancel has
        // already removed the map entry.
        AnalyticsTrackerUtil.dequeueTrackingEvent(EVENT);
    }
}
