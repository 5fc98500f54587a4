package com.sydato.android.persistence;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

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

    public Bitmap getBitmap(String imageName) {
        return BitmapFactory.decodeFile(getFilePath(imageName));
    }
}
