package com.sydato.android.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the guide store's answers (catalog pages) in the app's cache directory, so a catalog page
 * seen before still shows when the store cannot be reached; downloads are unpacked here too.
 */
public class StoreCache {

    private static StoreCache instance;

    private final File directory;

    private StoreCache(File directory) {
        this.directory = directory;
    }

    public static void initialize(Context context) {
        File directory = new File(context.getCacheDir(), "store");
        directory.mkdirs();
        instance = new StoreCache(directory);
    }

    public static StoreCache get() {
        return instance;
    }

    public File getFile(String name) {
        return new File(directory, name);
    }

    public void write(String key, byte[] answer) throws IOException {
        OutputStream out = new FileOutputStream(getFile(key));
        try {
            out.write(answer);
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing is kept under the key.
     */
    public byte[] read(String key) throws IOException {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] answer = new byte[(int) file.length()];
            int offset = 0;
            while (offset < answer.length) {
                offset += in.read(answer, offset, answer.length - offset);
            }
            return answer;
        } finally {
            in.close();
        }
    }
}
