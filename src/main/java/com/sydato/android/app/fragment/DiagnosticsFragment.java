/*
 * Shows build and device details through DiagnosticsFragmentView, and offers an overflow menu item
 * that sends a diagnostics report. The view wrapper is built in onCreateView. The model is built
 * from the activity in onActivityCreated, after the view exists, so setData can fill the view at
 * once. DiagnosticsReportCreator builds and sends the report only when the menu item is chosen.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.DiagnosticsReportCreator;
import com.sydato.android.model.DiagnosticsModel;
import com.sydato.android.ui.view.DiagnosticsFragmentView;

public class DiagnosticsFragment extends SherlockFragment {

    private DiagnosticsFragmentView view;
    private DiagnosticsModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the report item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diagnostics, container, false);

        initView(view);
        return view;
    }

    private void initView(View view) {
        this.view = new DiagnosticsFragmentView(view);
    }

    private void initModel() {
        model = new DiagnosticsModel(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initModel();
        // Runs after onCreateView, so this.view is already set when setData writes into it.
        setData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        addDiagnosticReportButton(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.diagnostic_report) {
            // Returns true so the selection counts as handled once the report has been sent.
            return generateReport();
        }
        return super.onOptionsItemSelected(item);

    }

    private boolean generateReport() {
        DiagnosticsReportCreator report = new DiagnosticsReportCreator(getActivity());
        report.sendReport(getActivity());
        return true;
    }

    private void addDiagnosticReportButton(Menu menu) {
        // The item is skipped when the menu already holds a search item; when added, it sits in
        // the overflow at order 100.
        if (menu.findItem(R.id.search) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.diagnostic_report, 100, R.string.MENU_DIAGNOSTIC_REPORT);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    private void setData() {
        // Copies the version, build and device values from the model into the view once; nothing
        // in this fragment refreshes them later.
        view.setVersionNumber(model.getVersionNumber());
        view.setVersionCode(model.getVersionCode());
        view.setCommitHash(model.getCommitHash());
        view.setOsVersion(model.getOsVersion());
        view.setDeviceModel(model.getDeviceModel());
        view.setManufacturer(model.getManufacturer());
        view.setScreenDensityView(model.getScreenDensityName());
    }

}
