/*
 * Fragment that lists rows with RFID, vehicle, company, branch, weapon type and time fields for a
 * chosen time window. onCreateView binds the views, sets up the list and two date buttons that
 * default to midnight today through now, and loads once with the "Open" marker. The date buttons
 * open a picker whose listener writes back into the shared fromDate and toDate calendars and their
 * button labels. Apply reloads with "Filter" once validateDateRange accepts the window. loadData
 * formats both calendars, sends the request through Retrofit, turns each JSON row into an RfIdItem
 * and replaces the adapter's contents.
 */
package com.taltator.flitrack.vts.reports;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.view.ids.core.network.ApiListResponse;
import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.adapters.RfIdReportAdapter;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.RfIdItem;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RfIdReport extends BaseFragment implements View.OnClickListener
{
    @BindView(R.id.rv_report)
    RecyclerView rvRfId;
    @BindView(R.id.btnFromDate)
    Button btnFromDate;
    @BindView(R.id.btnToDate)
    Button btnToDate;
    @BindView(R.id.btnApply)
    Button btnApply;
    @BindView(R.id.pb_report)
    ProgressBar pbReport;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    /**
     * Built in onCreateView; each listener copies the picked date into its calendar and relabels
     * its button.
     */
    private DatePickerListener toDatePicker, fromDatePicker;
    /**
     * The window sent to the server, changed only by the pickers and read by validateDateRange and
     * loadData.
     */
    private Calendar fromDate, toDate;
    /**
     * dateTimeFormat produces the fixed dd-MM-yyyy HH:mm:ss form sent to the server; displayFormat
     * shows the user's date format and time format on two lines on the buttons.
     */
    private SimpleDateFormat displayFormat, dateTimeFormat;
    /**
     * Host cached in onAttach and used for the adapter, the layout manager and string lookups
     * inside callbacks.
     */
    private FragmentActivity activity;
    /**
     * Rows of the last successful load; this same list is handed to the adapter.
     */
    private ArrayList<RfIdItem> items;
    private RfIdReportAdapter adapter;

    public RfIdReport()
    {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        // The cast requires the host to be a FragmentActivity.
        activity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_rf_id_report, container, false);
        ButterKnife.bind(this, view);

        ActionBar actionbar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionbar.setTitle(R.string.RF_ID_REPORT);

        // items starts empty for each new view, so the first response has nothing to clear.
        adapter = new RfIdReportAdapter(activity);
        items = new ArrayList<>();

        LinearLayoutManager manager=new LinearLayoutManager(activity);
        rvRfId.setLayoutManager(manager);
        // The divider takes its orientation from the layout manager, so it matches the list
        // direction.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvRfId.getContext(),
                manager.getOrientation());
        rvRfId.addItemDecoration(dividerItemDecoration);
        rvRfId.setAdapter(adapter);

        //set current date
        fromDate = AppUtils.getCurrentCalendar(getHostActivity());
        toDate = AppUtils.getCurrentCalendar(getHostActivity());

        dateTimeFormat = AppUtils.createDateFormat(getHostActivity(), "dd-MM-yyyy HH:mm:ss");
        displayFormat = AppUtils.createDateFormat(getHostActivity(), getHelper().getDateFormat() + "\n" + getHelper().getTimeFormat());

        // Only fromDate is moved back to 00:00:00 of today; toDate keeps the current time, so the
        // first load covers today up to now. Milliseconds are left unchanged.
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);

        btnFromDate.setText(displayFormat.format(fromDate.getTime()));
        btnToDate.setText(displayFormat.format(toDate.getTime()));

        toDatePicker = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date date)
            {
                toDate.setTime(date);
                btnToDate.setText(displayFormat.format(date));
            }
        };
        fromDatePicker = new DatePickerListener() {
            @Override
            public void onDateTimeSet(Date date)
            {
                fromDate.setTime(date);
                btnFromDate.setText(displayFormat.format(date));
            }
        };

        // One onClick handles all three buttons, switching on the view id.
        btnFromDate.setOnClickListener(this);
        btnToDate.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        // The first load skips validateDateRange and uses the default window.
        loadData("Open");
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // dpd stays null for Apply and for unknown ids, so the shared picker setup below runs only
        // for the two date buttons.
        DatePickerDialog2.DatePickerBuilder dpd = null;
        switch (v.getId())
        {
            case R.id.btnToDate:
                dpd = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager());
                dpd.setListener(toDatePicker);
                // The picker opens on the date currently held in that calendar.
                dpd.setInitialDate(toDate.getTime());
                break;

            case R.id.btnFromDate:
                dpd = new DatePickerDialog2.DatePickerBuilder(getHostActivity().getSupportFragmentManager());
                dpd.setListener(fromDatePicker);
                dpd.setInitialDate(fromDate.getTime());
                break;

            case R.id.btnApply:
                if (validateDateRange()) {
                    loadData("Filter");
                }
                break;
            default:
                break;
        }

        if (dpd != null) {
            dpd.setTheme(1);
            // Every picker is limited from AppUtils.getMinDate up to the present moment, and its
            // colour comes from a parsed hex string.
            dpd.setMinDate(AppUtils.getMinDate(getHostActivity()));
            dpd.setMaxDate(AppUtils.getCurrentCalendar(getHostActivity()).getTime());
            dpd.setIndicatorColor(Color.parseColor("#1B9FCF"));
            DatePickerDialog2 d = dpd.build();
            d.show();
        }

    }
    public boolean validateDateRange() {
        long fromMillis = fromDate.getTimeInMillis();
        long toMillis = toDate.getTimeInMillis();
        // Whole days by integer division. For example, day 1 00:00 to day 8 23:59 gives 7 and
        // passes, while day 1 00:00 to day 9 00:00 gives 8 and is rejected, so windows just under
        // eight days pass; equal dates pass with 0.
        long diffDays = (toMillis - fromMillis) / (60 * 60 * 24 * 1000);
        // The ordering check comes first, so a reversed window gets the ordering message rather
        // than the span message.
        if (toMillis < fromMillis) {
            Toast.makeText(getHostActivity(),
                    activity.getString(R.string.to_date_must_be_grater_then_from_date),
                    Toast.LENGTH_LONG).show();
            return false;
        } else if (diffDays > 7) {
            Toast.makeText(getHostActivity(),
                    activity.getString(R.string.date_difference_not_allow_more_then_seven_day),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * market is sent unchanged: "Open" on the first load and "Filter" after Apply.
     */
    private void loadData(String market)
    {
        if (isNetworkAvailable())
        {
            // Both ends are formatted at request time, so the latest picker choices are used.
            String sFromDate = dateTimeFormat.format(fromDate.getTime());
            String sToDate = dateTimeFormat.format(toDate.getTime());

            pbReport.setVisibility(View.VISIBLE);

            try {

                // Retrofit runs the call in the background and on Android delivers onResponse and
                // onFailure on the main thread, so views can be updated directly in them.
                getApiService().getRfIdData("getRFIDData", getHelper().getUserId(), sFromDate, sToDate, market, "1785", "Overview", 0, getHelper().getProjectId()).enqueue(new Callback<ApiListResponse>() {
                    @Override
                    public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response)
                    {
                        try
                        {
                            // The progress bar is hidden first, so every branch below, including
                            // the catch, leaves it hidden.
                            pbReport.setVisibility(View.INVISIBLE);
                            ApiListResponse apiResponse = response.body();
                            // response.body() is null for a non-success HTTP status or an empty
                            // body, and both cases show the server error message.
                            if (apiResponse != null)
                            {

                                // Only the exact string "SUCCESS" counts; any other result shows
                                // the server message and leaves the list unchanged.
                                if (apiResponse.result.equals("SUCCESS"))
                                {
                                    // Clearing both the local list and the adapter before
                                    // refilling stops repeat loads from adding to old rows; if the
                                    // new result is empty, the list ends up empty.
                                    if (items.size() > 0)
                                    {
                                        items.clear();
                                        adapter.clearItems();
                                    }

                                    if (apiResponse.data.size() > 0)
                                    {
                                        for (int i = 0; i < apiResponse.data.size(); i++)
                                        {
                                            JsonObject root=apiResponse.data.get(i);
                                            // Every key must be present with a value convertible
                                            // to a string; a missing key makes get return null,
                                            // the exception is caught below and the adapter stays
                                            // cleared.
                                            String vehicleNumber=root.get("VEHICLE_ID").getAsString();
                                            String companyName=root.get("COMPANYNAME").getAsString();
                                            String branchName=root.get("BRANCHNAME").getAsString();
                                            String rfId=root.get("RFID").getAsString();
                                            String weaponType=root.get("WEAPONTYPE").getAsString();
                                            String dateTime=root.get("DATETIME").getAsString();

                                            RfIdItem item=new RfIdItem(vehicleNumber,rfId,weaponType,companyName,branchName,dateTime);
                                            items.add(item);
                                        }
                                        tvNoData.setVisibility(View.GONE);
                                        // The adapter receives the filled list only after every
                                        // row has been parsed.
                                        adapter.setItems(items);
                                    } else
                                    {
                                        // An empty success result sets the no-data text before
                                        // showing it, which overwrites any earlier text.
                                        tvNoData.setText(activity.getString(R.string.no_data));
                                        tvNoData.setVisibility(View.VISIBLE);
                                    }
                                } else
                                {
                                    showMessage(activity.getString(R.string.oops_something_wrong_server));
                                }
                            } else
                            {
                                showMessage(activity.getString(R.string.oops_something_wrong_server));
                            }
                        } catch (Exception e) {
                            // Any failure in parsing, or a null field in the response, ends here
                            // with a short toast.
                            showMessage("error");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiListResponse> call, Throwable t)
                    {
                        // Called for network or conversion failures where no response could be
                        // read.
                        pbReport.setVisibility(View.INVISIBLE);
                        showMessage(activity.getString(R.string.oops_something_wrong_server));
                    }
                });

            } catch (Exception e) {
                // Catches exceptions thrown while building or enqueueing the call.
                e.printStackTrace();
            }
        } else
        {
            // Without a network no request is made and the list keeps its current rows.
            showNoNetworkMessage();
        }
    }
}
