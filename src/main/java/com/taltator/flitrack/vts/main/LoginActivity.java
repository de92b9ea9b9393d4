/*
 * Drives the login screen: it collects or restores credentials, makes sure permissions and a push
 * token are in place, checks reachability, then posts the login request and routes on the server's
 * reply status. A manual login runs btnLogin, then prepareLogin (fetches the FCM token off the
 * main thread), then checkLicense (reachability probe), then performLogin. When preferences
 * already report a logged-in user, onCreate hides the card and goes straight to checkLicense with
 * the saved credentials. On SUCCESS the login details are written to preferences and MainActivity
 * opens, directly or after a licence warning dialog. UPDATE and BLOCK show non-cancelable dialogs
 * that end the activity, and any other status shows a toast and brings the login card back.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.flitrack.vts.adapters.AutoCorrectAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppDataCleaner;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.models.LoginDetailUserRights;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.VerticalTextView;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiClient;
import app.view.ids.core.network.ApiResponse;
import app.view.ids.core.storage.AutoCorrectStore;

import java.io.IOException;
import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Assigned only in onCreate, and only for a few specific package names, so both fields stay
     * null for every other build.
     */
    ViewGroup loginContainer;
    Animation loginAnimation = null;
    /**
     * Set in onCreate to the current activity and used as the Context for dialogs, permission
     * requests, the keyboard helper and the no-network alert; the annotation silences the lint
     * warning about holding an activity in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoginActivity instance;
    @BindView(R.id.card_view)
    ViewGroup cardView;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.relativeLogin)
    RelativeLayout relativeLogin;
    private AutoCorrectAdapter autoCorrectAdapter;
    /**
     * Holds remembered username and password pairs; onCreate loads them into autoCorrectAdapter,
     * and a successful login adds one when the remember box is checked.
     */
    private AutoCorrectStore autoCorrectStore;
    private AutoCompleteTextView usernameField;
    @BindView(R.id.tv_change_server)
    TextView tvChangeServer;
    @BindView(R.id.tv_connected_to)
    TextView tvConnectedTo;
    private EditText passwordField;
    private CheckBox rememberCheckBox;
    /**
     * Trimmed values captured in btnLogin, or read from preferences in onCreate on the
     * saved-session path; performLogin sends whatever these hold.
     */
    private String username, password;
    /**
     * Starts at 0, so the first back press always falls into the toast branch, because 0 + 3000 is
     * far below any current millisecond time.
     */
    private long lastBackPressTime;
    /**
     * Becomes true only after prepareLogin has fetched a fresh token; on the saved-session path
     * from onCreate it keeps its false default when performLogin sends it.
     */
    private boolean autoLoginPending;
    boolean phoneStateRationaleShown, locationRationaleShown;
    /**
     * Drops an inserted chunk when its text appears inside AppConstants.restrictedCharacters;
     * returning "" removes the insertion and null keeps it unchanged. Typing a single listed
     * character is therefore rejected, while a pasted run is rejected only if the whole run is
     * itself a substring of that list.
     */
    private InputFilter characterFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && AppConstants.restrictedCharacters.contains("" + source.toString())) {
                return "";
            }
            return null;
        }
    };
    /**
     * Shows progress and runs the reachability probe; true leads to performLogin, false re-shows
     * the card with the no-network alert, and an error re-shows the card with a retry message.
     */
    private void checkLicense() {
        setProgressVisible(true);
        NetworkUtils networkUtils = new NetworkUtils();
        // The probe runs on a fresh thread, and observeOn returns the result to the main thread so
        // the view and dialog calls in the callbacks are allowed.
        Single.fromCallable(networkUtils::isInternetReachable)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Progress is hidden here and shown again by performLogin, so it flickers briefly
                // on the reachable path.
                setProgressVisible(false);
                if (aBoolean) {
                    performLogin();
                } else {
                    setLoginCardVisible(true);
                    networkUtils.showNoNetworkAlert(instance);
                }
                Log.e("Jordan", aBoolean + "");
            }
                    @Override
            public void onError(Throwable e) {
                setLoginCardVisible(true);
                setProgressVisible(false);
                showMessage(getString(R.string.try_again));
                Log.e("Jordan", e.getMessage() + "");
            }
        });
    }
    /**
     * Sends the stored username and password, the device id and FCM token from preferences, and
     * autoLoginPending to doLogin, together with fixed values. The request runs on the io
     * scheduler and is handled on the main thread.
     */
    private void performLogin() {
        try {
            setProgressVisible(true);
            getApiService().doLogin("doLogin", username, password, getPrefs().getDeviceId(), getPrefs().getFcmToken(),
                            "2.6.27", "com.taltator.goyo.vts", "android",
                            autoLoginPending, false, "Login", "0", "Detail",
                            0, "", "16")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResponse<ArrayList<LoginDetail>>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) { }
                        @Override
                        public void onNext(ApiResponse<ArrayList<LoginDetail>> response) {
                            // The whole reply is handled inside this try, so any exception while
                            // reading the data (an empty list, missing user rights, a null startup
                            // screen) ends in the generic "error" message with the card shown
                            // again.
                            try {
                                setProgressVisible(false);
                                if (response == null) {
                                    setProgressVisible(false);
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                    setLoginCardVisible(true);
                                    return;
                                }
                                // Switches on the status string: SUCCESS, UPDATE and BLOCK each
                                // have their own branch, and every other value falls to default.
                                switch (response.getStatus()) {
                                    case "SUCCESS":
                                        // A server-supplied language is applied before
                                        // initReportStrings and setupReportTitles run further
                                        // down.
                                        if (response.language != null) {
                                            language = response.language;
                                            applyLanguage();
                                        }
                                        initReportStrings();
                                        if (response.getData() != null) {
                                            // Only the first entry of the list is used; an empty
                                            // list throws here and is caught by the surrounding
                                            // catch.
                                            LoginDetail data = response.getData().get(0);
                                            AppConstants.privacyPolicyUrl=data.getPrivacyPolicyUrl();

                                            getPrefs().setShowChangePassword(data.isShowChangePassword());
                                            LoginDetailUserRights userRights = data.getUserRights();
                                            getPrefs().setSmooth(data.isSmooth());

                                            // Stores the user name returned by the server together
                                            // with the password as typed, untrimmed, and only when
                                            // the remember box is checked.
                                            if (rememberCheckBox != null && rememberCheckBox.isChecked())
                                                autoCorrectStore.addItem(data.getUserName(), passwordField.getText().toString());
                                            // The password saved here is trimmed, unlike the one
                                            // added to the suggestion store above.
                                            getPrefs().saveLoginDetail(data.getUserId(),
                                                    data.getUserGroupId(),
                                                    data.getUserName(),
                                                    data.getUserType(),
                                                    data.getReSellerId(),
                                                    passwordField.getText().toString().trim(),
                                                    data.getTimeZone(),
                                                    data.getServerTime(),
                                                    AppUtils.getTimeFormat(data.getTimeFormate()),
                                                    userRights.getsUserDateFormate(),
                                                    userRights.getsUserLevelRights(),
                                                    data.isGeofence(),
                                                    data.isBatteryVoltage(),
                                                    data.isBatteryPercentage(),
                                                    data.getSupportName(),
                                                    data.getSupportEmail(),
                                                    data.getSupportMobile(),
                                                    data.getSupportLogo(),
                                                    data.isShowSupportDetail());

                                            // The screen info is kept both in the static
                                            // AppConstants field and in preferences before the two
                                            // page-opening calls read it.
                                            AppConstants.screenInfo=data.getScreenInfo();
                                            getPrefs().setScreenInfo(data.getScreenInfo());
                                            getPrefs().setPortInfo(data.getPortInfo());

                                            openDashboardPage(AppConstants.screenInfo);
                                            openLiveTrackingPage(AppConstants.screenInfo);

                                            // setMaps takes a string, so the maps object is
                                            // serialized to JSON with Gson first; when it is null,
                                            // the stored maps are left as they were.
                                            if (response.getData().get(0).getMaps() != null) {
                                                String str = getGson().toJson(response.getData().get(0).getMaps());
                                                getPrefs().setMaps(str);
                                            }
                                            // Runs only after the maps have been saved above, so
                                            // the provider is chosen from this login's data.
                                            new AppUtils(LoginActivity.this).loadDefaultMapProvider();

                                            // An empty startup screen leaves the stored value
                                            // unchanged, while a null one throws and goes to the
                                            // catch.
                                            String sScreen = data.getStartupScreen();
                                            if (!sScreen.equalsIgnoreCase(""))
                                                getPrefs().setStartupScreen(sScreen);

                                            setupReportTitles();

                                            boolean acceptTerms = data.isAcceptTerms();
                                            // A non-null message goes into the licence warning
                                            // dialog, whose OK button opens MainActivity. The
                                            // localized text replaces it only when the language is
                                            // not "en", that locale is available and
                                            // localizedMessage is non-null: "fr" with a null
                                            // localizedMessage still shows the original message.
                                            if (response.getMessage() != null) {
                                                String sMessage = response.getMessage();
                                                if (!language.equals("en")) {
                                                    if (AppUtils.isLocaleAvailable(language)) {
                                                        sMessage = (response.localizedMessage == null) ? sMessage : response.localizedMessage;
                                                    }
                                                }
                                                showLicenceWarning(sMessage, acceptTerms);
                                            } else {
                                                openActivity(MainActivity.class);
                                                getPrefs().setLastMessage("");
                                                instance.finish();
                                            }
                                        }
                                        break;

                                    // Non-cancelable, so the dialog button is the only way out.
                                    // The button first tries the store app's market link, falls
                                    // back to the web listing when no activity can handle it, and
                                    // then finishes this screen.
                                    case "UPDATE":
                                        try {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(instance);
                                            alert.setCancelable(false);
                                            alert.setTitle(response.title);
                                            alert.setMessage(response.getMessage());
                                            alert.setPositiveButton(response.updateButtonText, (dialog, which) -> {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taltator.goyo.vts")));
                                                } catch (ActivityNotFoundException e) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.taltator.goyo.vts")));
                                                }
                                                finish();
                                            });
                                            alert.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    // The only button finishes the activity, so a blocked user
                                    // cannot continue past this screen.
                                    case "BLOCK":
                                        try {
                                            AlertDialog.Builder alert = new AlertDialog.Builder(instance);
                                            alert.setCancelable(false);
                                            alert.setTitle(response.title);
                                            alert.setMessage(response.getMessage());
                                            alert.setPositiveButton(response.blockButtonText, (dialog, which) -> finish());
                                            alert.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    // An empty message is replaced by the generic server error.
                                    // The response language is stored but not applied here; all
                                    // three branches toast, and they differ only in whether the
                                    // localized text is substituted. For example, "de" with the
                                    // locale available and localizedMessage "X" shows "X".
                                    default:
                                        String sMessage = response.getMessage();
                                        if (sMessage.equals(""))
                                            sMessage = getResources().getString(R.string.oops_something_wrong_server);

                                        if (response.language != null) {
                                            language = response.language;
                                        }
                                        if (language.equals("en")) {
                                            showToast(sMessage);
                                        } else {
                                            if (AppUtils.isLocaleAvailable(language)) {
                                                sMessage = (response.localizedMessage == null) ? sMessage : response.localizedMessage;
                                                showToast(sMessage);
                                            } else {
                                                showToast(sMessage);
                                            }
                                        }
                                        setLoginCardVisible(true);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setProgressVisible(false);
                                showMessage("error");
                                setLoginCardVisible(true);
                            }
                        }
                        // Transport or parsing failures from the request stream show the generic
                        // server error and return the card.
                        @Override
                        public void onError(Throwable e) {
                            setProgressVisible(false);
                            showMessage(getString(R.string.oops_something_wrong_server));
                            setLoginCardVisible(true);
                        }
                        @Override
                        public void onComplete() { }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            setProgressVisible(false);
            showMessage("error");
            setLoginCardVisible(true);
        }
    }
    /**
     * The keyboard is hidden first. With permissions granted, a missing or empty Firebase key
     * stops the login with a support message. Otherwise the token is fetched on the io scheduler,
     * and success stores it, sets autoLoginPending and continues to checkLicense. Without
     * permissions, only the permission flow starts.
     */
    private void prepareLogin() {
        AppUtils.hideKeyboard(instance, passwordField);

        if (hasPermissions()) {
            if (getPrefs().getFirebaseKey() == null || getPrefs().getFirebaseKey().equals("")) {
                showMessage("Please Contact support team");
                return;
            }
            setProgressVisible(true);
            Single.fromCallable(()->fetchFcmToken(getPrefs().getSenderId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }
                @Override
                public void onSuccess(String s) {
                    Log.e("fcm_token", "token received");
                    getPrefs().setFcmToken(s);
                    autoLoginPending = true;
                    checkLicense();
                }
                @Override
                public void onError(Throwable e) {
                    setProgressVisible(false);
                    Log.e("e", "e", e);
                    showMessage(getString(R.string.try_again));
                }
            });
        } else {
            checkPermissions();
        }
    }
    /**
     * An IOException from getToken is swallowed and "" is returned, and prepareLogin then stores
     * and sends that empty token. A null projectId throws on trim, which fromCallable delivers to
     * onError as the retry message.
     */
    private String fetchFcmToken(String projectId) {
        String token="";
        try {
            token = FirebaseInstanceId.getInstance()
                    .getToken(projectId.trim(), "FCM");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "token fetched");
        return token;
    }
    /**
     * Handles request code 1 from btnLogin. Index 0 is treated as READ_PHONE_STATE and index 1 as
     * ACCESS_FINE_LOCATION, matching the rationale checks below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && (grantResults.length > 0)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // Both granted: the same Firebase-key guard as in btnLogin runs before the login
                // continues.
                if (getPrefs().getFirebaseKey() == null || getPrefs().getFirebaseKey().equals("")) {
                    showMessage("Please Contact support team");
                    setProgressVisible(false);
                } else {
                    prepareLogin();
                }
            } else {
                // When phone state is denied and the system reports that no rationale should be
                // shown, as after the user has chosen not to be asked again, the app settings page
                // opens instead.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    phoneStateRationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE);
                    if (phoneStateRationaleShown) {
                        showPermissionRationale(getResources().getString(R.string.read_phone_state), getResources().getString(R.string.read_phone_description));
                    }

                    if (!phoneStateRationaleShown) {
                        openAppSettings();
                    }
                } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    locationRationaleShown = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationRationaleShown) {
                        showPermissionRationale(getResources().getString(R.string.location), getResources().getString(R.string.access_fine_location_description));
                    }
                }
            }
        }
    }
    /**
     * Any failure to start the view intent, such as no app handling the URL, becomes a short
     * message instead of a crash.
     */
    private void openUrl(String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            showMessage("Browser not found");
        }
    }
    /**
     * Both fields are trimmed before the empty checks, so "   " counts as empty and shows the
     * enter-username prompt. When permissions pass but phone state is still not granted, the
     * request with code 1 is made and onRequestPermissionsResult continues the flow. Otherwise
     * progress is shown, the Firebase key is checked and prepareLogin runs.
     */
    @OnClick
    void btnLogin() {
        username = usernameField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        if (username.equals("")) {
            showMessage(getString(R.string.enter_user_name));
        } else if (password.equals("")) {
            showMessage(getString(R.string.enter_password));
        } else {
            if (hasPermissions()) {
                if (hasPhoneStatePermission()) {
                    ActivityCompat.requestPermissions(instance, PERMISSIONS, 1);
                } else {
                    setProgressVisible(true);
                    if (getPrefs().getFirebaseKey() == null || getPrefs().getFirebaseKey().equals("")) {
                        showMessage("Please Contact support team");
                        setProgressVisible(false);
                        return;
                    }
                    prepareLogin();
                }
            } else {
                checkPermissions();
            }
        }
    }
    /**
     * Showing the card also records the current default notification ringtone and enables
     * notifications in preferences, every time. String.valueOf turns a null ringtone Uri into the
     * text "null".
     */
    private void setLoginCardVisible(boolean isVisible) {
        if (isVisible) {
            cardView.setVisibility(View.VISIBLE);
            String rings = String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(LoginActivity.this, RingtoneManager.TYPE_NOTIFICATION));
            getPrefs().setNotificationRing(rings);
            Log.e("ringtone", RingtoneManager.getValidRingtoneUri(this).toString());
            getPrefs().setNotificationEnabled(true);
        } else {
            // relativeLogin is null-checked here, while cardView is used unchecked in both
            // branches.
            if (relativeLogin != null) {
                relativeLogin.setGravity(Gravity.CENTER_HORIZONTAL);
                relativeLogin.requestLayout();
            }
            cardView.setVisibility(View.GONE);
        }
    }
    @OnClick
    @Optional
    void onClickChangeServer() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }

        getPrefs().logout();
        ApiClient.reset(this);

        try {
            String sys_lang = Resources.getSystem().getConfiguration().locale.getLanguage();
            new AppDataCleaner().clearData(instance, sys_lang);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        openActivity(Activation.class);
    }
    /**
     * These public one-argument view handlers are meant to be wired from the layout's onClick
     * attributes, and each one hands a fixed address to openUrl.
     */
    public void onClickPaymentGetWay(View view) {
        openUrl("https://pages.razorpay.com/exampletrackerpayment");
    }
    public void onClickFb(View view) {
        openUrl("https://www.facebook.com/exampletracker");
    }
    public void onClickTwitter(View view) {
        openUrl("https://twitter.com/ExampleTracker");
    }
    public void onClickYouTube(View view) {
        openUrl("https://www.youtube.com/channel/UCexampletrackerchannel0");
    }
    public void onClickWhatsApp(View view) {
        openUrl("https://wa.me/15555550100");
    }
    /**
     * The watcher is registered on usernameField in onCreate, but all three callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) { }

    /**
     * instance is set before anything else, because later steps and callbacks use it as the
     * Context. setContentView must precede ButterKnife.bind so the bound views exist. The card
     * starts hidden for an existing session and visible otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        String packageName = getPackageName();
        getPrefs().setPackageName(packageName);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        if (getPrefs().isLoggedIn()) {
            setLoginCardVisible(false);
        } else {
            setLoginCardVisible(true);
        }

        autoCorrectStore = new AutoCorrectStore(instance);
        ArrayList<AutoCorrectItem> suggestions = autoCorrectStore.getItems();
        usernameField = (AutoCompleteTextView) findViewById(R.id.edUsername);
        passwordField = (EditText) findViewById(R.id.edPassword);
        rememberCheckBox = (CheckBox) findViewById(R.id.checkbox_remember);

        usernameField.setFilters(new InputFilter[]{characterFilter});
        passwordField.setFilters(new InputFilter[]{characterFilter});

        // A threshold of 1 makes saved usernames appear after the first typed character.
        usernameField.setThreshold(1);
        autoCorrectAdapter = new AutoCorrectAdapter(instance);
        autoCorrectAdapter.setItems(suggestions);
        usernameField.setAdapter(autoCorrectAdapter);
        usernameField.setOnItemClickListener(this);
        usernameField.addTextChangedListener(this);

        // Branding animations and fonts below depend only on the package name, so each build gets
        // at most its own listed effects.
        if (packageName.equals("com.taltator.gpsraja.vts") || packageName.equals("com.taltator.crystalgps.vts") || packageName.equals("com.taltator.gpsdraligner.vts") || packageName.equals("com.taltator.sahibgps.vts")) {
            loginAnimation = AnimationUtils.loadAnimation(this, R.anim.animatio_login);
            loginContainer = (ViewGroup) findViewById(R.id.login_container);
            loginContainer.setAnimation(loginAnimation);
        }
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // A saved session fills both fields from preferences and, with permissions granted, starts
        // checkLicense at once. Without permissions it starts the permission flow and shows the
        // card so the user can log in by hand.
        if (getPrefs().isLoggedIn()) {
            username = getPrefs().getUserName();
            password = getPrefs().getPassword();
            usernameField.setText(username);
            passwordField.setText(password);

            if (hasPermissions()) {
                checkLicense();
            } else {
                checkPermissions();
                setLoginCardVisible(true);
            }
        }

        if (packageName.equals("com.taltator.sglgps.vts") || packageName.equals("com.taltator.gpssuraksha.vts") || packageName.equals("com.taltator.expresstraqr.vts") || packageName.equals("com.taltator.transportagps.vts")) {
            YoYo.with(Techniques.BounceInDown)
                    .duration(5000)
                    .repeat(0)
                    .playOn(findViewById(R.id.panel_detail));
        }

        if (packageName.equals("com.taltator.gpsswastan.vts")) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_to_up);
            animation.setDuration(1500);
            findViewById(R.id.panel_detail).startAnimation(animation);
        }

        // The label is optional in the layout. The server name is coloured and bolded across its
        // full length, and an empty name gives a zero-length span.
        if (tvConnectedTo != null) {
            String serverNameString = getPrefs().getServerName();

            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(getString(R.string.connected_to));
            int serverNameStringLength = serverNameString.length();
            Spannable spannableString = new SpannableString(serverNameString);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ActionBar)), 0, serverNameStringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(bss, 0, serverNameStringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(" ");
            spannable.append(spannableString);

            tvConnectedTo.setText(spannable);
        }

        // Runs after checkLicense may already have started, but before its main-thread callback
        // can reach performLogin, because that callback is posted to the main looper after
        // onCreate returns.
        ApiClient.instance = null;

        if (packageName.equalsIgnoreCase("com.taltator.strax.vts")) {
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the raw logo resource, which lets an animated image play in the
            // ImageView.
            com.bumptech.glide.Glide.with(this)
                    .load(R.raw.strax_logo)
                    .into(imgLogo);
        }

        if (packageName.equalsIgnoreCase("com.taltator.samtracker.vts")) {
            VerticalTextView verticalTextView = findViewById(R.id.tv_support_no);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "BankGthd.ttf");
            verticalTextView.setTypeface(typeface);
        }
    }
    /**
     * Fills both fields from the saved pair at the tapped position. The password is set first, and
     * the username afterwards.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoCorrectItem selectedItem = (AutoCorrectItem) autoCorrectAdapter.getItem(position);
        String password = selectedItem.getPassword();
        String userName = selectedItem.getUserName();
        passwordField.setText(password);
        usernameField.setText(userName);
    }
    /**
     * A second press within 3000 ms exits. For example, a press at 10000 stores that time, a press
     * at 12000 leaves since 13000 > 12000, but a press at 14000 only toasts again and resets the
     * stored time.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (lastBackPressTime + 3000 > currentTime) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.back_again_exit));
            lastBackPressTime = currentTime;
        }
    }
    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this activity.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }
    /**
     * Non-cancelable, so OK, which opens MainActivity and finishes this screen, is the only way
     * forward. If building or showing the dialog throws, the user stays on the login screen with
     * progress already hidden.
     */
    private void showLicenceWarning(String message, boolean acceptTerms) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(instance, R.style.MyDialogStyle);
            alert.setCancelable(false);
            alert.setTitle(getString(R.string.licence_warning));
            alert.setIcon(R.drawable.alert_licence);
            alert.setMessage(message);
            alert.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                openActivity(MainActivity.class);
                finish();
            });
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The dialog's purpose is recognized by comparing the heading with the phone-state string.
     * Closing it for phone state only shows a message, while any other heading (location) retries
     * prepareLogin, which checks permissions again and may restart the request.
     */
    public void showPermissionRationale(String heading, String description) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(heading);
        alert.setMessage(description);
        alert.setNegativeButton(getString(R.string.close), (dialog, which) -> {
            dialog.dismiss();
            if (heading.equals(getResources().getString(R.string.read_phone_state))) {
                showMessage(getString(R.string.permission_application));
            } else {
                prepareLogin();
            }
        });
        alert.show();
    }
    // Returns true when READ_PHONE_STATE has not been granted yet
    public boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
    }
}
