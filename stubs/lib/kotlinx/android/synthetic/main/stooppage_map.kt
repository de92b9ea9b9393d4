// Stands in for the Kotlin Android Extensions' synthetic view properties of layout stooppage_map.
package kotlinx.android.synthetic.main.stooppage_map

import android.app.Activity
import android.widget.Spinner
import com.taltator.goyo.vts.R

val Activity.spinnerMapType: Spinner
    get() = findViewById<Spinner>(R.id.spinnerMapType)
