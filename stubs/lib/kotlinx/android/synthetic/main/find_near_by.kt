// Stands in for the Kotlin Android Extensions' synthetic view properties of layout find_near_by.
package kotlinx.android.synthetic.main.find_near_by

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.taltator.goyo.vts.R

val Fragment.searchViewToolbar: SearchView
    get() = requireView().findViewById<SearchView>(R.id.searchViewToolbar)

val Fragment.toolbar: Toolbar
    get() = requireView().findViewById<Toolbar>(R.id.toolbar)

val Fragment.tvRadius: TextView?
    get() = view?.findViewById<TextView>(R.id.tvRadius)
