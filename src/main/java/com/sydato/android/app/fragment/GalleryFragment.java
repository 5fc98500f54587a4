/*
 * Shows the photos of one album in a pager, loaded once from AlbumPersistence using the album id
 * and starting index from the fragment arguments, and retained so the loaded list survives view
 * recreation. Its overflow menu adds a report action, which after confirmation sends the current
 * photo's id to the photo API, and a download action. Download writes the pager's current bitmap
 * as a JPEG into a named folder on external storage and hands the file to the media scanner.
 * Sharing builds a message and an analytics event around the photo currently shown.
 */
package com.sydato.android.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.AlbumPersistence;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GalleryFragment extends ModuleFragment {

    /**
     * Format pattern filled in order with guide id, album id and photo id by
     * GalleryShareable.getContent.
     */
    private static String SHARE_PHOTO = "http://photos.example/guide/%d/album/%d/photo/%d/";

    private final DialogInterface.OnClickListener onConfirmReport = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            onConfirmReport();
        }
    };

    private GalleryFragmentView view;
    private List<GuidePhoto> photos;
    /**
     * Starts true and is cleared by setPhotos, so photos are read from persistence only once per
     * instance.
     */
    private boolean needRefresh = true;
    private int selectedIndex;
    private long albumId;
    private AlbumPersistence persistence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        persistence = new AlbumPersistence(getGuide(), getActivity().getApplicationContext());

        Bundle args = getArguments();
        // A missing index yields -1, which makes onCreateView leave the pager on its first page.
        selectedIndex = args.getInt("index", -1);
        albumId = args.getLong("albumId");

        if (needRefresh) {
            setPhotos();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = GalleryFragmentView.inflate(inflater, container);
        view.setPhotos(photos);
        view.setGuideId(getGuide().getGuideId());
        // setPhotos has already run, so the adapter holds the pages this index moves to.
        if (selectedIndex >= 0)
            view.setCurrentPage(selectedIndex);

        return view.getView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Report and download are handled here; any other item is passed to super, whose result is
        // returned.
        boolean isHandle = true;
        if (item.getItemId() == R.id.report_photo) {
            showReportPhotoConfirmDialog();
        } else if (item.getItemId() == R.id.download_photo) {
            downloadPhoto();
        } else {
            isHandle = super.onOptionsItemSelected(item);
        }
        return isHandle;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        addReportPhotoButton(menu);
        addDownloadPhotoButton(menu);
    }

    private void addReportPhotoButton(Menu menu) {
        MenuItem reportPhotoItem = menu.findItem(R.id.report_photo);
        // findItem guards against adding a second report item when the menu is created again.
        if (reportPhotoItem == null) {
            menu.add(0,
                    R.id.report_photo,
                    103,
                    R.string.REPORT_PHOTO)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void addDownloadPhotoButton(Menu menu) {
        MenuItem downloadItem = menu.findItem(R.id.download_photo);
        if (downloadItem == null) {
            // Order 104 places download after the report item, which uses 103.
            menu.add(Menu.NONE,
                    R.id.download_photo,
                    104,
                    R.string.DOWNLOAD_PHOTO)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private Dialog showReportPhotoConfirmDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.CONFIRM)
                .setMessage(R.string.PHOTO_REPORT)
                .setPositiveButton(R.string.CONFIRM_REPORT, onConfirmReport)
                .setNegativeButton(R.string.CANCEL, null).show();

        return dialog;
    }

    private void onConfirmReport() {
        reportPhoto();
    }

    private void reportPhoto() {
        String productIdentifier = getGuide().getProductIdentifier();
        long photoId = view.getCurrentPhoto().getId();
        ApiUtil.newPhotoApi(getActivity()).reportPhoto(productIdentifier, photoId, new ReportPhotoCallback());
    }

    private void downloadPhoto() {
        String[] arrayUrl = view.getCurrentPhoto().getUrl().split("/");
        String photoName = arrayUrl[arrayUrl.length - 1];
        String folderName = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + getString(R.string.DOWNLOAD_PHOTO_FOLDER)
                + File.separator;
        // The saved image is the bitmap the adapter holds for the current pager position, not a
        // new download from the URL.
        Bitmap bitmap = view.getBitmapPosition(view.getPositionPager());
        saveToSdCard(bitmap, folderName, photoName);
    }

    private void saveToSdCard(Bitmap bitmap, String folderName, String fileName) {
        File folder = makeDirectory(folderName);

        // .jpeg is appended to the last URL segment as is, matching the JPEG format the bitmap is
        // compressed to.
        File savedImage = new File(folder, fileName + ".jpeg");
        // try-with-resources closes the stream on success and failure; any exception, including a
        // missing folder or a null bitmap, shows the error toast instead of the success one.
        try (FileOutputStream fos = new FileOutputStream(savedImage)) {
            // Quality 100 is the highest JPEG quality Bitmap.compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            Toast.makeText(getActivity(), String.format(getString(R.string.DOWNLOAD_PHOTO_COMPLETED), getString(R.string.DOWNLOAD_PHOTO_FOLDER)), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.DOWNLOAD_PHOTO_ERROR, Toast.LENGTH_SHORT).show();
        }

        String path = savedImage.getAbsolutePath();
        SingleFileScanner.getInstance(path, getActivity()).scanFile();
    }

    private File makeDirectory(final String folderName) {
        File folder = new File(folderName);
        if (!folder.exists()) {
            folder.mkdir();
        }

        return folder;
    }

    @Override
    protected Sharer.Shareable getShareable() {
        return new GalleryShareable();
    }

    private void setPhotos() {
        needRefresh = false;
        this.photos = persistence.getPhotos(albumId);
    }

    /**
     * Builds share text from the guide name and the photo currently in the pager, read at the
     * moment of sharing.
     */
    private class GalleryShareable implements Sharer.Shareable {
        @Override
        public String getShareMessage() {
            return getString(R.string.SHARE_PHOTO);
        }

        @Override
        public String getTitle() {
            return getString(R.string.SHARE_MESSAGE_PHOTO_EMAIL_SUBJECT, getGuide().getName());
        }

        @Override
        public String getContent() {
            // With guide 7, album 3 and photo 42 the three %d slots become 7, 3 and 42 in that
            // order.
            String url = String.format(SHARE_PHOTO, getGuide().getGuideId(), albumId, view.getCurrentPhoto().getId());
            return getString(R.string.SHARE_MESSAGE_PHOTO, getGuide().getName(), url);
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            return new TrackerEventBuilder().setEvent("SocialShare")
                    .addProperty("guide_id", getGuide().getGuideId())
                    .addProperty("content_type", "Photo")
                    .addProperty("content_id", view.getCurrentPhoto().getId())
                    .build();
        }
    }

    /**
     * The report outcome is not shown to the user; a failure is only printed as a stack trace.
     */
    private class ReportPhotoCallback extends ResponseCallback {

        @Override
        public void success(Response response) {
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            retrofitError.printStackTrace();
        }
    }

    /**
     * Scans a single file with the media scanner so it shows up in the media store,
     * disconnecting once the scan is completed.
     */
    private static class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient{
        private MediaScannerConnection connection;
        private String absoluteFilePath;

        private SingleFileScanner(final String absoluteFilePath){
            this.absoluteFilePath = absoluteFilePath;
        }

        /**
         * Creates instances of SingleFileScanner
         * @param filePath - path to the file which should be scanned
         * @param context - context used for the scanner connection
         * @return - Instance of the SingleFileScanner
         */
        public static SingleFileScanner getInstance(final String filePath,
                                                    final Context context){
            // Client and connection reference each other: the connection calls back into the
            // client, and the client needs the connection to scan and disconnect.
            SingleFileScanner client = new SingleFileScanner(filePath);
            MediaScannerConnection connection = new MediaScannerConnection(context, client);
            client.setScanner(connection);
            return client;
        }

        /**
         * Scans a file at absoluteFilePath
         */
        public void scanFile(){
            // connect is asynchronous; the scan itself starts in onMediaScannerConnected once the
            // connection is up.
            if( connection != null){
                connection.connect();
            }
        }

        public void setScanner(final MediaScannerConnection connection){
            this.connection = connection;
        }


        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(absoluteFilePath, null);
        }

        @Override
        public void onScanCompleted(final String s, final Uri uri) {
            // Disconnects only for the callback about this scanner's own path, and only while
            // still connected.
            if(s.equals(absoluteFilePath)){
                if(connection.isConnected()){
                    connection.disconnect();
                }
            }
        }
    }

}
