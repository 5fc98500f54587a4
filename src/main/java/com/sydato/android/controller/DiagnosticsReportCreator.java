/*
 * Builds a plain-text diagnostics report from DiagnosticsModel and offers it through a chooser
 * over ACTION_SEND, with a subject that names the app. The report has one line per value, each
 * formatted by its own string resource. The model is created in the constructor and only read when
 * sendReport runs.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;

import com.sydato.android.appcore.R;
import com.sydato.android.model.DiagnosticsModel;

/**
 * Sends the diagnostics report as plain text through the framework's send intent.
 */
public class DiagnosticsReportCreator {

    private final DiagnosticsModel model;

    public DiagnosticsReportCreator(Activity activity) {
        model = new DiagnosticsModel(activity);
    }

    public void sendReport(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Build here resolves to a class in this package, since android.os.Build is not imported.
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.DIAGNOSTICS_SUBJECT, Build.getAppName(activity)));
        // Lines are joined with newlines and there is no trailing newline. Each value is inserted
        // by a format resource, so the labels follow the current locale.
        String report = activity.getString(R.string.DIAGNOSTICS_VERSION_NUMBER, model.getVersionNumber()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_VERSION_CODE, model.getVersionCode()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_COMMIT_HASH, model.getCommitHash()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_OS_VERSION, model.getOsVersion()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_DEVICE_MODEL, model.getDeviceModel()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_MANUFACTURER, model.getManufacturer()) + "\n"
                + activity.getString(R.string.DIAGNOSTICS_SCREEN_DENSITY, model.getScreenDensityName());
        send.putExtra(Intent.EXTRA_TEXT, report);
        // The chooser asks which app to send with, titled by the diagnostic-report menu string.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.MENU_DIAGNOSTIC_REPORT)));
    }
}
