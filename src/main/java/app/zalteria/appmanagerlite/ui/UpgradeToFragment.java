/*
 * Shows the upgrade screen, whose one action is a button that sends the user to a store page.
 * onCreateView inflates the layout, onViewCreated finds the extended floating action button
 * through viewCache and gives it a click handler, and onDestroyView empties the cache. A tap
 * passes the fragment's context and a fixed package name to AppUtils.openStorePage.
 */
package app.zalteria.appmanagerlite.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.shared.util.helpers.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Fragment que mostra la publicitat de l'aplicació premium.
 */
public final class UpgradeToFragment extends Fragment {

	/**
	 * Views already looked up by id, filled lazily in onViewCreated and emptied in onDestroyView so no view
	 * outlives the layout it came from.
	 */
	public HashMap viewCache;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null inflater throws NullPointerException, as a null view does in onViewCreated;
		// attachToRoot is false because the fragment manager adds the returned view itself.
		if (inflater != null) return inflater.inflate(R.layout.fragment_upgrade, container, false);
		else throw null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewCache != null) viewCache.clear();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (view != null) {
			View fab = null;
			int fabId = ViewIds.fabUpgradeToPremium;
			// The int id is boxed to an Integer key, so a later lookup with the same id finds the
			// same entry.
			if (viewCache == null) viewCache = new HashMap();
			View cached = (View) viewCache.get(fabId);
			if (cached == null) {
				// getView() already returns the view handed to onViewCreated, so the search runs
				// over this fragment's own layout.
				View root = getView();
				if (root != null) {
					fab = root.findViewById(fabId);
					viewCache.put(fabId, fab);
				}
			} else fab = cached;
			((ExtendedFloatingActionButton) fab)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public final void onClick(View view) {
								// requireContext throws IllegalStateException if the fragment has
								// been detached by the time the tap arrives.
								Context context = UpgradeToFragment.this.requireContext();
								Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
								AppUtils.openStorePage(context, "app.zalteria.appmanager");
							}
						});
		} else throw null;
	}
}
