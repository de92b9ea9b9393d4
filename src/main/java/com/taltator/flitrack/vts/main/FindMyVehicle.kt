/*
 * Lets the user find a vehicle by typing its number. onCreate loads the stored user's live
 * vehicles into an autocomplete field. Picking a suggestion fetches that vehicle's tooltip and
 * shows its location with the vehicle's time. Tapping that text or the icon opens
 * FindMyVehicleDetail for the picked vehicle. A toolbar icon opens a confirm dialog whose yes
 * button logs out. Each request runs only when hasPermissions passes, and the progress indicator
 * is turned off in every result and failure callback.
 */
package com.taltator.flitrack.vts.main

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import butterknife.ButterKnife
import com.google.firebase.iid.FirebaseInstanceId
import com.taltator.flitrack.vts.adapters.VehicleSearchAdapter
import com.taltator.flitrack.vts.extra.AppDataCleaner
import com.taltator.flitrack.vts.models.LiveTrackingVehicleFind
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.widgets.BaseActivity
import com.taltator.goyo.vts.R
import java.io.IOException
import kotlinx.android.synthetic.main.lay_find_my_vehicle.*
import io.reactivex.Observer as h
import app.view.ids.core.network.ApiListResponse
import app.view.ids.core.network.ApiResponse
import retrofit2.Call as d
import retrofit2.Callback as f
import retrofit2.Response as t

class FindMyVehicle : BaseActivity(), View.OnClickListener {

  /**
   * Null until a suggestion is picked; sent as the VehicleId extra.
   */
  private var selectedVehicleId: String? = null
  private var vehicleAdapter: VehicleSearchAdapter? = null
  /**
   * Holds the last item of the latest tooltip response.
   */
  private var tooltipItem: TooltipItem? = null
  /**
   * Kept so a successful logout can dismiss the dialog.
   */
  private var logoutDialog: AlertDialog? = null

  private fun logout() {
    try {
      setProgressVisible(true)
      val deviceId = helper.deviceId
      val fcmId = helper.fcmToken
      val subAction = helper.subAction
      apiService.logout(
          "doLogout", deviceId, "VTS", fcmId,
          "Logout", "0", "Overview", 0, subAction).enqueue(object : f<ApiListResponse?> {
        // A SUCCESS result clears local state and restarts at login. Any other result asks the
        // user to try again, and a null body shows the server error.
        override fun onResponse(call: d<ApiListResponse?>, response: t<ApiListResponse?>) {
          setProgressVisible(false)
          Log.e("Logout", response.body()?.toString() + "")
          try {
            val body = response.body()
            if (body != null) {
              if (body.result == "SUCCESS") {
                logoutDialog?.dismiss()
                helper.clearKeepingServerConfig()
                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()
                // Each cleanup step has its own catch, so a failure there still lets the activity
                // finish and open login.
                try {
                  // Passes the device's system language code to AppDataCleaner.
                  val locale = Resources.getSystem().configuration.locale.language
                  val appDataClear = AppDataCleaner()
                  appDataClear.setLanguage(this@FindMyVehicle, locale)
                } catch (e: Exception) {
                  e.printStackTrace()
                }
                try {
                  FirebaseInstanceId.getInstance().deleteInstanceId()
                } catch (e: IOException) {
                  e.printStackTrace()
                }
                // This activity is finished before login opens, so back does not return to it.
                finish()
                startActivity(Intent(this@FindMyVehicle, LoginActivity::class.java))
              } else {
                showMessage(getString(R.string.try_again))
              }
            } else {
              showMessage(getString(R.string.oops_something_wrong_server))
            }
          } catch (e: Exception) {
            e.printStackTrace()
          }
        }

        // Runs when the request fails without a response.
        override fun onFailure(call: d<ApiListResponse?>, t: Throwable) {
          setProgressVisible(false)
          showMessage(getString(R.string.oops_something_wrong_server))
        }
      })
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun loadLiveVehicles(userId: String) {
    if (hasPermissions()) {
      setProgressVisible(true)
      apiService.getLiveTrackingData("getLiveTrackingData", userId, "Open",
          "2436", "Detail", 0, "").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .subscribe(object : h<ApiResponse<ArrayList<LiveTrackingVehicleFind>>> {
            override fun onComplete() {}
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
              addDisposable(d)
            }
            // populateSearchResults hides the progress indicator for this path.
            override fun onNext(response: ApiResponse<ArrayList<LiveTrackingVehicleFind>>) {
              populateSearchResults(response.data)
            }

            override fun onError(e: Throwable) {
              setProgressVisible(false)
              showServerErrorMessage()
              Log.e("error", e.message ?: e.toString())
            }
          })
    } else {
      checkPermissions()
    }
  }

  private fun showLogoutDialog() {
    try {
      val builder = AlertDialog.Builder(this, R.style.MyDialogStyle)
      builder.setTitle(getString(R.string.log_out))
      builder.setMessage(getString(R.string.are_you_sure_want_to_log_out))
      builder.setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
          // Permission is checked at tap time; without it, only a no-internet message is shown.
          if (hasPermissions()) {
            logout()
          } else {
            showMessage(getString(R.string.no_internet))
          }
        }

      })
      builder.setNegativeButton(getString(R.string.no)) { dialog, _ -> dialog.dismiss() }
      logoutDialog = builder.create()
      logoutDialog?.show()
    } catch (e: Exception) {
    }
  }

  private fun populateSearchResults(vehicleFindItems: ArrayList<LiveTrackingVehicleFind>) {
    setProgressVisible(false)
    // The data is set before the adapter is attached. A threshold of 3 means suggestions appear
    // only once three characters are typed.
    vehicleAdapter?.setVehicles(vehicleFindItems)
    tvAutoComplete.setAdapter(vehicleAdapter)
    tvAutoComplete.setThreshold(3)
  }

  fun fetchTooltip(vehicleId: String, time: String) {
    if (hasPermissions()) {
      setProgressVisible(true)
      apiService.getTooltipData(
          "getToolTipData", helper.userId, vehicleId, "VTS")
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .subscribe(object : h<ApiResponse<ArrayList<TooltipItem>>> {
            override fun onComplete() {}
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
              addDisposable(d)
            }

            @SuppressLint("SetTextI18n")
            override fun onNext(response: ApiResponse<ArrayList<TooltipItem>>) {
              setProgressVisible(false)
              // Each item overwrites tooltipItem and the text, so only the last one shows. For
              // example, LOCATION "Main Road" with time "10:30" reads "At Main Road at 10:30". An
              // empty list leaves the text as it was but still reveals the icon.
              for (item in response.data) {
                tooltipItem = item
                tvLocation.text = "At " + tooltipItem!!.LOCATION + " at " + time
                tvLocation.setTextColor(Color.BLUE)
              }
              ivFindVehicle.visibility = View.VISIBLE
            }

            // Failures are only logged; the location text and icon stay unchanged.
            override fun onError(e: Throwable) {
              setProgressVisible(false)
              Log.e("FindMyVehicleDetail",
                  e.message)
            }
          })
    } else {
      checkPermissions()
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    finish()
  }

  /**
   * Both tvLocation and ivFindVehicle route here.
   */
  override fun onClick(v: View) {
    startActivity(Intent(this, FindMyVehicleDetail::class.java).putExtra("VehicleId", selectedVehicleId))
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.lay_find_my_vehicle)
    ButterKnife.bind(this)
    setStatusBarColor("#000000")
    val userId = helper.userId
    loadLiveVehicles(userId)
    vehicleAdapter = VehicleSearchAdapter(this)
    tvLocation.setOnClickListener(this)
    ivFindVehicle.setOnClickListener(this)
    tvAutoComplete.onItemClickListener = object : AdapterView.OnItemClickListener {
      // Fills the field with the vehicle number and moves the cursor to its end. It remembers the
      // id for onClick, then fetches the tooltip with insertedTime as the time shown.
      override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val findItem = vehicleAdapter?.getItem(position) as LiveTrackingVehicleFind
        tvAutoComplete.setText(findItem.vehicleNumber)
        tvAutoComplete.setSelection(tvAutoComplete.text.length)
        selectedVehicleId = findItem.vehicleId
        fetchTooltip(findItem.vehicleId, findItem.insertedTime)
      }

    }
    ivToolbarRightIcon.setOnClickListener(object : View.OnClickListener {

      override fun onClick(view: View?) {
        showLogoutDialog()
      }
    })
  }
}
