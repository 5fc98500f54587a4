/*
 * Shows the user agreement page in a web view, with a spinner until the page finishes loading, and
 * records acceptance when the agree button is tapped. onCreate finds the views and builds the
 * WebViewClient before loadUrlInWebView attaches it, so that order matters. Tapping agree writes a
 * boolean "agreed" flag to the private "splash" preferences, starts the main activity through
 * EnterpriseBuild, then finishes this screen so back does not return to it.
 */
package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.EnterpriseBuild;

public class AgreementSplashActivity extends SherlockActivity {
    private WebView webView;
    private Button agreeButton;
    private ProgressBar loading;
    private WebViewClient webViewClient;

    /**
     * Passes no extras; the page URL comes only from the agreement_url string resource.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AgreementSplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_splash);
        webView = (WebView) findViewById(R.id.webView);
        agreeButton = (Button) findViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(agreeListener);
        loading = (ProgressBar) findViewById(R.id.loading);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.USER_AGREEMENT));


        // The client hides the spinner once the page finishes; it has to exist before
        // loadUrlInWebView runs, or the web view would get a null client and the spinner would
        // never hide.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        };

        loadUrlInWebView();
    }

    private String getUrl() {
        return getString(R.string.agreement_url);
    }

    private void loadUrlInWebView() {
        webView.setWebViewClient(webViewClient);
        // JavaScript is turned on before loadUrl so the agreement page's scripts run on the first
        // load.
        webView.getSettings().setJavaScriptEnabled(true);
        loading.setVisibility(View.VISIBLE);
        webView.loadUrl(getUrl());
    }

    private View.OnClickListener agreeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            saveAgreeState();
            startMainActivity();
            finish();

        }
    };

    private void saveAgreeState() {
        SharedPreferences pref = getSharedPreferences("splash", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is stored before the main activity is started.
        pref.edit().putBoolean("agreed", true).commit();
    }

    private void startMainActivity() {
        EnterpriseBuild.startMainActivity(this);
    }

}
