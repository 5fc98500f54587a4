package com.sydato.android.persistence;

import android.content.Context;
import android.content.res.AssetManager;

import com.sydato.android.util.GuideSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Guide bundles live in the app's "bundles" directory, one directory per product identifier. A
 * guide shipped in the APK sits in the assets under bundles/productIdentifier/.
 */
public class GuideBundleFactory {

    private static final String BUNDLES = "bundles";

    public static File getBundlesDirectory(Context context) {
        return context.getDir(BUNDLES, Context.MODE_PRIVATE);
    }

    public static GuideBundle get(String productIdentifier, Context context) {
        return new GuideBundle(new File(getBundlesDirectory(context), productIdentifier));
    }

    /**
     * Copies the guide's asset files into its bundle directory unless its guide.db is already
     * there, then reloads the guide set so it holds the new guide.
     */
    public static GuideBundle getExistingOrCreateFromAssets(String productIdentifier, Context context) {
        GuideBundle bundle = get(productIdentifier, context);
        if (new File(bundle.getFilePath("guide.db")).exists()) {
            return bundle;
        }

        File directory = new File(getBundlesDirectory(context), productIdentifier);
        directory.mkdirs();
        AssetManager assets = context.getAssets();
        String assetDirectory = BUNDLES + "/" + productIdentifier;
        try {
            for (String fileName : assets.list(assetDirectory)) {
                copy(assets.open(assetDirectory + "/" + fileName), new File(directory, fileName));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot unpack guide " + productIdentifier + " from assets", e);
        }

        GuideSet.initialize(context);
        return bundle;
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Copies until the input ends; closes neither stream.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
