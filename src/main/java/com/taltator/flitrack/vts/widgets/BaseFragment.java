/*
 * Gives fragments shared plumbing for the BaseView contract. onAttach captures the host activity
 * and builds the preferences helper, a loading dialog and a CompositeDisposable, and the other
 * members read those fields, so none of them can be used before attach. Rx subscriptions handed to
 * onSubscribe are collected and disposed in onDestroy, which also dismisses the dialog. Error,
 * toast, progress and network helpers funnel into a handful of core methods, and the many aliases
 * below only forward to them.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.view.ids.core.contract.BaseView;
import app.view.ids.core.network.ApiClient;
import app.view.ids.core.network.ApiService;

import com.taltator.flitrack.vts.extra.AppPreferences;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.goyo.vts.R;

public abstract class BaseFragment extends Fragment implements BaseView {

    protected FragmentActivity activity;
    // The name some screens use for the host activity.
    protected FragmentActivity context;
    private CompositeDisposable disposables;
    private AppPreferences sessionManager;
    private LoadingDialog progressDialog;
    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host is not a FragmentActivity; activity and context
        // then hold the same object.
        this.activity = (FragmentActivity) context;
        this.context = this.activity;
        sessionManager = new AppPreferences(getActivity());
        progressDialog = new LoadingDialog(getHostActivity(), R.style.CustomDialogTheme);
        // Created on every attach, so each attach starts with an undisposed container.
        this.disposables = new CompositeDisposable();
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // clear all the subscription
        disposables.dispose();
        // Dismisses a dialog left open by a request that was disposed above before it could call
        // hideProgress.
        hideProgress();
        super.onDestroy();
    }

    public AppPreferences getSessionManager() {
        return sessionManager;
    }

    public FragmentActivity getHostActivity() {
        return activity;
    }

    public ApiService getApiService() {
        // Asks ApiClient for a client and calls create on each invocation; no instance is kept in
        // this class.
        return ApiClient.getClient(getActivity())
                .create(ApiService.class);
    }

    public ApiService apiService() {
        return getApiService();
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkAvailable(activity);
    }

    public void showGenericError() {
        showToast(activity.getString(R.string.oops_something_wrong_server));
    }

    public void showToast(String message) {
        // Any exception from building or showing the toast, for example with a null activity
        // before attach, is printed instead of thrown.
        try {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToolbarTitle(String text) {
        // Does nothing when getActivity() returns null or there is no support action bar. Throws
        // ClassCastException if getActivity() is not an AppCompatActivity.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(text);
        }
    }

    public void showProgress() {
        setProgressVisible(true);
    }

    public void setProgressVisible(boolean isVisible) {
        // Showing only when hidden and dismissing only when shown makes repeated calls harmless;
        // exceptions from the dialog window are printed and swallowed.
        try {
            if (isVisible) {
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
        // Goes through AppUtils rather than showToast, so it has no exception guard of its own.
        AppUtils.showLongToast(activity, message);
    }

    public void showServerError() {
        showToast(getHostActivity().getString(R.string.oops_something_wrong_server));
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String message) {
        // The message argument is not displayed; the user always sees the generic server-error
        // string.
        hideProgress();
        showGenericError();
    }

    public void hideKeyboard() {
        // getView() is null before the view exists and after it is destroyed.
        AppUtils.hideKeyboard(getHostActivity(), getView());
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Every subscription registered here is disposed together in onDestroy; one added after
        // onDestroy is disposed at once, because the container is already disposed.
        this.disposables.add(disposable);
    }

    // The names below are the ones the screens use for the members above.

    public FragmentActivity getActivityContext() {
        return getHostActivity();
    }

    public FragmentActivity getHostContext() {
        return getHostActivity();
    }

    public FragmentActivity getAppContext() {
        return getHostActivity();
    }

    public FragmentActivity getBaseActivity() {
        return getHostActivity();
    }

    public FragmentActivity getMyContext() {
        return getHostActivity();
    }

    public FragmentActivity getMContext() {
        return getHostActivity();
    }

    public AppPreferences getHelper() {
        return getSessionManager();
    }

    public AppPreferences getPreferences() {
        return getSessionManager();
    }

    public AppPreferences getPrefs() {
        return getSessionManager();
    }

    public AppPreferences getSessionHelper() {
        return getSessionManager();
    }

    public AppPreferences getSessionPreferences() {
        return getSessionManager();
    }

    public boolean isInternetAvailable() {
        return isNetworkConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public boolean isConnected() {
        return isNetworkConnected();
    }

    public boolean isOnline() {
        return isNetworkConnected();
    }

    public boolean isInternetConnected() {
        return isNetworkConnected();
    }

    // The no-internet dialog, which hideKeyboard shows here; some subclasses have a hideKeyboard
    // of their own that hides the keyboard, so these names do not go through it.
    public void showNoInternet() {
        // All five methods below it, through checkPermissions, call this one; it needs an attached
        // activity.
        NetworkUtils.showNoInternetDialog(getHostActivity());
    }

    public void showNoNetworkMessage() {
        showNoInternet();
    }

    public void showNoInternetMessage() {
        showNoInternet();
    }

    public void showNoConnection() {
        showNoInternet();
    }

    public void showNetworkError() {
        showNoInternet();
    }

    public void checkPermissions() {
        showNoInternet();
    }

    public boolean hasPermissions() {
        // Reports network connectivity only; no permission is queried.
        return isNetworkConnected();
    }

    public void showError() {
        showGenericError();
    }

    public void showErrorMessage() {
        showGenericError();
    }

    public void showErrorMessage(String message) {
        // Unlike showErrorMessage() without an argument, this shows the given text rather than the
        // fixed server-error string.
        showToast(message);
    }

    public void showServerErrorMessage() {
        showServerError();
    }

    public void showProgress(boolean isVisible) {
        setProgressVisible(isVisible);
    }
}
