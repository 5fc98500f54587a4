/*
 * Puts a guide behind a password screen. The submit listener checks the typed password and records
 * in shared preferences that it was cleared. It then opens either the guide home or the callback
 * URI and closes this screen. The guide id and optional callback URI arrive as intent extras built
 * by getIntent. A user agreement line links to the terms and privacy pages, each shown in
 * WebActivity.
 */
package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;
import com.sydato.android.controller.StandaloneBuild;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.ui.adapter.TermsAdapter;
import com.sydato.android.util.ToastUtil;

public class PasswordSplashActivity extends SherlockActivity {
    private EditText passwordField;
    private Button submitButton;
    private TextView userAgreementView;

    /**
     * Read from the "guideId" extra, or -1 when that extra is absent.
     */
    private int guideId;
    /**
     * Optional URI to launch once the password is accepted. Null or empty means the guide home
     * opens instead.
     */
    private String callbackUri;

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On success the order matters: the cleared flag is written before navigation, and
            // finish runs last. A wrong password only shows a centered toast and keeps this screen
            // open.
            boolean isCorrect = Build.isPasswordCorrect(PasswordSplashActivity.this, passwordField.getText().toString());
            if (isCorrect) {
                savePasswordClearedState();
                onPasswordCleared();
                finish();
            } else {
                ToastUtil.showToastCenter(PasswordSplashActivity.this, R.string.INCORRECT_PASSWORD);
            }
        }
    };

    /**
     * Passes a null callback URI, so a correct password always leads to the guide home.
     */
    public static void start(Context context, int guideId) {
        context.startActivity(getIntent(context, guideId, null));
    }

    public static Intent getIntent(Context context, int guideId, String callbackUri) {
        Intent intent = new Intent(context, PasswordSplashActivity.class);
        intent.putExtra("guideId", guideId);
        intent.putExtra("callbackUri", callbackUri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_splash);

        passwordField = (EditText) findViewById(R.id.password_field);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(submitListener);

        userAgreementView = (TextView) findViewById(R.id.user_agreement);
        setUpUserAgreementView();

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.PRIVATE_GUIDE));

        guideId = getIntent().getIntExtra("guideId", -1);
        callbackUri = getIntent().getStringExtra("callbackUri");
    }

    /**
     * Builds the agreement sentence from the localized format with both link labels filled in,
     * then looks for each label inside it. If both are found, each becomes a bold clickable span.
     * Otherwise the plain sentence is shown, and tapping it opens a dialog to pick a page.
     */
    private void setUpUserAgreementView() {
        String termsStr = getString(R.string.TERMS_AND_CONDITIONS);
        String privacyStr = getString(R.string.PRIVACY_POLICY);
        String userAgreementText = getString(R.string.READ_USER_AGREEMENT, termsStr, privacyStr);

        int termIndexStart = userAgreementText.indexOf(termsStr);
        // The end index is exclusive: a label at index 10 with length 5 gives an end of 15, so the
        // span covers characters 10 through 14.
        int termIndexLast = termIndexStart + termsStr.length();

        int privacyIndexStart = userAgreementText.indexOf(privacyStr);
        int privacyIndexLast = privacyIndexStart + privacyStr.length();

        // indexOf returns -1 when a label is missing from the formatted sentence, so spans are
        // attached only when both labels are present.
        if (termIndexStart >= 0 && privacyIndexStart >= 0) {
            final SpannableString spannableString = new SpannableString(userAgreementText);

            ClickableSpan clickTerms = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openTerms();
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and uses bold text in the text_sub1 colour.
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.text_sub1));
                    ds.setFakeBoldText(true);
                }
            };

            ClickableSpan clickPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPrivacy();
                }
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.text_sub1));
                    ds.setFakeBoldText(true);
                }
            };

            spannableString.setSpan(clickTerms, termIndexStart, termIndexLast, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickPrivacy, privacyIndexStart, privacyIndexLast, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            userAgreementView.setText(spannableString);
            // LinkMovementMethod sends taps on the spans to their onClick methods. Without it the
            // spans are drawn but do not respond.
            userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            userAgreementView.setText(userAgreementText);

            View.OnClickListener agreementListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TermsAdapter adapter = new TermsAdapter(PasswordSplashActivity.this);
                    new AlertDialog.Builder(PasswordSplashActivity.this)
                            .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Row 0 opens the terms, and every other row opens the privacy
                                    // policy.
                                    if (which == 0) {
                                        openTerms();
                                    } else {
                                        openPrivacy();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.CANCEL, null)
                            .show();
                }
            };

            userAgreementView.setOnClickListener(agreementListener);
        }
    }

    private void openTerms() {
        openWeb(getString(R.string.url_terms));
    }

    private void openPrivacy() {
        openWeb(getString(R.string.url_privacy));
    }

    private void openWeb(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        // WebActivity gets the page address through the "dataSource" extra.
        intent.putExtra("dataSource", url);
        startActivity(intent);
    }

    private void savePasswordClearedState() {
        // Mode 0 is private mode. commit writes synchronously, so the flag is stored before the
        // next screen starts.
        SharedPreferences pref = getSharedPreferences("splash", 0);
        pref.edit().putBoolean("password_cleared", true).commit();
    }

    private void onPasswordCleared() {
        // TextUtils.isEmpty is true for both null and the empty string.
        if (TextUtils.isEmpty(callbackUri)) {
            StandaloneBuild.startGuideHomeActivity(this, guideId);
        } else {
            Intent intent = UriLauncher.getIntent(callbackUri, this);
            // setFlags replaces any flags UriLauncher set on the intent, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
