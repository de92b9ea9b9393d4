/*
 * One pager page that lists a port's events in a RecyclerView through DigitalPortDetailAdapter.
 * The page fills nothing by itself: the owning activity pushes events in through setEvents after
 * the page's view exists. onCreateView binds the view and creates the adapter, and onDestroyView
 * unbinds it.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltator.flitrack.vts.adapters.DigitalPortDetailAdapter;
import com.taltator.flitrack.vts.models.DigitalPortDetailItem;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

public class DigitalPortDetailFragment extends BaseFragment {
    @BindView(R.id.rv_digital_port_detail)
    RecyclerView rvDigitalPortDetail;

    private Unbinder unbinder;
    /**
     * Only its size is checked in setEvents. It is emptied there but never filled, so the clearing
     * branch depends on it alone.
     */
    private ArrayList<DigitalPortDetailItem> items;
    private DigitalPortDetailAdapter adapter;

    public static DigitalPortDetailFragment newInstance() {
        return new DigitalPortDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_digital_port_detail, container, false);
        // Kept so that onDestroyView can release the bound RecyclerView; a later onCreateView
        // binds afresh.
        unbinder = ButterKnife.bind(this, view);
        items = new ArrayList<>();
        // Created with the view, so setEvents called before onCreateView would hit a null adapter.
        adapter = new DigitalPortDetailAdapter(getActivity());

        rvDigitalPortDetail.setLayoutManager(new LinearLayoutManager(getAppContext()));
        rvDigitalPortDetail.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Hands the list straight to the adapter. It clears the adapter first only when the local
     * items list is non-empty.
     */
    public void setEvents(ArrayList<DigitalPortDetailItemNew.Events> events) {
        if (items.size() > 0) {
            items.clear();
            adapter.clearEvents();
        }
        adapter.setEvents(events);
    }
}
