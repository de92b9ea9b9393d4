/*
 * Shows a machine report in four tabs: today, yesterday, the current week and the current month.
 * Each tab holds its own MachineReport fragment. Selecting a tab computes a range in the shared
 * fromCalendar and toCalendar fields, asks that tab's fragment to fetch with the range and a
 * label, and then prints the range in the two date views. The pager adapter hands out the four
 * fragments and repoints the fields when the pager reuses restored ones. onCreate creates the
 * fragments before the first page selection it posts runs.
 */
package com.taltator.flitrack.vts.main;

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
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.reports.MachineReport;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class MachineSummary extends BaseActivity implements ViewPager.OnPageChangeListener {

    private MachineReport todayReport;
    private MachineReport yesterdayReport;
    private MachineReport weekReport;
    private MachineReport monthReport;

    private String[] tabTitles;
    private SimpleDateFormat dateFormat;
    private Calendar fromCalendar;
    private Calendar toCalendar;

    /**
     * Label sent with the today tab's request. It stays "Open" until any other tab is selected,
     * and after that it is "Filter" for the rest of the activity's life.
     */
    private String filterLabel = "Open";

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.arrow)
    View arrow;
    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout.
     */
    private void setDateVisibility(boolean show) {
        tvToDate.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        arrow.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summary);
        ButterKnife.bind(this);

        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.MACHINE_SUMMARY));

        tabTitles = new String[]{getString(R.string.today), getString(R.string.yestrd),
                getString(R.string.week), getString(R.string.month)};


        fromCalendar = AppUtils.getUserCalendar(this);
        toCalendar = AppUtils.getUserCalendar(this);
        dateFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy");

        // Zeroing seconds, minutes and hours sets the first date shown to midnight today;
        // milliseconds are left as they are.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);

        tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new MachineSummaryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        todayReport = MachineReport.newInstance();
        yesterdayReport = MachineReport.newInstance();
        weekReport = MachineReport.newInstance();
        monthReport = MachineReport.newInstance();

        // The pager reports no selection for its first page, so today's report is loaded by
        // calling onPageSelected(0) once the posted runnable runs.
        viewPager.post(() -> onPageSelected(0));
    }

    private void loadReport(MachineReport report, String label) {
        report.fetchReport(fromCalendar, toCalendar, label);
    }

    // Tabs: today, yesterday, this week, this month
    @Override
    public void onPageSelected(int position) {
        // A failure to hide the keyboard is printed and ignored, so the report for the new tab
        // still loads.
        try {
            AppUtils.hideKeyboard(getApplicationContext(), tvFromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh calendar at the current time on each call, so the adds below never change the
        // shared fields directly.
        Calendar calendar = new GregorianCalendar();

        switch (position) {
            case 0:
                setDateVisibility(false);
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                // For today the end is the current moment, not the end of the day, and toCalendar
                // now refers to this fresh calendar object.
                toCalendar = calendar;
                // The first visit sends "Open"; after tab 1, 2 or 3 has been selected and the user
                // returns, today sends "Filter".
                loadReport(todayReport, filterLabel);
                break;
            case 1:
                setDateVisibility(false);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));
                loadReport(yesterdayReport, "Filter");
                filterLabel = "Filter";
                break;
            case 2:
                setDateVisibility(true);
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));

                // Example with a Sunday-first week (firstDay 1): DAY_OF_WEEK becomes 2, which is
                // Monday. On a Wednesday that Monday is two days back. On a Sunday it is tomorrow,
                // so seven days are taken off.
                int firstDay = calendar.getFirstDayOfWeek();
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                fromCalendar.set(Calendar.DAY_OF_WEEK, (firstDay + 1));
                // If that day is still ahead, the week started on the same weekday one week earlier.
                if (fromCalendar.after(toCalendar)) {
                    fromCalendar.add(Calendar.DAY_OF_MONTH, -7);
                }
                loadReport(weekReport, "Filter");
                filterLabel = "Filter";
                break;
            case 3:
                setDateVisibility(true);
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                // Moving the start of today to day 1 keeps midnight, so on the 15th the range runs
                // from the 1st at 00:00 to the end of the 15th.
                fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                loadReport(monthReport, "Filter");
                filterLabel = "Filter";
                break;
        }

        // Both dates are written for every tab; in tabs 0 and 1 the to date is set but invisible.
        tvFromDate.setText(dateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(dateFormat.format(toCalendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    /**
     * Serves the four fragments created in onCreate, with titles from tabTitles, so the page count
     * and titles follow that array's four entries.
     */
    private class MachineSummaryPagerAdapter extends FragmentPagerAdapter {

        private MachineSummaryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back a restored fragment instead of calling getItem, so the field
            // for this position is pointed at the fragment actually shown.
            MachineReport report = (MachineReport) super.instantiateItem(container, position);
            // Keeping the field on the shown instance means later loadReport calls from
            // onPageSelected reach the fragment on screen.
            switch (position) {
                case 0:
                    todayReport = report;
                    break;
                case 1:
                    yesterdayReport = report;
                    break;
                case 2:
                    weekReport = report;
                    break;
                case 3:
                    monthReport = report;
                    break;
            }
            return report;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return todayReport;
                case 1:
                    return yesterdayReport;
                case 2:
                    return weekReport;
                case 3:
                    return monthReport;
            }
            return null;
        }
    }
}
