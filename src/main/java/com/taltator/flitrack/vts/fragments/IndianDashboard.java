/*
 * Declares a dashboard fragment whose only bound view is the vgDashboard container, which
 * IndianDashboard_ViewBinding assigns.
 */
package com.taltator.flitrack.vts.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

public abstract class IndianDashboard extends BaseFragment implements  View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.vg_dashboard)
    ViewGroup vgDashboard;
}
