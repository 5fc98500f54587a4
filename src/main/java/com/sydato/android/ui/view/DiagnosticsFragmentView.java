/*
 * Fills the rows of the diagnostics layout. Each setter passes its view id and format string to
 * set, which formats the value into that string and puts the result in the row's TextView. Nothing
 * is cached, and the view is looked up again on each call.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.widget.TextView;

import com.sydato.android.appcore.R;

/**
 * The diagnostics screen's rows, one value each.
 */
public class DiagnosticsFragmentView {

    private final View root;

    public DiagnosticsFragmentView(View root) {
        this.root = root;
    }

    /**
     * label is a string resource with one format argument, which getString(label, value) fills
     * with value.
     */
    private void set(int id, int label, String value) {
        ((TextView) root.findViewById(id)).setText(root.getContext().getString(label, value));
    }

    public void setVersionNumber(String value) {
        set(R.id.diagnostics_version_number, R.string.DIAGNOSTICS_VERSION_NUMBER, value);
    }

    public void setVersionCode(String value) {
        set(R.id.diagnostics_version_code, R.string.DIAGNOSTICS_VERSION_CODE, value);
    }

    public void setCommitHash(String value) {
        set(R.id.diagnostics_commit_hash, R.string.DIAGNOSTICS_COMMIT_HASH, value);
    }

    public void setOsVersion(String value) {
        set(R.id.diagnostics_os_version, R.string.DIAGNOSTICS_OS_VERSION, value);
    }

    public void setDeviceModel(String value) {
        set(R.id.diagnostics_device_model, R.string.DIAGNOSTICS_DEVICE_MODEL, value);
    }

    public void setManufacturer(String value) {
        set(R.id.diagnostics_manufacturer, R.string.DIAGNOSTICS_MANUFACTURER, value);
    }

    public void setScreenDensityView(String value) {
        set(R.id.diagnostics_screen_density, R.string.DIAGNOSTICS_SCREEN_DENSITY, value);
    }
}
