/*
 * Decides where the app goes at launch. Without a saved session it waits three seconds and opens
 * the activation or login screen. With a saved session it checks permissions and a stored base
 * URL, then replays the login with stored credentials on an IO thread. The server status then
 * picks the next step: SUCCESS stores the account settings and opens the main screen, UPDATE and
 * BLOCK show dialogs that cannot be dismissed, and any other status, a null response or an error
 * returns to login. The Handler holds only the delayed navigation and is cleared in onDestroy.
 */
package com.taltator.flitrack.vts.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.models.LoginDetailUserRights;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiResponse;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps only the bound logo view and the Handler as its own state; the login result goes into
 * preferences, AppConstants and the inherited language value.
 */
public class SplashScreen extends BaseActivity {

    /**
     * Filled in by the generated binding during onCreate; one package name swaps in an animated
     * logo.
     */
    @BindView(R.id.splash_progress)
    ImageView splashProgress;

    /**
     * Created during construction on the main thread, so the delayed runnable in startApp also
     * runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Must follow setContentView, because the binding looks up splash_progress in the inflated
        // layout and throws if it is absent.
        ButterKnife.bind(SplashScreen.this);

        startApp();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 3000 ms navigation so that it cannot start a screen or call finish
        // after the activity is gone, for example when the user backs out during the pause.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startApp() {
        // Only a build whose package name matches this id gets the stretched animated logo; every
        // other build keeps the layout's image.
        if (getPackageName().equalsIgnoreCase("com.taltator.strax.vts")) {
            splashProgress.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(SplashScreen.this).load(R.raw.strax_logo).into(splashProgress);
        }
        // A stored session skips the three-second pause and goes straight to the permission and
        // URL checks.
        if (getPrefs().isLoggedIn()) {
            checkLogin();
        } else {
            handler.postDelayed(() -> {
                // The stored activation key picks the target: with a key the user goes to
                // LoginActivity, without one to Activation.
                startActivity(getPrefs().hasActivationKey() ?
                        new Intent(SplashScreen.this, LoginActivity.class) :
                        new Intent(SplashScreen.this, Activation.class));
                finish();
            }, 3000);
        }
    }

    private void checkLogin() {
        // The login request is sent only when permissions are already granted; otherwise the
        // request goes to checkPermissions.
        if (hasPermissions()) {
            // With a null or empty base URL there is no server to log in to, so only a message is
            // shown and no screen is opened from here.
            if (getPrefs().getBaseUrl()!=null && !getPrefs().getBaseUrl().equals(""))
                doLogin();
            else
            {
                showMessage("Please Contact support team");
            }
        } else {
            checkPermissions();
        }
    }

    private void doLogin() {
        try {
            // Every exit path below hides the indicator again: onNext, onError and the outer
            // catch.
            setProgressVisible(true);
            // Replays the login with the stored name, password, FCM token and device id; the other
            // arguments are fixed literals, including the app version string and package name sent
            // to the server.
            getApiService().login("doLogin",
                    getPrefs().getUserLoginName(),
                    getPrefs().getPassword(),
                    getPrefs().getFcmToken(), getPrefs().getDeviceId(), "2.6.27",
                    "com.taltator.goyo.vts", "android",
                    false, false, "Login", "0", "Detail", 0, "", "16")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<LoginDetail>>>() {


                        @Override
                        public void onSubscribe(Disposable d) {
                            // Passes the subscription to addDisposable so the request is tracked
                            // with the activity's other subscriptions.
                            addDisposable(d);

                        }

                        @Override
                        public void onNext(ApiResponse<ArrayList<LoginDetail>> apiResponse) {
                            // Any exception while the response is applied falls to the catch
                            // below, which shows an error and sends the user to login.
                            try {
                                setProgressVisible(false);

                                if (apiResponse != null) {
                                    switch (apiResponse.getStatus()) {
                                        case "SUCCESS":
                                            // A language sent by the server replaces the current
                                            // one and is applied before initReportStrings, so the
                                            // report strings are built in the new language.
                                            if (apiResponse.language != null) {
                                                language = apiResponse.language;
                                                applyLanguage();
                                            }
                                            initReportStrings();

                                            if (apiResponse.getData() != null) {
                                                // Only the first account in the returned list is
                                                // used.
                                                LoginDetail account = apiResponse.getData().get(0);
                                                AppConstants.privacyPolicyUrl = account.getPrivacyPolicyUrl();
                                                getPrefs().setShowChangePassword(account.isShowChangePassword());
                                                LoginDetailUserRights rights = account.getUserRights();
                                                getPrefs().setSmooth(account.isSmooth());
                                                // Saves the session; the password is the stored one
                                                // rather than anything from the response, and the
                                                // server time format passes through
                                                // AppUtils.toTimeFormat before it is saved.
                                                getPrefs().saveLoginSession(account.getUserId(),
                                                        account.getUserGroupId(),
                                                        account.getUserName(),
                                                        account.getUserType(),
                                                        account.getReSellerId(),
                                                        getPrefs().getPassword(),
                                                        account.getTimeZone(),
                                                        account.getServerTime(),
                                                        AppUtils.toTimeFormat(account.getTimeFormate()),
                                                        rights.getsUserDateFormate(),
                                                        rights.getsUserLevelRights(),
                                                        account.isGeofence(),
                                                        account.isBatteryVoltage(),
                                                        account.isBatteryPercentage(),
                                                        account.getSupportName(),
                                                        account.getSupportEmail(),
                                                        account.getSupportMobile(),
                                                        account.getSupportLogo(),
                                                        account.isShowSupportDetail());

                                                // The screen info is kept both in AppConstants,
                                                // where the two open calls below read it, and in
                                                // preferences.
                                                AppConstants.screenInfo = account.getScreenInfo();
                                                if (apiResponse.getData().get(0).getMaps() != null) {

                                                    // The map provider data is turned into a JSON string
                                                    // with Gson so that preferences can hold it as a
                                                    // single value.
                                                    String data=getGson().toJson(apiResponse.getData().get(0).getMaps());
                                                    getPrefs().setMapProviderData(data);
                                                }

                                                // Runs after all preference writes above, so
                                                // applySettings sees the new account values.
                                                AppUtils appUtils = new AppUtils(SplashScreen.this);
                                                appUtils.applySettings();

                                                openDashboardPage(AppConstants.screenInfo);
                                                openLiveTrackingPage(AppConstants.screenInfo);

                                                getPrefs().setScreenRights(account.getScreenInfo());

                                                /***
                                                 * Store the startup screen returned with the login details
                                                 */
                                                String startUpPosition = account.getStartupScreen();
                                                // An empty startup screen leaves any previously
                                                // saved startup position in place.
                                                if (!startUpPosition.equalsIgnoreCase("")) {
                                                    getPrefs().setStartUpPosition(startUpPosition);
                                                }


                                                setupReportTitles();


                                                // When the server sends a message, the licence
                                                // warning must be acknowledged first, and its OK
                                                // button opens MainActivity; with no message,
                                                // MainActivity opens at once.
                                                if (apiResponse.getMessage() != null) {
                                                    String message = apiResponse.getMessage();
                                                    // The translation replaces the message only when all
                                                    // three hold: the language is not "en", AppUtils
                                                    // supports it, and a translation was sent. With "en"
                                                    // the original text is always used.
                                                    if (!language.equals("en")) {
                                                        if (AppUtils.isLanguageSupported(language)) {
                                                            if (apiResponse.translatedMessage != null) {
                                                                message = apiResponse.translatedMessage;
                                                            }
                                                        }
                                                    }
                                                    showLicenceWarning(message);
                                                } else {
                                                    openActivity(MainActivity.class);
                                                    // Clears the stored sub-action; the licence-warning
                                                    // path opens MainActivity without clearing it.
                                                    getPrefs().setSubAction("");
                                                    finish();
                                                }
                                            }
                                            break;
                                        // UPDATE shows a dialog that cannot be cancelled; its only
                                        // button opens the store listing and closes the splash, so
                                        // the user cannot continue into the app.
                                        case "UPDATE":
                                            try {
                                                AlertDialog.Builder updateDialog = new AlertDialog.Builder(SplashScreen.this);
                                                updateDialog.setCancelable(false);
                                                updateDialog.setTitle(apiResponse.title);
                                                updateDialog.setMessage(apiResponse.getMessage());
                                                updateDialog.setPositiveButton(apiResponse.updateButtonText, (dialog, which) -> {
                                                    try {
                                                        // The market: scheme needs an installed store app;
                                                        // when no activity handles it,
                                                        // ActivityNotFoundException leads to the web listing
                                                        // instead.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taltator.goyo.vts")));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.taltator.goyo.vts")));
                                                    }
                                                    finish();
                                                });
                                                updateDialog.create().show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;

                                        // BLOCK takes its title, message and button text from the
                                        // response; the button closes the splash and opens login.
                                        case "BLOCK":
                                            try {
                                                AlertDialog.Builder expiredDialog = new AlertDialog.Builder(SplashScreen.this);
                                                expiredDialog.setCancelable(false);
                                                expiredDialog.setTitle(apiResponse.title);
                                                expiredDialog.setMessage(apiResponse.getMessage());
                                                expiredDialog.setPositiveButton(apiResponse.blockButtonText, (dialog, which) -> {
                                                    finish();
                                                    goToLogin();
                                                });
                                                expiredDialog.create().show();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;


                                        // Any other status counts as a failed login: a message may
                                        // be shown, and the user always returns to login.
                                        default:
                                            String message = apiResponse.getMessage();
                                            // An empty server message is replaced by the generic
                                            // server-error string.
                                            if (message.equals("")) {
                                                message = getResources().getString(R.string.oops_something_wrong_server);
                                            }
                                            if (apiResponse.language != null) {
                                                language = apiResponse.language;
                                            }
                                            // With "en" the message is shown as it is. A supported
                                            // language shows the translation when one was sent. An
                                            // unsupported language shows no toast at all, but
                                            // still goes to login.
                                            if (language.equals("en")) {
                                                showToast(message);
                                            } else if (AppUtils.isLanguageSupported(language)) {
                                                if (apiResponse.translatedMessage != null) {
                                                    message = apiResponse.translatedMessage;
                                                }
                                                showToast(message);
                                            }
                                            goToLogin();
                                            break;
                                    }
                                } else {
                                    // A null response is handled like a server error.
                                    setProgressVisible(false);
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                    goToLogin();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setProgressVisible(false);
                                showMessage("error");
                                goToLogin();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            setProgressVisible(false);
                            showMessage(getString(R.string.oops_something_wrong_server));
                            goToLogin();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Catches failures while the request itself is built or subscribed, before any
            // response exists.
            e.printStackTrace();
            setProgressVisible(false);
            showMessage("error");
            goToLogin();
        }
    }


    /**
     * Finishes the splash so that back from the login screen does not return to it.
     */
    private void goToLogin() {
        openActivity(LoginActivity.class);
        finish();
    }

    /**
     * Show licence warning alert
     *
     * @param message Alert message
     */
    private void showLicenceWarning(String message) {
        // The dialog cannot be cancelled, so OK is the only way forward. If building or showing it
        // throws, the error is only printed and no other screen is opened.
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreen.this,R.style.MyDialogStyle);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(getString(R.string.licence_warning));
            alertDialogBuilder.setIcon(R.drawable.alert_licence);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                openActivity(MainActivity.class);
                finish();
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
