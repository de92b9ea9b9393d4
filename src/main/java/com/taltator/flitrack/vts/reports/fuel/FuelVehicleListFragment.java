/*
 * Lists the user's vehicles fetched through getVehicleList with the "FuelCalibration" argument,
 * filters them as the user types, and opens FuelGraphActivity for a tapped vehicle. onViewCreated
 * wires the list, search box and swipe refresh, then calls loadVehicles with "Open"; a swipe calls
 * it again with "Reset". loadVehicles resets the screen, fills vehicleList from the JSON rows and
 * hands the list to the adapter. onTextChanged filters the adapter and shows a highlighted
 * no-match message when nothing fits.
 */
package com.taltator.flitrack.vts.reports.fuel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltator.flitrack.vts.adapters.TravelAdapter2;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.models.DailyTravelItem;
import com.taltator.flitrack.vts.widgets.BaseFragment;
import com.taltator.goyo.vts.R;

import app.view.ids.core.network.ApiListResponse;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FuelVehicleListFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener  {
  
  private FragmentActivity hostActivity;
  private EditText searchEdit;
  private ArrayList<DailyTravelItem> vehicleList;
  private ProgressBar progressBar;
  private TextView emptyText;
  private TravelAdapter2 adapter;
  private SwipeRefreshLayout swipeRefreshLayout;
  
  @Override
  public void onAttach(Context context) {
    // The cast requires the host to be a FragmentActivity and throws ClassCastException otherwise.
    hostActivity = (FragmentActivity) context;
    super.onAttach(context);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dashboard_detail, container, false);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // Each return to the screen starts with an empty, unfocused search box.
    searchEdit.setText("");
    searchEdit.clearFocus();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    adapter = new TravelAdapter2(hostActivity, true);
    ListView lvDD = (ListView) view.findViewById(R.id.lvDashboardDetail);
    lvDD.setAdapter(adapter);
    lvDD.setOnItemClickListener(this);
    vehicleList = new ArrayList<>();
    progressBar = (ProgressBar) view.findViewById(R.id.pbDD);
    searchEdit = view.findViewById(R.id.edSearch);
    emptyText = (TextView) view.findViewById(R.id.txtNoDataAvalable);
    searchEdit.addTextChangedListener(this);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
    // Pull-to-refresh is wired only when the layout contains the SwipeRefreshLayout.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setColorSchemeColors(
          ResourcesCompat.getColor(getResources(), R.color.mapBlue, null),
          ResourcesCompat.getColor(getResources(), R.color.mapGreen, null),
          ResourcesCompat.getColor(getResources(), R.color.mapYellow, null));
      swipeRefreshLayout.setOnRefreshListener(this);
    }
    if (hasPermissions()) loadVehicles("Open");
    else checkPermissions();
    setToolbarTitle(getBaseActivity().getString(R.string.FUEL_GRAPH));
  }
  
  /**
   * Resets the list, search box and messages, shows the progress bar, then loads vehicles
   * asynchronously. The callbacks hide the progress bar and show either the list, a no-data
   * message or an error.
   */
  private void loadVehicles(String mode) {
    AppUtils.hideKeyboard(getBaseActivity(), searchEdit);
    vehicleList.clear();
    // Clearing the text runs onTextChanged, which shows the no-data message because vehicleList
    // was just emptied. The next line hides that message again while loading.
    searchEdit.setText("");
    searchEdit.clearFocus();
    emptyText.setVisibility(View.GONE);
    adapter.clear();
    progressBar.setVisibility(View.VISIBLE);
    try {
      getApiService() .getVehicleList("getVehicleList",
                                                     getPrefs().getUserId(),
                                                     "FuelCalibration",
                                                     mode, "1453",
                                                     "Overview", 0,
                                                     getPrefs().getProjectId()).enqueue(new Callback<ApiListResponse>() {
        
        @Override
        public void onResponse(Call<ApiListResponse> call, Response<ApiListResponse> response) {
          
          try {
            // Clears the saved search filter on every response, whatever its status.
            getPrefs().setSearchFilter("");
            progressBar.setVisibility(View.INVISIBLE);
            ApiListResponse body = response.body();
            if (body != null) {
              // Only the exact status string "SUCCESS" is treated as success; any other status
              // shows the server error message.
              if (body.status.equals("SUCCESS")) {
                if (body.data.size()>0) {
                  emptyText.setVisibility(View.GONE);
                  vehicleList.clear();
                  for (int i = 0; i < body.data.size(); i++) {
                    JsonObject component = body.data.get(i);
                    // If a row lacks one of these keys, get() returns null and the call throws.
                    // The catch below then shows the error message, and any rows already read are
                    // not shown.
                    int vehicleId = component.get("VEHICLEID").getAsInt();
                    String vehicleNo = component.get("VEHICLENO").getAsString();
                    String vehicleType = component.get("VEHICLETYPE").getAsString();
                    String speedUnit = component.get("SPEED_UNIT").getAsString();
                    DailyTravelItem item = new DailyTravelItem(vehicleId, vehicleType, vehicleNo, speedUnit);
                    vehicleList.add(item);
                  }
                  // The adapter receives the whole list only after every row has been parsed.
                  adapter.setItems(vehicleList);
                }
                else {
                  emptyText.setText(getBaseActivity().getResources().getString(R.string.no_data));
                  emptyText.setVisibility(View.VISIBLE);
                }
              } else showErrorMessage(hostActivity.getString(R.string.oops_something_wrong_server));
            }
            else showErrorMessage(hostActivity.getString(R.string.oops_something_wrong_server));
          } catch (Exception e) {
            e.printStackTrace();
            showErrorMessage(hostActivity.getString(R.string.oops_something_wrong_server));
          }
        }
        
        @Override
        public void onFailure(Call<ApiListResponse> call, Throwable t) {
          // A network failure hides the progress bar and shows the same message as a bad response.
          progressBar.setVisibility(View.INVISIBLE);
          showErrorMessage(hostActivity.getString(R.string.oops_something_wrong_server));
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (hasPermissions()) {
      // The item is read from the adapter rather than vehicleList, because the clicked position
      // refers to the rows the adapter is showing.
      DailyTravelItem item = (DailyTravelItem) adapter.getItem(position);
      int vehicleIdSelected = item.getVehicleId();
      String mDisplayName = item.getVehicleNumber();
      String mSpeedUnit = item.getSpeedUnit();
      getPrefs().setSearchFilter("");
      Intent intent = new Intent(hostActivity, FuelGraphActivity.class);
      intent.putExtra("vehicleId", vehicleIdSelected);
      intent.putExtra("vehicleNo", mDisplayName);
      // The speed unit goes under the key " ", which FuelGraphActivity.initViews reads back with
      // the same key.
      intent.putExtra(" ", mSpeedUnit);
      startActivity(intent);
    } else checkPermissions();
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  
  }
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // With no vehicles loaded, any edit just shows the no-data message instead of filtering.
    if (vehicleList.size() > 0) {
      adapter.getFilter().filter(s.toString(), count1 -> {
        // count1 is the number of rows left after filtering; zero rows with non-empty search text
        // builds the no-match message.
        if (count1 == 0 && !s.toString().equals("")) {
                  String sNoMatch = hostActivity.getString(R.string.no_match_found_for);
                  // The span runs from the space after the message to the end of the query. With a
                  // 10-character message and the query "AB12", the text is 15 characters long and
                  // the span covers indexes 10 to 15, that is " AB12".
                  highlightSearchMatch(sNoMatch + " " + searchEdit.getText().toString(), sNoMatch.length(), searchEdit.getText().length() + sNoMatch.length() + 1);
                  emptyText.setVisibility(View.VISIBLE);
        } else emptyText.setVisibility(View.GONE);
      });
    } else {
      emptyText.setText(getBaseActivity().getResources().getString(R.string.no_data));
      emptyText.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Shows text in emptyText with the characters from start up to end drawn red and bold.
   */
  private void highlightSearchMatch(String text, int start, int end) {
    Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
    StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
    ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
    sp.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sp.setSpan(boldStyle, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    emptyText.setText(sp, TextView.BufferType.SPANNABLE);
  }
  
  @Override
  public void afterTextChanged(Editable s) {
  
  }
  
  @Override
  public void onRefresh() {
    if (hasPermissions()) loadVehicles("Reset");
    else checkPermissions();
    // The swipe spinner stops at once, because loadVehicles shows its own progress bar while
    // loading.
    swipeRefreshLayout.setRefreshing(false);
  }
}
