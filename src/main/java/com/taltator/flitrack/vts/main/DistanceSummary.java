/*
 * Shows distance totals for four preset periods (today, yesterday, this week and this month) as
 * ViewPager tabs, with one DistanceFragment for each tab. Selecting a tab runs onPageSelected,
 * which rebuilds the shared fromCalendar and toCalendar for that period. It then asks that tab's
 * fragment to load the range and prints the range in the two date views. The pager adapter
 * replaces its fragment fields with the fragments the FragmentManager actually attaches, so loads
 * reach the visible pages.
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
import com.taltator.flitrack.vts.fragments.DistanceFragment;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DistanceSummary extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.arrow)
    View arrow;
    @BindView(R.id.tv_from_date)
    TextView tvFromDate;
    @BindView(R.id.tv_to_date)
    TextView tvToDate;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private String[] tabTitles;
    private Calendar fromCalendar, toCalendar;
    private SimpleDateFormat dateTimeFormat, apiDateFormat;

    /**
     * Created in onCreate but replaced in instantiateItem by whichever fragment the pager
     * attaches, so loadFragment reaches the instance on screen.
     */
    private DistanceFragment todayFragment, yesterdayFragment, weekFragment, monthFragment;
    /**
     * Sent only with the today tab. It starts as "Open" and every other tab sets it to "Filter",
     * so returning to today after visiting any other tab loads it with "Filter".
     */
    private String currentFilter = "Open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distance_summary);
        ButterKnife.bind(this);

        setupToolbar();
        enableHomeButton();
        setActionBarSubtitle(getString(R.string.DISTANCE_SUMMARY));

        tabTitles = new String[]{getString(R.string.today), getString(R.string.yestrd), getString(R.string.week), getString(R.string.month)};

        fromCalendar = AppUtils.getUserCalendar(this);
        toCalendar = AppUtils.getUserCalendar(this);

        // The fragments receive dates in this fixed pattern, while apiDateFormat, built from the
        // user's preference, is used only for the dates shown on screen.
        dateTimeFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy HH:mm:ss");
        apiDateFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat());

        // Midnight today is shown before the first tab loads, and the posted onPageSelected(0)
        // below then overwrites both dates.
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tvFromDate.setText(apiDateFormat.format(fromCalendar.getTime()));

        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new SummaryPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);

        todayFragment = DistanceFragment.newInstance();
        yesterdayFragment = DistanceFragment.newInstance();
        weekFragment = DistanceFragment.newInstance();
        monthFragment = DistanceFragment.newInstance();

        // ViewPager does not call onPageSelected for the page it opens on, so the today tab is
        // loaded by hand, and posting defers the call until onCreate has returned.
        viewPager.post(() -> onPageSelected(0));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        try {
            // A failure to hide the keyboard is only printed, so the range is still computed.
            AppUtils.hideKeyboard(getApplicationContext(), tvFromDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar calendar = new GregorianCalendar();

        switch (position) {
            case 0:
                setArrowVisible(false);
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                // The range runs from midnight today to now. toCalendar becomes this fresh object,
                // and later tabs call setTime on it rather than replacing it.
                toCalendar = calendar;
                loadFragment(todayFragment, currentFilter);
                break;
            case 1:
                setArrowVisible(false);
                calendar.add(Calendar.DATE, -1);
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));
                loadFragment(yesterdayFragment, "Filter");
                currentFilter = "Filter";
                break;
            case 2:
                setArrowVisible(true);
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                // Moves the start to the latest day after the locale's first day of the week that
                // is not after today, e.g. Monday where weeks start on Sunday, keeping the midnight
                // time.
                fromCalendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() % 7 + 1);
                // The computed day can land after today. With weeks starting on Sunday the target
                // is 1 % 7 + 1 = 2, Monday, and on a Sunday that Monday is tomorrow, so seven days
                // are taken off to reach the Monday six days earlier.
                if (fromCalendar.after(toCalendar)) {
                    fromCalendar.add(Calendar.DATE, -7);
                }
                loadFragment(weekFragment, "Filter");
                currentFilter = "Filter";
                break;
            case 3:
                setArrowVisible(true);
                toCalendar.setTime(AppUtils.getEndOfDay(calendar.getTime(), this));
                fromCalendar.setTime(AppUtils.getStartOfDay(calendar.getTime(), this));
                // The range runs from midnight on the first of this month to the end of today.
                fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                loadFragment(monthFragment, "Filter");
                currentFilter = "Filter";
                break;
        }
        // For today and yesterday the to date is still filled in, although it is hidden.
        tvFromDate.setText(apiDateFormat.format(fromCalendar.getTime()));
        tvToDate.setText(apiDateFormat.format(toCalendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the to date and the arrow in the layout; only
     * the week and month tabs show them.
     */
    private void setArrowVisible(boolean arrowVisible) {
        tvToDate.setVisibility(arrowVisible ? View.VISIBLE : View.INVISIBLE);
        arrow.setVisibility(arrowVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Callers must set both calendars first, because they are read here and formatted with the
     * fixed pattern, seconds included.
     */
    private void loadFragment(DistanceFragment fragment, String filter) {
        fragment.loadDistanceSummary(dateTimeFormat.format(fromCalendar.getTime()), dateTimeFormat.format(toCalendar.getTime()),
                filter);
    }

    private class SummaryPagerAdapter extends FragmentPagerAdapter {

        private SummaryPagerAdapter(FragmentManager fm) {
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
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds for this
            // position, for example after the activity is recreated, and calls getItem only when
            // none exists. Recording the result here keeps the fields pointing at the attached
            // instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    todayFragment = (DistanceFragment) fragment;
                    break;
                case 1:
                    yesterdayFragment = (DistanceFragment) fragment;
                    break;
                case 2:
                    weekFragment = (DistanceFragment) fragment;
                    break;
                case 3:
                    monthFragment = (DistanceFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Reached only when no fragment exists yet for the position; positions beyond 3 return
            // null.
            switch (position) {
                case 0:
                    return todayFragment;
                case 1:
                    return yesterdayFragment;
                case 2:
                    return weekFragment;
                case 3:
                    return monthFragment;
                default:
                    return null;
            }
        }
    }
}
