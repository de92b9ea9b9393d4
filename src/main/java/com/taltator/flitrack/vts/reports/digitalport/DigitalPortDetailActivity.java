/*
 * Shows the events of one digital port of a vehicle over a date range, with one pager tab per
 * entry the server returns. onCreate reads the vehicle, port and range from the intent, fills the
 * header and the date range, then loadPorts either requests the data or asks for permissions.
 * setupTabs makes one DigitalPortDetailFragment and one "date, newline, event count" title per
 * entry. Each page selection pushes an entry's events into a fragment. The inner pager adapter
 * shares the fragments and tabTitles lists by index, and it writes back the fragment instances it
 * actually attaches.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.LoadingDialog2;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DigitalPortDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.tv_port_name)
    TextView tvPortName;
    @BindView(R.id.tv_total_port_alert)
    TextView tvTotalPortAlert;

    /**
     * Parallel to fragments: index i of both lists describes the tab for entry i of items.
     */
    private ArrayList<String> tabTitles;
    /**
     * Both start at the current time. A present intent without the extras sets them to 0 ms, the
     * epoch.
     */
    private Calendar fromCalendar, toCalendar;
    private LoadingDialog2 loadingDialog;
    private ArrayList<DigitalPortDetailItemNew> items;
    /**
     * events must be present, because String.concat throws on a null argument in onCreate.
     */
    private String vehicleId, vehicleNo, portName, events, portNo;
    private SimpleDateFormat dateFormat;
    private ArrayList<DigitalPortDetailFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_port_detail);
        ButterKnife.bind(this);

        dateFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        items = new ArrayList<>();
        loadingDialog = new LoadingDialog2(this, R.style.CustomDialogTheme);
        setupToolbar();
        enableHomeButton();
        tabTitles = new ArrayList<>();
        fragments = new ArrayList<>();
        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            vehicleId = getIntent().getStringExtra("vehicleId");
            vehicleNo = getIntent().getStringExtra("vehicleNo");
            portName = getIntent().getStringExtra("name");
            events = getIntent().getStringExtra("events");
            portNo = getIntent().getStringExtra("portNo");
            fromCalendar.setTimeInMillis(intent.getLongExtra(AppConstants.FROM_DATE, 0));
            toCalendar.setTimeInMillis(intent.getLongExtra(AppConstants.TO_DATE, 0));
        }

        // Header text is set before the request, so it shows while the loading dialog is up.
        setTitle(vehicleNo);
        tvPortName.setText(portName);
        tvTotalPortAlert.setText(" - ".concat(events));
        showDateRange();
        loadPorts();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window when a request is
        // still running.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    private void loadPorts() {
        // items is cleared here and later replaced by the response's own list.
        items.clear();

        if (hasPermissions()) {
            loadingDialog.show();
            // The range is sent in the user's date format, falling back to "dd-MM-yyyy HH:mm:ss".
            // The request is subscribed on Schedulers.io() and its result is observed on
            // the main thread.
            getApiService().getDigitalPortDetailsData("getDigitalPortDetailsData", getPrefs().getUserId(), vehicleId, portNo, dateFormat.format(fromCalendar.getTime()), dateFormat.format(toCalendar.getTime()), "Open", "1286", "Overview", 0, getPrefs().getToken(), "16").subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<ApiResponse<ArrayList<DigitalPortDetailItemNew>>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is handed to addDisposable rather than kept here.
                    addDisposable(d);
                }

                @Override
                public void onSuccess(ApiResponse<ArrayList<DigitalPortDetailItemNew>> response) {
                    loadingDialog.dismiss();
                    if (response.isSuccess()) {
                        // Assigned before the null check; onPageSelected reads this list by tab
                        // index.
                        items = response.getData();
                        if (response.getData() != null) {
                            // An empty list builds no tabs and shows no message.
                            if (items.size() > 0) {
                                setupTabs(items);
                            }
                        } else {
                            showServerErrorMessage();
                        }
                    } else {
                        showServerErrorMessage();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    loadingDialog.dismiss();
                    showServerErrorMessage();
                }
            });
        } else {
            checkPermissions();
        }
    }

    private void showEvents(DigitalPortDetailFragment fragment, ArrayList<DigitalPortDetailItemNew.Events> items) {
        fragment.setEvents(items);
    }


    /**
     * Uses day precision only, so a range inside one day shows a single date even when the times
     * differ.
     */
    private void showDateRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String startDate = sdf.format(fromCalendar.getTime());
        String endDate = sdf.format(toCalendar.getTime());

        if (startDate.equals(endDate)) {
            tvFromDate.setText(startDate);
            tvToDate.setVisibility(View.GONE);
        } else {
            // tvFromDate is made visible again in case it had been hidden.
            tvFromDate.setVisibility(View.VISIBLE);
            tvToDate.setVisibility(View.VISIBLE);
            tvFromDate.setText(startDate);
            tvToDate.setText(" - ".concat(endDate));
        }
    }

    /**
     * Appends to fragments and tabTitles rather than replacing them. A title holds the entry's
     * date, a newline, then its event count, so an entry with 3 events gets "date\n3".
     */
    private void setupTabs(ArrayList<DigitalPortDetailItemNew> items) {
        for (int i = 0; i < items.size(); i++) {
            fragments.add(DigitalPortDetailFragment.newInstance());
            String title = items.get(i).getDate() + "\n" + items.get(i).getEvents().size();
            tabTitles.add(title);
        }

        DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        if (fragments.size() > 0) {
            // ViewPager does not call onPageSelected for the first page. Posting the call runs it
            // after the pending layout, when the first fragment has a chance to have created its
            // adapter, which setEvents needs.
            viewPager.post(() -> onPageSelected(
                    0));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int selectedTabPos = tabLayout.getSelectedTabPosition();
        showEvents(fragments.get(position), items.get(selectedTabPos).getEvents());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Count, titles and pages all come from the activity's lists, so it must be created after
     * setupTabs has filled them.
     */
    private class DetailPagerAdapter extends FragmentPagerAdapter {
        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return a fragment it already holds, such as one restored
            // after recreation, instead of calling getItem. Storing that instance keeps setEvents
            // aimed at the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (DigitalPortDetailFragment) fragment);
            return fragment;
        }

    }
}
