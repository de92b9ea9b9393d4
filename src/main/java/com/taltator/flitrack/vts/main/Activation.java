/*
 * Asks the server for the connection details that match an activation code and, on success, stores
 * them and opens LoginActivity. The code comes either from onCreate, which sends a fixed code
 * unless the app is already activated, or from onClick, which reads the key field or a radio
 * choice and goes through startActivation. Both paths end in connectToServer. Its response handler
 * steps through ApiConfig.serverUrls on failure, saving each url to prefs before retrying, and it
 * writes SessionHelper's static fields along the way.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.AppDataCleaner;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.goyo.vts.R;

import com.google.gson.JsonObject;

import app.view.ids.core.network.ApiConfig;
import app.view.ids.core.network.ApiListResponse;
import app.view.ids.core.network.SessionHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Activation extends BaseActivity implements View.OnClickListener {
    /**
     * Most recent instance, set in onCreate and used as the context for SessionHelper.clearSession
     * and hideKeyboard. The lint warning for a static Activity field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    static Activation activeInstance;
    private PasswordEditText activationKeyField;
    /**
     * The code being sent: trimmed from the last onClick, or onCreate's fixed code; fallback
     * retries reuse this field.
     */
    private String serverName;
    @BindView(R.id.panel_server_name)
    ViewGroup panelServerName;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.rgStartUp)
    RadioGroup rgStartUp;
    /**
     * Index of the next ApiConfig.serverUrls entry to try. It advances on each retry and resets to
     * 0 once every entry has failed.
     */
    private int serverIndex = 0;

    private void connectToServer(final String str) {

        try {
            // Every branch of the response handler that stops retrying hides this progress again.
            setProgressVisible(true);

            // The lambda passed to onErrorReturn ignores its argument and returns
            // ApiListResponse.errorResponse(), so that path also ends in onNext. The onComplete,
            // onSubscribe and onError callbacks do nothing.
            this.getApiService().checkConnectStatus("getToConnectStatus", str)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorReturn(e -> ApiListResponse.errorResponse())
                    .subscribe(new Observer<ApiListResponse>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            addDisposable(disposable);
                        }

                        @Override
                        public void onNext(ApiListResponse response) {
                            // A null response skips all retries and shows the generic server
                            // error.
                            if (response != null) {
                                if (!response.isSuccess()) {
                                    // Cleared on both the failure path and the success path.
                                    SessionHelper.currentRequest = null;

                                    // An invalid response stops at once with the
                                    // invalid-server-name message, without trying any fallback
                                    // url.
                                    if (!response.isValid()) {
                                        setProgressVisible(false);
                                        SessionHelper.clearSession(Activation.activeInstance);
                                        showMessage(getString(R.string.invalid_server_name));
                                        return;
                                    }

                                    // Try the next fallback server before giving up
                                    if (serverIndex < ApiConfig.serverUrls.length) {
                                        // Each retry starts by saving the next url. With three
                                        // urls, successive failures save indexes 0, 1 and 2, and
                                        // the fourth failure reaches the message below.
                                        getPrefs().saveServerUrl(ApiConfig.serverUrls[serverIndex]);
                                        serverIndex++;
                                        connectToServer(serverName);
                                        return;
                                    }
                                    setProgressVisible(false);
                                    // Reset so that a later attempt walks the list from the start
                                    // again.
                                    serverIndex = 0;
                                    SessionHelper.clearSession(Activation.activeInstance);
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                    return;
                                }
                                setProgressVisible(false);
                                // Only the first element of response.data is read.
                                JsonObject object = response.data.get(0);
                                String serverName = object.get("SERVERNAME").getAsString();
                                String ipAdress = object.get("IPADDRESS").getAsString();
                                // When has("SENDERID") is false, the literal placeholder is saved as
                                // the sender id.
                                String senderId = object.has("SENDERID") ? object.get("SENDERID").getAsString() : "YOUR_SENDER_ID";
                                // The returned url is stored both in SessionHelper's static field
                                // and in prefs.
                                SessionHelper.serverUrl = object.get("SERVERURL").getAsString();
                                getPrefs().saveServerUrl(SessionHelper.serverUrl);
                                SessionHelper.currentRequest = null;

                                // The code saved here is the trimmed argument of this call, not
                                // the serverName field.
                                getPrefs().saveServerDetails(str.trim(), serverName, ipAdress, senderId);
                                openActivity(LoginActivity.class);
                                // finish removes this screen, so back navigation from login does
                                // not return to activation.
                                finish();
                                return;
                            } else {
                                setProgressVisible(false);
                                showMessage(getString(R.string.oops_something_wrong_server));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        } catch (Exception e2) {
            // Only exceptions thrown while building the request are caught here. The response
            // handler runs later, outside this try.
            e2.printStackTrace();
        }
    }

    public void startActivation() {
        try {
            // Posted to the UI thread because it touches the keyboard and the progress view, so
            // callers need not be on that thread.
            runOnUiThread(() -> {
                AppUtils.hideKeyboard(activeInstance, activationKeyField);

                if (hasPermissions()) {
                    setProgressVisible(true);
                    connectToServer(serverName);
                } else {
                    checkPermissions();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        String e;
        // For one specific package, the code is the text of the checked radio button instead of
        // the typed key.
        if (getPackageName().equalsIgnoreCase("com.taltator.ans.vts")) {
            e = ((RadioButton) rgStartUp.findViewById(rgStartUp.getCheckedRadioButtonId())).getText().toString();
        } else {
            e = activationKeyField.getText().toString();
        }

        // Trimming makes an entry of only spaces count as empty.
        serverName = e.trim();
        if (TextUtils.isEmpty(serverName)) {
            showMessage(getString(R.string.please_enter_server_name));
        } else {
            startActivation();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One package name gets its own layout; all others share activation_page.
        setContentView(
                getPackageName().equals("com.taltator.tcsgps.vts") ? R.layout.activation_page_tcsgps : R.layout.activation_page);
        ButterKnife.bind(this);
        // The server-name panel starts hidden on every launch.
        panelServerName.setVisibility(View.GONE);
        activeInstance = this;

        // Failures in the cleaner are printed and ignored, so startup continues.
        try {
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();
            AppDataCleaner cleaner = new AppDataCleaner();
            cleaner.clean(this, language);

        } catch (Exception e) {
            e.printStackTrace();
        }
        getPrefs().saveAppPackage(getPackageName());
        activationKeyField = findViewById(R.id.edActivationKey);
        ((Button) findViewById(R.id.btnActive)).setOnClickListener(this);
        if (hasPermissions()
        ) {
            // An already activated app leaves this screen at once for LoginActivity.
            if (getPrefs().isActivated()) {
                finish();
                openActivity(LoginActivity.class);
            } else {
                // Otherwise the session is cleared, and a fixed code is shown in the key field and
                // sent right away, without waiting for a tap.
                String value = "goyo";
                serverName = value;
                SessionHelper.clearSession(Activation.activeInstance);
                activationKeyField.setText(value);
                connectToServer(value);
            }
        } else {
            showMessage(getString(R.string.please_turn_on_internet));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }
}
