// Stands in for the Kotlin Android Extensions' synthetic view properties of layout
// lay_fragment_master_summary (the plugin does not exist for Maven): each view of the layout that
// the code reads, found by its id in the fragment's view.
package kotlinx.android.synthetic.main.lay_fragment_master_summary

import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.taltator.goyo.vts.R
import com.welratec.report.overview.FixTableLayout

val Fragment.travelReportMain: ViewGroup get() = requireView().findViewById(R.id.travelReportMain)
val Fragment.fixTableLayout: FixTableLayout get() = requireView().findViewById(R.id.fixTableLayout)
val Fragment.btnFromDate: Button get() = requireView().findViewById(R.id.btnFromDate)
val Fragment.btnToDate: Button get() = requireView().findViewById(R.id.btnToDate)
val Fragment.btnApply: Button get() = requireView().findViewById(R.id.btnApply)
val Fragment.edSearch: EditText get() = requireView().findViewById(R.id.edSearch)
val Fragment.ivOverlay: ImageView get() = requireView().findViewById(R.id.ivOverlay)
val Fragment.filterPanel: ViewGroup get() = requireView().findViewById(R.id.filterPanel)
val Fragment.btnCompany: Button get() = requireView().findViewById(R.id.btnCompany)
val Fragment.lvCompany: ListView get() = requireView().findViewById(R.id.lvCompany)
val Fragment.btnBranch: Button get() = requireView().findViewById(R.id.btnBranch)
val Fragment.lvBranch: ListView get() = requireView().findViewById(R.id.lvBranch)
val Fragment.btnFuelConsumption: Button get() = requireView().findViewById(R.id.btnFuelConsumption)
val Fragment.lvFuelConsumption: ListView get() = requireView().findViewById(R.id.lvFuelConsumption)
val Fragment.btnFilterApply: Button get() = requireView().findViewById(R.id.btnFilterApply)
