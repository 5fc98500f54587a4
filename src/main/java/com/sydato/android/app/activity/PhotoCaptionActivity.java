/*
 * Lets the user caption a photo and post it to a guide album. onCreate wires the caption counter
 * and the buttons. processImage then decodes the image URI from the extras, scales and rotates it,
 * shows it, and starts BitmapWorkerTask to compress it into jpegImage in the background. Pressing
 * upload runs UploadTask, which shows a cancelable progress dialog and gathers caption, album and
 * image bytes into a Bundle. It then builds a ServiceRequest that reports back through
 * UploadHandler.
 */
package com.sydato.android.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.appcore.R;
import com.sydato.android.network.ServiceRequest;
import com.sydato.android.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhotoCaptionActivity extends ModularGuideActivity implements DialogInterface.OnCancelListener {
    /**
     * Longest caption that is sent. Longer text is cut to this length before upload.
     */
    public static final int MAX_CAPTION = 140;
    /**
     * Largest length, in pixels, allowed for the image's longer side after scaling.
     */
    public static final int MAX_IMAGE_SIZE = 1920;

    private static final String TAG = PhotoCaptionActivity.class.getCanonicalName();
    private String prodIdent;
    private String albumID;
    private EditText captionText;
    private Button mUploadButton;
    /**
     * Written by BitmapWorkerTask on a background thread and read by UploadTask. Null until
     * compression finishes.
     */
    private byte[] jpegImage;
    ProgressDialog uploadingDialog;
    /**
     * Set when dismissing the progress dialog throws, so onAttachedToWindow can dismiss it later.
     */
    boolean needUploadingDialogClose = false;

    /**
     * Thrown when the stream decodes to no bitmap, so the matching catch can show an invalid image
     * message and close.
     */
    private static class InvalidBitmapException extends RuntimeException {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photocaption);


        ImageView imageView = (ImageView) findViewById(R.id.imageDisplay);
        captionText = (EditText) findViewById(R.id.captionText);
        ImageButton cancelButton = (ImageButton) findViewById(R.id.cancelButton);


        captionText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Integer len = charSequence.length();
                // The counter turns red once the length reaches the limit. At 139 characters it
                // shows a white 139/140; at 140 or more it shows red.
                Integer remaining = MAX_CAPTION - len;
                TextView t = ((TextView)findViewById(R.id.textLimit));
                if (remaining > 0) {
                    t.setTextColor(Color.WHITE);
                    t.setText(len.toString() + "/" + MAX_CAPTION);
                } else {
                    t.setText(len.toString() + "/" + MAX_CAPTION);
                    t.setTextColor(Color.RED);
                }
            }

            public void afterTextChanged(Editable editable) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        mUploadButton = (Button) findViewById(R.id.uploadButton);
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpload();
            }
        });

        Bundle extras = getIntent().getExtras();
        processImage(extras, imageView);
    }

    private void processImage(Bundle extras, ImageView imageView) {
        // With null extras nothing is loaded and the preview stays empty. prodIdent and albumID
        // are kept for the upload URL and form.
        if (extras != null) {

            prodIdent = extras.getString("prodIdent");
            albumID = extras.getString("album");

            String path = extras.getString("uri");
            Uri uri = Uri.parse(path);

            InputStream is;
            Bitmap bm = null, captureBmp = null;

            try {
                is = getContentResolver().openInputStream(uri);
                try {
                    bm = BitmapFactory.decodeStream(is, null, BitmapUtil.getCompressOptions());
                } finally {
                    is.close();
                }

                if (bm == null) {
                    throw new InvalidBitmapException();
                }

                int rotation = 0;
                // Content URIs use the orientation overload that takes the activity, and file URIs
                // use the one that takes only the URI. Any other scheme keeps rotation at 0.
                if (uri.getScheme().equalsIgnoreCase("content")) {
                    rotation = BitmapUtil.getOrientation(PhotoCaptionActivity.this, uri);
                } else if (uri.getScheme().equalsIgnoreCase("file")) {
                    rotation = BitmapUtil.getOrientation(uri);
                }

                captureBmp = scaleBitmap(bm, rotation);

                // Compression runs off the UI thread, while the preview is shown at once from the
                // same scaled bitmap.
                BitmapWorkerTask task = new BitmapWorkerTask(captureBmp);
                task.execute();
                imageView.setImageBitmap(captureBmp);

            } catch (OutOfMemoryError e) {
                if (captureBmp != null) {
                    captureBmp.recycle();
                }

                if (bm != null) {
                    bm.recycle();
                }

                System.gc();

                Toast.makeText(this, "Low on memory. Please close some applications and try again.", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, null);
                finish();
            } catch (InvalidBitmapException e) {
                Toast.makeText(this, "Invalid Image File.", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, null);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Invalid Image File.", Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED, null);
                finish();
            }
        }
    }

    /**
     * Scales the bitmap so its longer side becomes MAX_IMAGE_SIZE, keeping the aspect ratio, then
     * rotates it if needed. For 4000x3000, widthScale 0.48 beats heightScale 0.64, giving
     * 1920x1440. An 800x600 image is enlarged the same way to 1920x1440.
     */
    Bitmap scaleBitmap(Bitmap inputBmp, double rotation) {

        double heightScale = (double) MAX_IMAGE_SIZE / inputBmp.getHeight();
        double widthScale = (double) MAX_IMAGE_SIZE / inputBmp.getWidth();
        double finalScale = Math.min(heightScale, widthScale);
        int newHeight = (int)(inputBmp.getHeight() * finalScale);
        int newWidth = (int)(inputBmp.getWidth() * finalScale);
        Bitmap toReturn = Bitmap.createScaledBitmap(inputBmp, newWidth, newHeight, true);

        // Rotation comes after scaling, so the 1920 limit still holds for the longer side, which
        // may now be the height.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate((int) rotation);

            toReturn = Bitmap.createBitmap(toReturn, 0, 0, toReturn.getWidth(),
                    toReturn.getHeight(), matrix, true);
        }

        return toReturn;
    }

    private void doUpload() {
        UploadTask task = new UploadTask(new UploadHandler());
        task.execute();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dismisses a progress dialog whose earlier dismissal threw in UploadHandler.
        if (needUploadingDialogClose && uploadingDialog != null) {
            if (uploadingDialog.isShowing()) {
                uploadingDialog.dismiss();
            }
        }
    }

    /**
     * Receives the upload result. Any "finished" value other than -1 counts as done and closes the
     * screen with RESULT_OK, including the 0 that getInt returns when the key is missing. A -1
     * leaves both the screen and the dialog open.
     */
    public class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int finished = data.getInt("finished");
            if(finished != -1) {
                setResult(RESULT_OK);
                try {
                    uploadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // dismissed later in onAttachedToWindow
                    needUploadingDialogClose = true;
                }
                finish();
            }
        }
    }

    class BitmapWorkerTask extends AsyncTask<Void, Void, Void> {
        private Bitmap mBitmap;

        public BitmapWorkerTask(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            jpegImage = stream.toByteArray();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Enables the upload button only after jpegImage is set, so an upload started after
            // this has image bytes.
            mUploadButton.setEnabled(true);
        }
    }

    private class UploadTask extends AsyncTask<Void, Void, Void> {
        private UploadHandler uh;
        private Bundle bundle;
        private String url;

        public UploadTask(UploadHandler handler) {
            uh = handler;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is indeterminate and cancelable, with this activity as its cancel
            // listener, so cancelling it finishes the activity.
            uploadingDialog = ProgressDialog.show(PhotoCaptionActivity.this, "", getString(R.string.LOADING),
                    true, true, PhotoCaptionActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // build post data
            String toFormat = "/guides/%s/photos/upload/";
            // For example, a prodIdent of "abc" gives "/guides/abc/photos/upload/".
            url = String.format(toFormat, prodIdent);

            bundle = new Bundle();


            String caption = captionText.getText().toString();

            // Keeps the first MAX_CAPTION characters, so a 150-character caption is sent as its
            // first 140.
            if (caption.length() > MAX_CAPTION) {
                caption = caption.substring(0, MAX_CAPTION);
            }

            bundle.putString("caption", caption);
            bundle.putString("album", albumID);

            bundle.putByteArray("imgFile", jpegImage);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Built on the UI thread once the form bundle is ready. It gets "upload" followed by
            // prodIdent, and uh as the handler for the result.
            ServiceRequest request = new ServiceRequest(url, bundle, PhotoCaptionActivity.this,
                    "POST", "upload" + prodIdent, uh);
        }
    }

    public void onCancel(DialogInterface dialog) {
        this.finish();
    }

}
