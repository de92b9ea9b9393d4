/*
 * Connects VehicleServiceInfo to its views using ButterKnife: it finds each required view in the
 * root, assigns it to the matching field and forwards text changes in the search box to onSearch.
 * unbind reverses this by nulling the fields and detaching the watcher. The search view and
 * watcher are kept as fields so the same listener can be removed later. Binding fails if any
 * required id is absent or has another type, and unbind may run only once.
 */
package com.taltator.flitrack.vts.reports;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class VehicleServiceInfo_ViewBinding implements Unbinder {
  private VehicleServiceInfo target;

  /**
   * Kept so that unbind can remove the watcher from the same view it was added to.
   */
  private View searchView;

  /**
   * Only onTextChanged does anything; it passes the new text to the target's onSearch.
   */
  private TextWatcher searchTextWatcher;

  public VehicleServiceInfo_ViewBinding(final VehicleServiceInfo target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Looked up as a plain view first so that one reference serves both the typed field and the
    // listener registration.
    view = Utils.findRequiredView(source, R.id.edSearch, "field 'edSearch' and method 'onSearch'");
    target.edSearch = Utils.castView(view, R.id.edSearch, "field 'edSearch'", EditText.class);
    searchView = view;
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Calls onSearch on every change, including programmatic setText calls.
        target.onSearch(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
    target.rvView = Utils.findRequiredViewAsType(source, R.id.rv_view, "field 'rvView'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VehicleServiceInfo target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first, then the watcher is removed from the kept search view, so later
    // edits no longer reach onSearch on the released target.
    target.progressBar = null;
    target.edSearch = null;
    target.tvNoData = null;
    target.rvView = null;
    target.swipeRefresh = null;

    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
  }
}
