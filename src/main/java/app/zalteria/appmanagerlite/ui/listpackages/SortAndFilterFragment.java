package app.zalteria.appmanagerlite.ui.listpackages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.zalteria.appmanager.lite.R;

/**
 * Only inflates the sort and filter layout; it keeps no view cache, so onDestroyView has nothing to clear.
 */
public final class SortAndFilterFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater != null) return inflater.inflate(R.layout.fragment_sort_and_filter, container, false);
		else throw null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
