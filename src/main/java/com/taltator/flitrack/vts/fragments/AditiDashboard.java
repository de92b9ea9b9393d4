/*
 * Abstract fragment base that binds the dashboard container as a ViewGroup; the click and refresh
 * callbacks required by its interfaces are left to subclasses.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public abstract class AditiDashboard extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.vg_dashboard)
    ViewGroup vgDashboard;
}
