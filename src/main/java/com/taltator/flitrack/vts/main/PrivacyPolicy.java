package com.taltator.flitrack.vts.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

public class PrivacyPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);

        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.PRIVACY_POLICY));


        WebView webview = (WebView) findViewById(R.id.webview);
        // The policy URL loads only when hasPermissions() is true. Otherwise checkPermissions()
        // runs and the WebView stays empty in this onCreate.
        if (hasPermissions()) {

            webview.loadUrl(AppConstants.privacyPolicyUrl);
        }
        else
            checkPermissions();
    }

}
