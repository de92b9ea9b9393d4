/*
 * Shows a support web page in a WebView, picking one of two fixed addresses by a boolean Intent
 * extra. The WebView runs JavaScript with DOM storage and cookies, keeps every link inside itself,
 * and hands file-upload requests to the system content picker, whose result returns through
 * onActivityResult. The two flags isLoaded and linkClicked decide when the page-load progress
 * indicator is hidden. Back walks the WebView history before leaving, pull-to-refresh reloads the
 * page, and the close menu item leaves at once.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

public class SupportContactActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.wvSupportContact)
    WebView wvSupportContact;
    @BindView(R.id.swipe_support_contact)
    SwipeRefreshLayout swipeSupportContact;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private String supportUrl;
    /**
     * isLoaded is false while a page loads; linkClicked marks a link followed before the previous
     * load finished, so that the next onPageFinished keeps the progress indicator visible.
     */
    boolean isLoaded = true;
    boolean linkClicked = false;
    /**
     * Pending upload callback from onShowFileChooser. It gets a single onReceiveValue call, with
     * the picked Uri or null, and is then cleared.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request code that onActivityResult matches to tell chooser results apart from other results.
     */
    private int fileChooserRequestCode = 2;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_contact);

        ButterKnife.bind(SupportContactActivity.this);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.contact_support);
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        // Stays visible until onPageFinished hides it.
        setProgressVisible(true);

        // Third-party cookies can only be set per WebView from Lollipop on; older versions only
        // get the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wvSupportContact, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (getIntent() != null) {
            // The extra defaults to false, which selects the general support address; true selects
            // the portal sign-in page.
            supportUrl = getIntent().getBooleanExtra(AppConstants.OPEN_DESK_PORTAL, false) ? "https://desk.zoho.in/portal/exampleportal/signin" : "https://support.vendor.example";
        }

        // This plain client is replaced by the file-chooser client in setupWebView.
        wvSupportContact.setWebChromeClient(new WebChromeClient());
        WebSettings webSetting = wvSupportContact.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        /*****  For zoom in / zoom out *****/
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportZoom(false);
        /*****  For zoom in / zoom out *****/

        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDefaultTextEncodingName("utf-8");

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // Always loads from the network, so a refresh shows current content.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setupWebView();

        swipeSupportContact.setOnRefreshListener(this);

    }

    /**
     * Sets the web view clients and loads the support page
     */
    private void setupWebView() {

        wvSupportContact.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // Keeps the page's callback so that onActivityResult can answer it after the
                // picker returns.
                SupportContactActivity.this.filePathCallback = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Opens a chooser for any openable content type; the result comes back with
                // fileChooserRequestCode.
                startActivityForResult(Intent.createChooser(i, "File Chooser"), fileChooserRequestCode);

                return true;
            }

        });

        wvSupportContact.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: on the first load, onPageStarted sets isLoaded to false and this method
                // sets it back to true, hiding the progress. If a link is tapped while a page is
                // still loading, linkClicked makes the next finish only clear that flag, and the
                // finish after that hides the progress.
                if (!linkClicked) {
                    isLoaded = true;
                }
                if (isLoaded && !linkClicked) {
                    setProgressVisible(false);
                } else {
                    linkClicked = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoaded = false;
            }

            /*
             * On Click any link on web page we check linkClicked(boolen value is true/false) so in
             * onPageFinished we called and check linkClicked is false so then hide progressbar
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tap during an unfinished load sets linkClicked, so the earlier page's finish
                // does not hide the progress.
                if (!isLoaded) {
                    linkClicked = true;
                }
                isLoaded = false;
                // Loads the link in this WebView and returns true, so no external browser is
                // opened.
                view.loadUrl(url);
                return true;
            }
        });

        wvSupportContact.loadUrl(supportUrl);
    }

    /**
     * For getting result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results with another request code, or with no pending callback, go to the default
            // handling.
            if (requestCode != fileChooserRequestCode || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            Uri[] results = null;
            // A cancelled pick or a result without data sends null, which tells the WebView no
            // file was chosen.
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so that a later chooser starts with no stale callback.
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // uploadMessage is answered here only on versions up to KitKat.
            if (requestCode == fileChooserRequestCode && uploadMessage != null) {
                Uri result = null;

                if (resultCode == RESULT_OK && data != null) {
                    try {
                        result = data.getData();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                    }
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back steps through pages visited inside the WebView first and leaves the activity only
        // when there is no history.
        if (wvSupportContact.canGoBack()) {
            wvSupportContact.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // Attaches the clients again and reloads supportUrl; the swipe spinner is stopped at once
        // rather than when the page finishes.
        setupWebView();
        swipeSupportContact.setRefreshing(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_close:
                // Leaves directly, skipping the WebView history check in the overridden
                // onBackPressed; every menu item returns true.
                super.onBackPressed();

        }
        return true;
    }
}
