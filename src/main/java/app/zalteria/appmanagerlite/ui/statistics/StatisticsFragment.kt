/*
 * Shows the statistics screen by inflating its layout, titling the action bar and hiding the
 * activity's origin-packages spinner.
 */
package app.zalteria.appmanagerlite.ui.statistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import app.view.ids.ViewIds
import app.zalteria.appmanager.lite.R

class StatisticsFragment : Fragment() {

	companion object {
		private val TAG = StatisticsFragment::class.java.simpleName
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_statistics, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		// The cast requires the host to be an AppCompatActivity; a missing action bar only skips
		// the title.
		val toolbar = (activity as AppCompatActivity).supportActionBar
		toolbar?.title = getString(R.string.nav_bottom_statistics)

		// The spinner is found in the activity, not this fragment's view, and GONE removes it from
		// layout.
		val originSpinner = requireActivity().findViewById<AppCompatSpinner>(ViewIds.spinnerOriginPackages)
		originSpinner.visibility = View.GONE
	}
}
