// Stands in for the Kotlin Android Extensions' synthetic view properties of layout lay_find_my_vehicle.
package kotlinx.android.synthetic.main.lay_find_my_vehicle

import android.app.Activity
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import com.taltator.goyo.vts.R

/**
 * Looks up the view on each read; the plugin caches found views.
 */
val Activity.tvAutoComplete: AutoCompleteTextView
    get() = findViewById<AutoCompleteTextView>(R.id.tvAutoComplete)

val Activity.tvLocation: TextView
    get() = findViewById<TextView>(R.id.tvLocation)

val Activity.ivFindVehicle: ImageView
    get() = findViewById<ImageView>(R.id.ivFindVehicle)

val Activity.ivToolbarRightIcon: ImageView
    get() = findViewById<ImageView>(R.id.ivToolbarRightIcon)
