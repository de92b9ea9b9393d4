/*
 * Shows a line chart of one vehicle's fuel readings over a chosen date range. initViews reads the
 * vehicle from the launching intent and sets the range to today, 00:00 to 23:59. It then wires the
 * buttons and the chart marker and calls loadChartData with mode "Open". loadChartData fetches
 * readings off the main thread and passes a non-empty result to showChart, which builds the axis
 * labels and calls updateChartData to create the line. The date pickers only change fromCalendar
 * and toCalendar; a new request goes out only when Apply passes validateDateRange.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.FuelGraphData;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerDialog2;
import com.taltator.flitrack.vts.slideDatePicker.DatePickerListener;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.CustomMarkerView;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FuelGraphActivity extends BaseActivity implements View.OnClickListener {
  
  
  @BindView(R.id.chart)
  LineChart mChart;
  
  /**
   * Unit used by the marker's distance and speed rows; initViews overwrites it with the intent
   * extra stored under the key " ".
   */
  private String           speedUnit    = "km/h";
  private int              vehicleId;
  /**
   * Formats the from and to dates sent with the chart request.
   */
  private SimpleDateFormat dateOnlyFormat;
  private SimpleDateFormat fullDateFormat;
  /**
   * Range bounds shared by the pickers, validateDateRange and loadChartData; initViews starts them
   * at today 00:00:00 and 23:59:00.
   */
  private Calendar         fromCalendar;
  private Calendar         toCalendar;
  private Button           fromDateButton;
  private Button           toDateButton;
  private FromDateListener fromDateListener;
  private ToDateListener   toDateListener;
  /**
   * Fixed dd-MM-yy pattern used for the first axis label and for labels where the day changes
   * between samples.
   */
  private SimpleDateFormat shortDateFormat;
  /**
   * Shows the date and the time on two lines inside the from and to buttons.
   */
  private SimpleDateFormat dateTimeFormat;
  
  /**
   * Renders a drawable resource into a new ARGB_8888 bitmap at its intrinsic size and returns it,
   * or returns null when the resource yields no drawable.
   */
  public static Bitmap loadBitmapFromResource(Context context, int id) {
    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(
        context, id);
    // mutate() gives the wrapped drawable its own state, so drawing it here does not alter other
    // users of the same resource.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && drawable != null) {
      drawable = androidx.core.graphics.drawable.DrawableCompat.wrap(
          drawable).mutate();
    }
    Bitmap bitmap = null;
    if (drawable != null) {
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
          drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Bounds must match the canvas, or draw() would paint nothing or only part of the bitmap.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }
    return bitmap;
  }
  
  /**
   * Parses each reading's fuel string and keeps the largest, which showChart uses as the left axis
   * ceiling; for readings "12.5", "40" and "38.2" it returns 40. A fuel string that is not a
   * number throws NumberFormatException.
   */
  private float findMaxFuel(ArrayList<FuelGraphData> fuelGraphDataArrayList) {
    float max = Float.MIN_VALUE;
    for (int i = 0; i < fuelGraphDataArrayList.size(); i++) {
      if (Float.parseFloat(fuelGraphDataArrayList.get(i).getFuel()) > max) {
        max = Float.parseFloat(fuelGraphDataArrayList.get(i).getFuel());
      }
    }
    Log.e("MAX", max + "");
    return max;
  }
  
  /**
   * Builds the x label for a sample from its own time and the previous sample's time, both epoch
   * milliseconds as strings. For 10:00 and 10:15 on the same day it returns just the time in the
   * user's time format. For 23:50 followed by 00:10 the next day it returns the new date as
   * dd-MM-yy.
   */
  private String formatAxisLabel(String previousTimeMillis, String nextTimeMillis) {
    // This local formatter shadows the field of the same name, so the same-day comparison always
    // uses the fixed dd-MM-yyyy pattern.
    SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    Calendar previousCalendar = Calendar.getInstance();
    previousCalendar.setTimeInMillis(Long.parseLong(previousTimeMillis));
    Calendar nextCalendar = Calendar.getInstance();
    nextCalendar.setTimeInMillis(Long.parseLong(nextTimeMillis));
    String previousDate = dateOnlyFormat.format(previousCalendar.getTime());
    String nextDate = dateOnlyFormat.format(nextCalendar.getTime());
    if (previousDate.equals(nextDate))
      return fullDateFormat.format(nextCalendar.getTime());
    else return shortDateFormat.format(nextCalendar.getTime());
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fuel_graph);
    // Binding has to happen before initViews, which uses mChart.
    ButterKnife.bind(this);
    setupToolbar();
    enableHomeButton();
    initViews();
  }
  
  private void initViews() {
    Intent intent = getIntent();
    if (null != intent) {
      // Defaults to 0 when the extra is missing.
      vehicleId = intent.getIntExtra("vehicleId", 0);
      // The key " " matches the one FuelVehicleListFragment uses when it puts the speed unit into
      // the intent.
      speedUnit = intent.getStringExtra(" ");
      String vehicleNo = intent.getStringExtra("vehicleNo");
      setActionBarSubtitle(vehicleNo);
    }
    dateOnlyFormat = AppUtils.getUserDateFormat(this, "dd-MM-yyyy");
    dateTimeFormat = AppUtils.getUserDateFormat(this, getPrefs().getDateFormat() + "\n" + getPrefs().getTimeFormat());
    shortDateFormat = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
    fullDateFormat = new SimpleDateFormat(getPrefs().getTimeFormat(), Locale.ENGLISH);
    fromDateButton = findViewById(R.id.btnFromDate);
    toDateButton = findViewById(R.id.btnToDate);
    findViewById(R.id.btnApply).setOnClickListener(this);
    toDateButton.setOnClickListener(this);
    fromDateButton.setOnClickListener(this);
    // The seconds are zeroed but the milliseconds are not, so the range ends at 23:59:00 plus
    // whatever milliseconds the calendar held.
    toCalendar = AppUtils.getUserCalendar(this);
    toCalendar.set(Calendar.HOUR_OF_DAY, 23);
    toCalendar.set(Calendar.MINUTE, 59);
    toCalendar.set(Calendar.SECOND, 0);
    fromCalendar = AppUtils.getUserCalendar(this);
    fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
    fromCalendar.set(Calendar.MINUTE, 0);
    fromCalendar.set(Calendar.SECOND, 0);
    toDateButton.setText(dateTimeFormat.format(toCalendar.getTime()));
    fromDateButton.setText(dateTimeFormat.format(fromCalendar.getTime()));
    fromDateListener = new FromDateListener();
    toDateListener = new ToDateListener();
    // Background image for the marker; it is null if the drawable cannot be loaded.
    Bitmap icon = loadBitmapFromResource(this, R.drawable.bg_graph_bottom);
    CustomMarkerView mv = new GraphMarkerView(this, R.layout.custom_marker_view, icon);
    // The marker needs the chart view so it can keep itself inside the chart's bounds.
    mv.setChartView(mChart); // For bounds control
    mChart.setMarker(mv); // Set the marker to the chart
    
    //remove the legend
    Legend l = mChart.getLegend();
    l.setEnabled(false);
    mChart.setNoDataText(getString(R.string.no_data_available));
    // The first load uses mode "Open"; the Apply button later reloads with "Filter".
    loadChartData("Open");
  }
  
  /**
   * Resets zoom, clears the previous data and rebuilds the axes for the new readings. Because
   * clear() sets the chart's data to null, the updateChartData call below always builds a fresh
   * data set.
   */
  private void showChart(ArrayList<FuelGraphData> fuelGraphDataArrayList) {
    mChart.fitScreen();
    mChart.removeAllViews();
    mChart.invalidate();
    mChart.clear();
    ArrayList<String> xVals = new ArrayList<>();
    for (int i = 0; i < fuelGraphDataArrayList.size(); i++) {
      // The first sample has no predecessor to compare with, so its label is always its short
      // date.
      if (i == 0) {
        Calendar calenderCurrent = Calendar.getInstance();
        calenderCurrent.setTimeInMillis(Long.parseLong(fuelGraphDataArrayList.get(i).getTimeMillis()));
        xVals.add(shortDateFormat.format(calenderCurrent.getTimeInMillis()));
      } else xVals.add(formatAxisLabel(fuelGraphDataArrayList.get(i - 1).getTimeMillis(), fuelGraphDataArrayList.get(i).getTimeMillis()));
    }
    XAxis xAxis = mChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    // X positions are the sample indices 0..n-1, and granularity 1 stops labels from being drawn
    // between samples.
    xAxis.setGranularity(1);
    // Label i of xVals belongs to entry i, because updateChartData uses the list index as the x
    // value.
    xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
    YAxis axisLeft = mChart.getAxisLeft();
    axisLeft.removeAllLimitLines();
    // Rounds to whole litres, so 42.6 is shown as "43 L".
    axisLeft.setValueFormatter((value, yAxis) -> Math.round(value) + " L");
    axisLeft.setDrawZeroLine(true);
    // The axis top is exactly the highest reading, so that point touches the top edge of the
    // chart.
    axisLeft.setAxisMaximum(findMaxFuel(fuelGraphDataArrayList));
    axisLeft.setGranularity(1);
    axisLeft.setDrawGridLines(true);
    
    // Removing Right Axis
    YAxis rightAxis = mChart.getAxisRight();
    rightAxis.setEnabled(false);
    updateChartData(fuelGraphDataArrayList);
    mChart.animateX(2500);
    mChart.animateY(2500);
    // Limits zooming so that at least three samples stay visible.
    mChart.setVisibleXRangeMinimum(3);
    mChart.setDescription(null);
  }
  
  /**
   * Turns each reading into an Entry. It updates the chart's existing first data set in place when
   * one exists, and otherwise creates a styled dashed, filled line and sets it as the chart's
   * data.
   */
  private void updateChartData(ArrayList<FuelGraphData> fuelGraphDataArrayList) {
    ArrayList<Entry> values = new ArrayList<>();
    for (int i = 0; i < fuelGraphDataArrayList.size(); i++) {
      float val = Float.parseFloat(fuelGraphDataArrayList.get(i).getFuel());
      // Each Entry carries its FuelGraphData, which GraphMarkerView.refreshContent casts back to
      // fill the popup.
      values.add(new Entry((float) i, val, fuelGraphDataArrayList.get(i)));
    }
    LineDataSet set1;
    // This branch is reached only if the chart still holds data; coming from showChart, clear()
    // has already removed it.
    if (mChart.getData() != null &&
        ((LineData) mChart.getData()).getDataSetCount() > 0) {
      set1 = (LineDataSet) ((LineData) mChart.getData()).getDataSetByIndex(0);
      set1.setValues(values);
      ((LineData) mChart.getData()).notifyDataChanged();
      mChart.notifyDataSetChanged();
    } else {
      // create a dataset and give it a type
      set1 = new LineDataSet(values, "");
      set1.setDrawIcons(false);
      set1.setDrawValues(false);
      set1.enableDashedLine(10f, 5f, 0f);
      set1.enableDashedHighlightLine(10f, 5f, 0f);
      set1.setColor(Color.parseColor("#54A1DA"));
      set1.setCircleColor(Color.parseColor("#54A1DA"));
      set1.setLineWidth(1.0f);
      set1.setCircleRadius(3.0f);
      set1.setDrawCircleHole(false);
      set1.setValueTextSize(9f);
      set1.setDrawFilled(true);
      set1.setFormLineWidth(1f);
      // On API levels below 18 the area under the line is filled with plain black instead of the
      // drawable.
      if (Utils.getSDKInt() >= 18) { // fill drawable only on API level 18 and above
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_fuel_graph);
        set1.setFillDrawable(drawable);
      } else set1.setFillColor(Color.BLACK);
      
      ArrayList<ILineDataSet> dataSets = new ArrayList<>();
      dataSets.add(set1); // add the datasets
      
      // create a data object with the datasets
      LineData data = new LineData(dataSets);
      
      // set data
      mChart.setData(data);
    }
  }
  
  /**
   * Rejects a range whose end is before its start, or whose span in whole days is over 7; a toast
   * explains the reason. Whole days come from integer division, so a range from day 1 00:00 to day
   * 8 23:59 gives 7 and passes, while one reaching day 9 gives 8 and fails.
   */
  public boolean validateDateRange() {
    long startTime = fromCalendar.getTimeInMillis();
    long endTime = toCalendar.getTimeInMillis();
    long diff = endTime - startTime;
    long diffDays = diff / (24 * 60 * 60 * 1000);
    if (diff < 0) {
      AppUtils.showToast(getApplicationContext(), getString(R.string.to_date_must_be_grater_then_from_date));
      return false;
    }
    if (diffDays > 7) {
      AppUtils.showToast(getApplicationContext(), getString(R.string.date_difference_not_allow_more_then_seven_day));
      return false;
    }
    return true;
  }
  
  /**
   * Requests readings for the current range and mode, or asks for permissions instead when
   * hasPermissions() is false. The progress indicator is shown here and hidden in onNext or
   * onError.
   */
  public void loadChartData(String mode) {
    if (hasPermissions()) {
      setProgressVisible(true);
      String sFromDate = dateOnlyFormat.format(fromCalendar.getTime());
      String sToDate = dateOnlyFormat.format(toCalendar.getTime());
      // The request runs on a new thread and its result is delivered on the main thread, because
      // the callbacks touch views.
      getApiService().getChartData("getChartData", vehicleId, getPrefs().getUserId(), sFromDate, sToDate, mode, "0", "Overview", 0, getPrefs().getProjectId())
                     .subscribeOn(Schedulers.newThread())
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new Observer<ApiResponse<ArrayList<FuelGraphData>>>() {
                       @Override
                       public void onSubscribe(Disposable d) {
                         // Passing the subscription to addDisposable lets the activity manage it
                         // together with its other subscriptions.
                         addDisposable(d);
                       }
                       
                       @Override
                       public void onNext(ApiResponse<ArrayList<FuelGraphData>> response) {
                         setProgressVisible(false);
                         Log.e("res", "" + response);
                         if (response.isSuccess()) {
                           // An empty list clears the chart, so it shows the no-data text that
                           // initViews set instead of the previous readings.
                           if (response.getData().size() > 0) showChart(response.getData());
                           else {
                             mChart.fitScreen();
                             mChart.removeAllViews();
                             mChart.invalidate();
                             mChart.clear();
                           }
                         } else showServerErrorMessage();
                       }
                       
                       @Override
                       public void onError(Throwable e) {
                         // On failure the error is logged, the progress indicator is hidden and
                         // the user is told.
                         Log.e("res", "" + e);
                         setProgressVisible(false);
                         showServerErrorMessage();
                       }
                       
                       @Override
                       public void onComplete() {
                       }
                     });
    } else checkPermissions();
  }
  
  /**
   * Apply reloads only when the range is valid. Each date button opens a picker that starts at the
   * current bound and allows nothing after the present moment. Picking a date only updates that
   * bound and its button.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id) {
      case R.id.btnApply:
        if (validateDateRange()) loadChartData("Filter");
        break;
      case R.id.btnToDate:
        new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager())
            .setListener(toDateListener)
            .setInitialDate(toCalendar.getTime())
            .setTheme(1)
            .setIs24HourTime(AppUtils.isTwentyFourHour(this))
            .setMaxDate(new Date())
            .setIndicatorEnabled(true)
            .setIndicatorColor(Color.parseColor("#1B9FCF"))
            .build()
            .show();
        break;
      case R.id.btnFromDate:
        new DatePickerDialog2.DatePickerBuilder(getSupportFragmentManager())
            .setListener(fromDateListener)
            .setInitialDate(fromCalendar.getTime())
            .setTheme(1)
            .setIs24HourTime(AppUtils.isTwentyFourHour(this))
            .setMaxDate(new Date())
            .setIndicatorEnabled(true)
            .setIndicatorColor(Color.parseColor("#1B9FCF"))
            .build()
            .show();
        break;
    }
  }
  
  /**
   * Copies the picked date and time into fromCalendar and refreshes the from button; it does not
   * reload the chart.
   */
  private class FromDateListener extends DatePickerListener {
    @Override
    public void onDateSelected(Date date) {
      fromCalendar.setTime(date);
      fromDateButton.setText(dateTimeFormat.format(fromCalendar.getTime()));
    }
  }
  
  /**
   * Copies the picked date and time into toCalendar and refreshes the to button; the chart changes
   * only after Apply.
   */
  private class ToDateListener extends DatePickerListener {
    @Override
    public void onDateSelected(Date date) {
      toCalendar.setTime(date);
      toDateButton.setText(dateTimeFormat.format(toCalendar.getTime()));
    }
  }
  
  /**
   * Popup shown over a tapped point, listing that reading's time, voltage, fuel, distance, speed
   * and ignition.
   */
  private class GraphMarkerView extends CustomMarkerView {
    private TextView timeText;
    private TextView voltageText;
    private TextView fuelText;
    private TextView distanceText;
    private TextView speedText;
    private TextView ignitionText;
  
    public GraphMarkerView(Context context, int layoutResource, Bitmap backgroundBitmap) {
      super(context, layoutResource, backgroundBitmap);
      timeText = findViewById(R.id.tv_time);
      voltageText = findViewById(R.id.tv_voltage);
      fuelText = findViewById(R.id.tv_fuel);
      distanceText = findViewById(R.id.tv_distance);
      speedText = findViewById(R.id.tv_speed);
      ignitionText = findViewById(R.id.tv_ign);
    }
  
    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
      FuelGraphData fuelGraphData = (FuelGraphData) e.getData();
      timeText.setText(fuelGraphData.getTime());
      voltageText.setText(fuelGraphData.getVoltage() + " V");
      fuelText.setText(fuelGraphData.getFuel() + " " + getString(R.string.liter) + "(" + fuelGraphData.getFuelPercentage() + "%)");
      // The distance unit is the part of speedUnit before the slash, so "km/h" gives "km".
      distanceText.setText(fuelGraphData.getDistance() + " " + speedUnit.split("/")[0]);
      speedText.setText(fuelGraphData.getSpeed() + " " + speedUnit);
      // An ignition value of 0 shows "off" and any other value shows "on". The row is hidden when
      // getIgnitionAttach() is false.
      ignitionText.setText(fuelGraphData.getIgnition() == 0 ? getString(R.string.off) : getString(R.string.on));
      if (fuelGraphData.getIgnitionAttach()) ignitionText.setVisibility(View.VISIBLE);
      else ignitionText.setVisibility(View.GONE);
      // Called last so the parent class works with the text already set for this entry.
      super.refreshContent(e, highlight);
    }
  
    @Override
    public MPPointF getOffset() {
      // Moves the popup left by half its width and up by its full height, so it sits centred above
      // the point.
      return new MPPointF(-(getWidth() / 2), -getHeight());
    }
  }
}
