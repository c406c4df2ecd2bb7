/*
 * Builds the direct-links screen, where each row of the inflated layout gets a ClickListener
 * carrying a row index. Those listeners call back into the two static helpers here, which start
 * either a settings activity or a store page. Views are fetched through findCachedView, which
 * keeps lookups in viewCache until onDestroyView clears it. onViewCreated also retitles the host
 * activity's toolbar, hides its package spinner and hides two rows on releases below fixed API
 * levels.
 */
package app.zalteria.appmanagerlite.ui.directlinks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import app.shared.util.helpers.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class DirectLinksFragment extends Fragment {

	/**
	 * Maps boxed view ids to views; a null result is stored but searched again on the next call,
	 * because a null entry counts as a miss.
	 */
	public HashMap viewCache;

	public static final void openMarketPage(DirectLinksFragment fragment, String packageName) {
		if (fragment == null) {
			throw null;
		}
		try {
			// The market scheme needs an installed store app; when no activity handles it,
			// ActivityNotFoundException leads to the same package's details page opened over https
			// instead.
			fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			fragment.startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Bit 2 of defaults makes message null; message is never read after that, and a failed launch
	 * always shows the same fixed string.
	 */
	public static void openSettingsAction(DirectLinksFragment directLinksFragment, String action, String message, int defaults) {
		if ((defaults & 2) != 0) {
			message = null;
		}
		if (directLinksFragment == null) {
			throw null;
		}
		try {
			// Any exception from the start, such as no activity for this action on the device,
			// ends in a short toast instead of reaching the caller.
			directLinksFragment.startActivity(new Intent(action));
		} catch (Exception e) {
			Context context = directLinksFragment.getContext();
			AppUtils.showToast(context, R.string.action_settings_not_supported, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater == null) throw null;
		return inflater.inflate(R.layout.fragment_direct_links, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.viewCache != null) {
			this.viewCache.clear();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (view == null) throw null;
		// requireActivity throws if the fragment is detached; the toolbar and the spinner are
		// found in the activity's layout, not in this fragment's.
		Activity activity = requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
		Toolbar toolbar = (Toolbar) activity.findViewById(ViewIds.toolbar);
		Intrinsics.checkNotNullExpressionValue(toolbar, "requireActivity().toolbar");
		toolbar.setTitle(getString(R.string.direct_link_label));
		Activity activity2 = requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity2, "requireActivity()");
		AppCompatSpinner appCompatSpinner = (AppCompatSpinner) activity2.findViewById(ViewIds.spinnerOriginPackages);
		Intrinsics.checkNotNullExpressionValue(appCompatSpinner, "requireActivity().spinnerOriginPackages");
		// The package-origin spinner has no use on this screen.
		appCompatSpinner.setVisibility(View.GONE);

		((ConstraintLayout) findCachedView(ViewIds.directLinkSettings)).setOnClickListener(
				new ClickListener(0, this));
		((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsApp)).setOnClickListener(
				new ClickListener(1, this));
		// On API 24 and up the default-apps row gets index 2 and its image button index 3; below
		// that the row is hidden and the button gets no listener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsAppDefault)).setOnClickListener(
					new ClickListener(2, this));
			((ImageView) findCachedView(ViewIds.btnDefaultApps)).setOnClickListener(new ClickListener(3, this));
		} else {
			((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsAppDefault)).setVisibility(View.GONE);
		}
		((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsAppUsage)).setOnClickListener(
				new ClickListener(4, this));
		// On API 23 and up the battery row gets index 5 and its image button index 6, which is the
		// battery saver screen; older releases hide the row.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsBatteryOpt)).setOnClickListener(
					new ClickListener(5, this));
			((ImageView) findCachedView(ViewIds.btnBatteryOpt)).setOnClickListener(
					new ClickListener(6, this));
		} else {
			((ConstraintLayout) findCachedView(ViewIds.directLinkSettingsBatteryOpt)).setVisibility(View.GONE);
		}
		((ConstraintLayout) findCachedView(
				ViewIds.directLinkSettingsUnknownInstall)).setOnClickListener(new ClickListener(7, this));
	}

	/**
	 * A miss searches getView() and stores the result; before the view exists or after
	 * onDestroyView, getView() is null and the method returns null without caching anything.
	 */
	public View findCachedView(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			if (getView() == null) return null;
			view = getView().findViewById(i);
			this.viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}
}
