package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.view.ids.core.contract.BaseView;
import app.view.ids.core.network.ApiClient;
import app.view.ids.core.network.ApiService;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.goyo.vts.R;

/**
 * Base fragment that gives subclasses the host activity, preferences, a loading dialog and one
 * container for subscriptions.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected FragmentActivity activity;
    private l.b.n.a disposables;
    private AppPreferences sessionManager;
    private LoadingDialog progressDialog;
    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host is not a FragmentActivity. It must be stored
        // before the dialog below is built, since getHostActivity reads it.
        this.activity = (FragmentActivity) context;
        sessionManager = new AppPreferences(M());
        progressDialog = new LoadingDialog(getHostActivity(), R.style.CustomDialogTheme);
        // Each attach creates a fresh container.
        this.disposables = new l.b.n.a();
        super.onAttach(context);
    }

    @Override
    public void P0() {
        // clear all the subscription
        disposables.dispose();
        super.P0();
    }

    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    public FragmentActivity getHostActivity() {
        return activity;
    }

    public ApiService getApiService() {
        return ApiClient.getClient(M())
                .create(ApiService.class);
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    public void showGenericError() {
        showToast(activity.getString(R.string.oops_something_wrong_server));
    }

    public void showToast(String message) {
        try {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToolbarTitle(String text) {
        // Does nothing when M() returns null or there is no support action bar. Throws
        // ClassCastException if M() is not an AppCompatActivity.
        if (M() != null) {
            ActionBar actionBar = ((AppCompatActivity) M()).getSupportActionBar();
            if (actionBar != null)
                actionBar.y(text);
        }
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    public void setProgressVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // Checks isShowing first, so repeated show or hide calls are no-ops. Any exception
                // is printed and ignored.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideProgress() {
        setProgressVisible(false);
    }

    public void showMessage(String message) {
        AppUtils.showLongToast(activity, message);
    }

    public void showServerError() {
        showToast(getHostActivity().getString(R.string.oops_something_wrong_server));
    }

    @Override
    public void onComplete() {
    }

    /**
     * Every error hides the progress and shows the generic server message. The passed message is
     * not shown.
     */
    @Override
    public void onError(String message) {
        hideProgress();
        showGenericError();
    }

    public void hideKeyboard() {
        NetworkUtils.showNoInternetDialog(getHostActivity());
    }

    @Override
    public void onSubscribe(l.b.n.b disposable) {
        // Every subscription goes into the container that P0 disposes.
        this.disposables.c(disposable);
    }
}
