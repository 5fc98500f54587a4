package com.sydato.android.persistence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydato.android.util.GuideSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A downloaded guide's files (guide.db, app_guide.db, images), kept in one directory.
 */
public class GuideBundle {

    private final File directory;

    public GuideBundle(File directory) {
        this.directory = directory;
    }

    public String getFilePath(String fileName) {
        return new File(directory, fileName).getPath();
    }

    public InputStream getInputStream(String fileName) throws IOException {
        return new FileInputStream(getFilePath(fileName));
    }

    /**
     * Removes the guide's directory and drops it from the guide set.
     */
    public static void deleteGuide(String productIdentifier, Context context) {
        delete(new File(GuideBundleFactory.getBundlesDirectory(context), productIdentifier));
        GuideSet.initialize(context);
    }

    /**
     * Removes a file or a directory with all it holds.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public Bitmap getBitmap(String imageName) {
        return BitmapFactory.decodeFile(getFilePath(imageName));
    }
}
