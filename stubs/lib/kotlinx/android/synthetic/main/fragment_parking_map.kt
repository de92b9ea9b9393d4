// Stands in for the Kotlin Android Extensions' synthetic view properties of layout fragment_parking_map.
package kotlinx.android.synthetic.main.fragment_parking_map

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.taltator.goyo.vts.R

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)

val Activity.rvObject: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvObject)
