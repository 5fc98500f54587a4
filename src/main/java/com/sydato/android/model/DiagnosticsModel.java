/*
 * Gathers the version strings and device facts that diagnostics shows. Package info and the commit
 * hash come through the app's Build helper, and the rest comes from android.os.Build and the
 * activity's display metrics. Each getter reads its value afresh, and nothing is cached.
 */
package com.sydato.android.model;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.sydato.android.controller.Build;

/**
 * The app's version and build and the device's details, as diagnostics shows and reports them.
 */
public class DiagnosticsModel {

    private final Activity activity;

    public DiagnosticsModel(Activity activity) {
        this.activity = activity;
    }

    public String getVersionNumber() {
        return Build.getPackageInfo(activity).versionName;
    }

    public String getVersionCode() {
        PackageInfo info = Build.getPackageInfo(activity);
        return String.valueOf(info.versionCode);
    }

    public String getCommitHash() {
        return Build.getCommitHash(activity);
    }

    public String getOsVersion() {
        // For example, release 8.1.0 at SDK 27 gives "8.1.0 (API 27)".
        return android.os.Build.VERSION.RELEASE + " (API " + android.os.Build.VERSION.SDK_INT + ")";
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public String getScreenDensityName() {
        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        // Each density is matched by the first bucket whose upper bound it does not pass, so the
        // checks must run in rising order. For example, 240 dpi gives hdpi, 260 gives xhdpi, and
        // anything above the xxhdpi bound falls through to xxxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_TV) {
            return "tvdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
