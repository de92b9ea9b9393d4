/*
 * Shows and changes the immobilize and security command state of one vehicle, identified by the
 * imeiNo and vehicleId intent extras. onCreate binds the views and hides any panel whose extra is
 * "FALSE". It then starts a 10-second poll that calls fetchStatus, which stores immobilizeStatus
 * and securityStatus and redraws both panels through updateStatusViews. A button click calls
 * sendCommand, which posts a comma-separated command line through its own Retrofit client and, on
 * an "ok" reply, disables that button and fetches status again. The history icons call
 * loadHistory, which fills the adapter and expands the bottom sheet; back and the close icon
 * collapse it.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taltator.flitrack.vts.adapters.HistoryAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.HistoryBean;
import com.taltator.flitrack.vts.models.StatusCommandBean;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiResponse;
import app.view.ids.core.network.ApiService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ImmobilizeActivity extends BaseActivity {

    private static String TAG = "IMB";
    /**
     * True until a status fetch succeeds. fetchStatus shows the progress indicator only while this
     * is true, so polls after the first success run without it, and any failure sets it back.
     */
    private boolean showProgress = true;
    /**
     * Built once per activity by getRetrofit and used only for posting commands; status and
     * history requests go through getApiService instead.
     */
    private Retrofit retrofit;
    /**
     * A lenient Gson held in a static field, so every instance of the activity shares it; it is
     * created on the first getRetrofit call that finds it null.
     */
    private static Gson gson2;

    private String imei, vehicleId;
    /**
     * Subscription of the polling timer, kept so onDestroy can stop the repeated status fetches.
     */
    private Disposable timerDisposable;
    private HistoryAdapter historyAdapter;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Latest statuses from fetchStatus. Both are null until the first response that has data, and
     * sendCommand refuses to send while the matching one is null.
     */
    private StatusCommandBean.Status immobilizeStatus, securityStatus;
    private Context activityContext;

    //region: BindView annotation
    @BindView(R.id.panel_history)
    ViewGroup panelHistory;
    @BindView(R.id.panel_IMB)
    ViewGroup panelIMB;
    @BindView(R.id.panel_SEC)
    ViewGroup panelSEC;
    @BindView(R.id.img_close_history)
    ImageView imgHistory;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.btn_imb)
    Button btnImb;
    @BindView(R.id.tv_imb_inactive)
    TextView tvImbInactive;
    @BindView(R.id.tv_immobilize)
    TextView tvImmobilize;
    @BindView(R.id.tv_imb_last_send_command)
    TextView tvImbLastSendCommand;
    @BindView(R.id.tv_imb_msg)
    TextView tvImbMsg;
    @BindView(R.id.panel_imb_last_activity)
    ViewGroup panelImbLastActivity;
    @BindView(R.id.img_imb_history)
    ImageView imgImbHistory;

    @BindView(R.id.btn_sec)
    Button btnSec;
    @BindView(R.id.tv_sec_inactive)
    TextView tvSecInactive;
    @BindView(R.id.tv_security)
    TextView tvSecurity;
    @BindView(R.id.tv_sec_last_send_command)
    TextView tvSecLastSendCommand;
    @BindView(R.id.tv_sec_msg)
    TextView tvSecMsg;
    @BindView(R.id.panel_sec_last_activity)
    ViewGroup panelSecLastActivity;
    @BindView(R.id.img_sec_history)
    ImageView imgSecHistory;

    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    //endregion

    private void sendCommand(final String command) {

        // "I" in any case picks immobilizeStatus; every other command picks securityStatus.
        StatusCommandBean.Status status = command.equalsIgnoreCase("I") ? immobilizeStatus : securityStatus;
        if (status == null) {
            showMessage(getString(R.string.try_again));
            return;
        }
        setProgressVisible(true);
        // The new state to request comes from the stored status object, not from the caller.
        final String commandStatus = status.sendNewCommandStatus();

        String commandLine = imei + "," + command + "," + commandStatus + "," + "M" + "," + getPrefs().getUserId();

        Log.e(TAG, commandLine);

        // The command is posted through getRetrofit rather than getApiService, so it goes to the
        // stored server host on port 2131.
        getRetrofit().create(ApiService.class)
                .postCommand(commandLine)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        setProgressVisible(false);
                        Log.e(TAG, "" + s);
                        // A null reply only hides the progress indicator. Any reply other than ok,
                        // ignoring case, asks the user to try again.
                        if (s != null) {
                            if (s.equalsIgnoreCase("ok")) {
                                // The button stays disabled until a later updateStatusViews call
                                // sets it from isSwitchEnable. The fetchStatus call that follows
                                // refreshes both panels.
                                if (command.equals("I")) btnImb.setEnabled(false);
                                else btnSec.setEnabled(false);
                                fetchStatus();
                            } else showMessage(getString(R.string.try_again));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setProgressVisible(false);
                        showMessage(getString(R.string.try_again));
                        Log.e(TAG, "Error : " + e.getMessage());
                    }
                });
    }

    /**
     * type is passed to the server as the history kind, and the history icons pass "I" or "S".
     * Without permissions, the method requests them instead of loading.
     */
    private void loadHistory(final String type) {
        if (hasPermissions()) {
            setProgressVisible(true);
            getApiService()
                    .getHistory("getImmobilizeAndSecurityHistory", getPrefs().getUserId(), vehicleId, type)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<ArrayList<HistoryBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onSuccess(ApiResponse<ArrayList<HistoryBean>> o) {
                            setProgressVisible(false);
                            if (o.isSuccess()) {
                                historyAdapter.setBeans(o.getData());

                                // An empty list still expands the sheet but shows the no-data
                                // text. INVISIBLE keeps that text's layout space when the list has
                                // rows.
                                if (historyAdapter.getItemCount() == 0) tvNoData.setVisibility(View.VISIBLE);
                                else tvNoData.setVisibility(View.INVISIBLE);
                                // Expanding the sheet and scrolling back to the first row happen
                                // only when the response reports success.
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                rvHistory.smoothScrollToPosition(0); } else showServerErrorMessage();
                        }

                        @Override
                        public void onError(Throwable e) {
                            showServerErrorMessage();
                            setProgressVisible(false);
                        }
                    });
        } else {
            checkPermissions(); }
    }

    private Retrofit getRetrofit() {
        // The URL is built on every call but used only while retrofit is still null. A host change
        // after the first build therefore has no effect for this activity.
        String baseUrl = "http://" + getPrefs().getServerHost() + ":2131";

        if (retrofit == null) {
            if (gson2 == null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // setLenient lets this Gson accept malformed JSON in replies.
                gsonBuilder.setLenient();
                gson2 = gsonBuilder.create();
            }

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);

            Retrofit.Builder ra = new Retrofit.Builder();
            ra.baseUrl(baseUrl);
            ra.addConverterFactory(GsonConverterFactory.create(gson2));
            ra.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            ra.client(builder.build());
            retrofit = ra.build(); }

        return retrofit;
    }

    /**
     * When permissions are missing, this returns without doing anything; loadHistory requests them
     * instead. It is called by the poll, by the swipe refresh and after a command is accepted.
     */
    private void fetchStatus() {
        if (hasPermissions()) {
            if (showProgress) setProgressVisible(true);
            getApiService().getCommandStatus("getCommandStatus", getPrefs().getUserId(), vehicleId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<ApiResponse<StatusCommandBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onSuccess(ApiResponse<StatusCommandBean> o) {
                            // After any successful response, later polls run without the progress
                            // indicator.
                            showProgress = false;
                            setProgressVisible(false);
                            if (o.isSuccess()) {
                                // The statuses are replaced only when at least one is present. One
                                // of them may still be null, and updateStatusViews then leaves
                                // that panel unchanged.
                                if (o.getData() != null && (o.getData().getStatusImmobilize() != null || o.getData().getStatusSecurity() != null)) {
                                    immobilizeStatus = o.getData().getStatusImmobilize();
                                    securityStatus = o.getData().getStatusSecurity();
                                    updateStatusViews("I");
                                    updateStatusViews("S");} else {
                                    showToast("No Data");
                                } } else {
                                // Failures restore showProgress, so the next attempt shows
                                // progress again.
                                showProgress = true;
                                showServerErrorMessage();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgress = true;
                            setProgressVisible(false);
                            showServerErrorMessage();
                        }
                    });
        }
    }

    private void startPolling() {

        // The first tick fires at once, then every 10 seconds. Each fetchStatus runs on the main
        // thread, and a new fetch can start while the previous one is still pending.
        Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                        Log.e("TIME", "Call : onComplete");

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here rather than passed to addDisposable, so only onDestroy stops
                        // the timer.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e("TIME", "Call : " + aLong);
                        fetchStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("TIME", "Call : " + e.getMessage());
                    }
                });
    }

    /**
     * Redraws one panel from its stored status: "I" redraws the immobilize panel and anything else
     * the security panel. It returns early when that status is null. status.getStatus() must be
     * non-null because equalsIgnoreCase is called on it.
     */
    @SuppressLint("SetTextI18n")
    private void updateStatusViews(final String command) {
        if (command.equals("I")) {
            StatusCommandBean.Status status = immobilizeStatus;
            if (status == null) return;

            tvImbMsg.setText(getString(R.string.status) + " - " + status.getMessage());
            tvImmobilize.setText(getString(R.string.immobilize) + " " + AppUtils.getStatusText(activityContext, status.getCurrentStatus()));
            tvImbLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.immobilize) + " " + AppUtils.getStatusText(activityContext, status.getLastAction()));
            btnImb.setText(getString(R.string.turn) + " " + AppUtils.getStatusText(activityContext, status.sendNewCommandStatus()) + " " + getString(R.string.immobilize));
            // The enabled state comes from the server, so this also re-enables a button that
            // sendCommand disabled.
            btnImb.setEnabled(status.isSwitchEnable());

            // Visibility is set in two passes, first by whether the status is inactive and then by
            // its kind. For "inactive" none of the later branches match, so the button keeps its
            // previous visibility.
            if (status.getStatus().equalsIgnoreCase("inactive")) {
                tvImbInactive.setVisibility(View.VISIBLE);
                tvImbInactive.setText(status.getMessage());
                tvImbMsg.setVisibility(View.GONE);
                panelImbLastActivity.setVisibility(View.GONE);
            } else {
                tvImbMsg.setVisibility(View.VISIBLE);
                tvImbInactive.setVisibility(View.GONE);
            }

            if (status.getStatus().equalsIgnoreCase("ok")) {
                panelImbLastActivity.setVisibility(View.VISIBLE);
                tvImbMsg.setVisibility(View.VISIBLE);
                // With "ok" the button is hidden and removed from the layout.
                btnImb.setVisibility(View.GONE);
            } else if (status.getStatus().equalsIgnoreCase("success") ||
                    status.getStatus().equalsIgnoreCase("fail") ||
                    status.getStatus().equalsIgnoreCase("send")) {
                panelImbLastActivity.setVisibility(View.VISIBLE);
                tvImbMsg.setVisibility(View.VISIBLE);
                btnImb.setVisibility(View.VISIBLE);
            } else if (status.getStatus().equalsIgnoreCase("--")) {
                panelImbLastActivity.setVisibility(View.GONE);
                tvImbMsg.setVisibility(View.GONE);
                btnImb.setVisibility(View.VISIBLE);
            }
        } else {
            // The security panel follows the same rules as the immobilize panel above.
            StatusCommandBean.Status status = securityStatus;
            if (status == null) return;

            tvSecMsg.setText(getString(R.string.status) + " - " + status.getMessage());
            tvSecurity.setText(getString(R.string.security) + " " + AppUtils.getStatusText(activityContext, status.getCurrentStatus()));
            tvSecLastSendCommand.setText(getString(R.string.command_sent) + " - " + getString(R.string.security) + " " + AppUtils.getStatusText(activityContext, status.getLastAction()));
            btnSec.setText(getString(R.string.turn) + " " + AppUtils.getStatusText(activityContext, status.sendNewCommandStatus()) + " " + getString(R.string.security));
            btnSec.setEnabled(status.isSwitchEnable());

            if (status.getStatus().equalsIgnoreCase("inactive")) {
                tvSecInactive.setVisibility(View.VISIBLE);
                tvSecInactive.setText(status.getMessage());
                tvSecMsg.setVisibility(View.GONE);
                panelSecLastActivity.setVisibility(View.GONE);
            } else {
                tvSecMsg.setVisibility(View.VISIBLE);
                tvSecInactive.setVisibility(View.GONE);
            }

            if (status.getStatus().equalsIgnoreCase("ok")) {
                panelSecLastActivity.setVisibility(View.VISIBLE);
                tvSecMsg.setVisibility(View.VISIBLE);
                // Unlike the immobilize panel, the security button becomes INVISIBLE here and
                // keeps its layout space.
                btnSec.setVisibility(View.INVISIBLE);
            } else if (status.getStatus().equalsIgnoreCase("success") ||
                    status.getStatus().equalsIgnoreCase("fail") ||
                    status.getStatus().equalsIgnoreCase("send")) {
                panelSecLastActivity.setVisibility(View.VISIBLE);
                tvSecMsg.setVisibility(View.VISIBLE);
                btnSec.setVisibility(View.VISIBLE);
            } else if (status.getStatus().equalsIgnoreCase("--")) {
                panelSecLastActivity.setVisibility(View.GONE);
                tvSecMsg.setVisibility(View.GONE);
                btnSec.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an expanded history sheet; only otherwise does the activity handle
        // the press.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        else super.onBackPressed();
    }

    /**
     * The view binding routes clicks from the close icon, both buttons and both history icons to
     * this method, which tells them apart by id.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close_history:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.img_imb_history:
                loadHistory("I");
                break;
            case R.id.img_sec_history:
                loadHistory("S");
                break;

            case R.id.btn_imb:
                // Commands are sent only with permissions. Otherwise permissions are requested and
                // the click is dropped.
                if (hasPermissions()) {
                    sendCommand("I");
                } else checkPermissions();
                break;

            case R.id.btn_sec:
                if (hasPermissions()) {
                    sendCommand("S");
                } else checkPermissions();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_immobilize);
        ButterKnife.bind(this);
        activityContext = this;
        setupToolbar();
        enableHomeButton();

        // The IMEI is used only in the command line; vehicleId goes into the status and history
        // requests.
        imei = getIntent().getStringExtra("imeiNo");
        vehicleId = getIntent().getStringExtra("vehicleId");
        String vehicleNo = getIntent().getStringExtra("vehicleNumber");
        // isImmobilize and isSecurity must be present, since equalsIgnoreCase is called on them.
        // Only "FALSE", in any case, hides a panel.
        String isImmobilize = getIntent().getStringExtra("isImmobilize");
        String isSecurity = getIntent().getStringExtra("isSecurity");

        bottomSheetBehavior = BottomSheetBehavior.from(panelHistory);
        historyAdapter = new HistoryAdapter(this);
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter);

        // The swipe spinner is stopped at once, and fetchStatus shows its own progress indicator
        // when showProgress is true.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            fetchStatus();
        });

        setActionBarSubtitle(vehicleNo);

        if (isImmobilize.equalsIgnoreCase("FALSE")) panelIMB.setVisibility(View.GONE);
        if (isSecurity.equalsIgnoreCase("FALSE")) panelSEC.setVisibility(View.GONE);

        // Polling starts last, after the adapter, sheet and views it updates are ready.
        startPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the poll; the request subscriptions were handed to addDisposable separately.
        if (timerDisposable != null) timerDisposable.dispose();
    }

}
