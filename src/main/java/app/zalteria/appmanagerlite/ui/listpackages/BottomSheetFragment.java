/*
 * Shows one package's details in a bottom sheet, taking the package name from the arg_package_name
 * argument. onViewCreated checks whether the package is installed, then fills in label, version,
 * icon and button states. When it is installed, the open and system-info buttons get
 * AppActionClickListener with indexes 0 and 1 and the delete button gets an AppDeleteListener;
 * when it is not, all three are disabled and the version line becomes a red removed notice.
 * onActivityResult rechecks after an action and forwards request 1, and results that find the
 * package removed, to the primary navigation fragment inside nav_host_fragment.
 */
package app.zalteria.appmanagerlite.ui.listpackages;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.view.ids.ViewIds;
import app.ui.adapter.AppDeleteListener;
import app.utils.AppLabelUtil;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AppActionClickListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * El diàleg que mostra les dades i les accions d'una aplicació.
 */
public final class BottomSheetFragment extends BottomSheetDialogFragment {

	/**
	 * Same lazy view cache as findCachedView in DirectLinksFragment, cleared in onDestroyView.
	 */
	public HashMap viewCache;

	/**
	 * Returns null without caching while getView() is null, which holds before onCreateView
	 * returns and after onDestroyView.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment fragment;
		FragmentManager childFragmentManager;
		// requireActivity throws IllegalStateException if the sheet is no longer attached when the
		// result arrives.
		FragmentActivity activity = requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
		// Looked up before the switch because both request codes can forward to this host's
		// primary navigation child.
		Fragment fragment1 = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
		switch (requestCode) {
			// Request 1 is not handled here at all; a missing nav host or primary fragment drops
			// it silently.
			case 1:
				if (fragment1 == null) return;
				childFragmentManager = fragment1.getChildFragmentManager();
				Intrinsics.checkNotNullExpressionValue(childFragmentManager, "navFragment.childFragmentManager");
				fragment = childFragmentManager.getPrimaryNavigationFragment();
				if (fragment == null) return;
				fragment.onActivityResult(requestCode, resultCode, data);
				return;
			// Request 2 checks whether the package is still installed after an action on it; as in
			// onViewCreated, a package uninstalled with its data kept counts as removed.
			case 2:
				Bundle bundle = getArguments();
				String packageName;
				if (bundle == null) {
					packageName = null;
				} else {
					// With no arguments or no key, packageName stays null, the lookup below is
					// skipped, and the package is treated as removed.
					packageName = bundle.getString("arg_package_name");
				}
				Context context = getContext();
				ApplicationInfo applicationInfo = null;
				if (packageName != null && context != null) {
					try {
						PackageManager packageManager = context.getPackageManager();
						if (packageManager != null) {
							// NameNotFoundException is swallowed below, leaving applicationInfo
							// null, which is the removed case.
							applicationInfo = packageManager.getApplicationInfo(packageName, 0);
						}
					} catch (PackageManager.NameNotFoundException e2) {
					}
				}
				// The removed state is drawn on the sheet before dismiss() below: open, delete and
				// system-info are disabled, and the version line shows the removed text in red.
				if (applicationInfo == null) {
					MaterialButton openButton = (MaterialButton)
								   findCachedView(ViewIds.btnAppOpen);

					openButton.setEnabled(false);
					MaterialButton deleteButton = (MaterialButton)
									 findCachedView(ViewIds.btnAppDelete);

					deleteButton.setEnabled(false);
					MaterialButton infoButton = (MaterialButton)
									 findCachedView(ViewIds.btnAppInfoSystem);

					infoButton.setEnabled(false);

					TextView textView = (TextView) findCachedView(ViewIds.tvAppVersion);

					textView.setText(getString(R.string.detail_app_removed));
					((TextView) findCachedView(ViewIds.tvAppVersion)).setTextColor(ContextCompat.getColor(requireContext(),
							R.color.md_red_400));
				}
				// The package is still installed: nothing else to do
				if (applicationInfo != null) return;
				// The sheet closes, and then the original request code, result code and data are
				// passed unchanged to the primary navigation fragment.
				dismiss();
				if (fragment1 == null) return;
				childFragmentManager = fragment1.getChildFragmentManager();
				Intrinsics.checkNotNullExpressionValue(childFragmentManager, "navFragment.childFragmentManager");
				fragment = childFragmentManager.getPrimaryNavigationFragment();
				if (fragment == null) return;
				fragment.onActivityResult(requestCode, resultCode, data);
				return;
			// Any request code other than 1 or 2 is ignored.
			default:
				return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (inflater != null) return inflater.inflate(R.layout.fragment_bottom_sheet_dialog, container, false);
		else throw null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (this.viewCache != null) this.viewCache.clear();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		String packageName;
		Iterator it;
		if (view != null) {
			Bundle bundle = getArguments();
			if (bundle == null) {
				packageName = null;
			} else {
				packageName = bundle.getString("arg_package_name");
			}

			// With no package name the method returns with the layout as inflated; no button state
			// or listener is set.
			if (packageName != null) {
				Context context = getContext();

				ApplicationInfo applicationInfo;
				if (context == null) applicationInfo = null;
				else {
					PackageManager packageManager = context.getPackageManager();

					if (packageManager == null) applicationInfo = null;
					else {
						// Installed state is judged by scanning the installed list, not by
						// getApplicationInfo, which with GET_UNINSTALLED_PACKAGES would also
						// find uninstalled packages.
						List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);

						if (installedApplications == null) applicationInfo = null;
						else {
							Iterator<ApplicationInfo> iterator = installedApplications.iterator();
							// The loop ends either on a package name match, keeping that entry, or
							// at the end of the list with applicationInfo reset to null.
							while (true) {
								if (!iterator.hasNext()) {
									applicationInfo = null;
									break;
								}
								applicationInfo = iterator.next();
								if (Intrinsics.areEqual(applicationInfo.packageName, packageName)) break;
							}
						}
					}
				}


				boolean found = applicationInfo != null;
				if (!found) {
					((MaterialButton)
							findCachedView(ViewIds.btnAppOpen)).setEnabled(false);
					((MaterialButton)
						   findCachedView(ViewIds.btnAppDelete)).setEnabled(false);
					((MaterialButton)
							findCachedView(ViewIds.btnAppInfoSystem)).setEnabled(false);

					TextView textView = (TextView) findCachedView(ViewIds.tvAppName);
					// Even for a package that is not installed, the name line shows the label
					// AppLabelUtil returns for it.
					textView.setText(AppLabelUtil.getLabel(context, packageName));
					((TextView) findCachedView(ViewIds.tvAppVersion)).setText(
							R.string.detail_app_removed);
					((TextView) findCachedView(ViewIds.tvAppVersion)).setTextColor(ContextCompat.getColor(requireContext(), R
							.color.md_red_400));
				} else {
					((MaterialButton) findCachedView(ViewIds.btnAppOpen)).setEnabled(true);
					((MaterialButton) findCachedView(ViewIds.btnAppDelete)).setEnabled(true);
					((MaterialButton) findCachedView(ViewIds.btnAppInfoSystem)).setEnabled(true);

					// Each later step calls getContext() again and runs its own null checks, so
					// one missing context or manager affects only that step's view.
					Context m2 = getContext();

					ApplicationInfo applicationInfo1 = null;
					if (m2 != null) {
						try {
							PackageManager packageManager1 = m2.getPackageManager();
							if (packageManager1 != null) {
								// This info, found with GET_UNINSTALLED_PACKAGES, is the only thing
								// needed for the delete listener; if the lookup fails the delete
								// button is left without one.
								applicationInfo1 = packageManager1.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
							}
						} catch (PackageManager.NameNotFoundException e2) {
						}
					}

					TextView textView2 = (TextView) findCachedView(ViewIds.tvAppName);

					Context context2 = getContext();

					textView2.setText(AppLabelUtil.getLabel(context2, packageName));
					TextView textView3 = (TextView) findCachedView(ViewIds.tvAppVersion);

					Context context3 = getContext();

					String versionText = null;
					try {
						PackageInfo packageInfo;
						PackageManager packageManager1;
						if (context3 == null) packageInfo = null;
						else {
							packageManager1 = context3.getPackageManager();
							if (packageManager1 == null) packageInfo = null;
							else {
								packageInfo = packageManager1.getPackageInfo(packageName, 0);
							}
						}

						// API 28 and up reads getLongVersionCode, older releases the int
						// versionCode, and either way the text is versionName then the code in
						// parentheses with no space, so name 1.2 and code 34 give 1.2(34); a null
						// packageInfo makes StringBuilder append the word null for both, giving
						// null(null).
						if (Build.VERSION.SDK_INT >= 28) {
							StringBuilder builder = new StringBuilder();
							builder.append(packageInfo == null ? null : packageInfo.versionName);
							builder.append("(");
							Number longVersionCode = packageInfo == null ? null : packageInfo.getLongVersionCode();
							builder.append(longVersionCode);
							builder.append(")");
							versionText = builder.toString();
						} else {
							StringBuilder builder = new StringBuilder();
							builder.append(packageInfo == null ? null : packageInfo.versionName);
							builder.append("(");
							Object versionCode;
							if (packageInfo == null) versionCode = null;
							else versionCode = Integer.valueOf(packageInfo.versionCode);
							builder.append(versionCode);
							builder.append(")");
							versionText = builder.toString();
						}
					} catch (PackageManager.NameNotFoundException e2) {
					}
					// If getPackageInfo threw, versionText is still null here and the version line
					// is set to empty text.
					textView3.setText(versionText);

					Drawable applicationIcon;

					Context context1 = getContext();

					if (context1 != null) {
						try {

							PackageManager packageManager = context1.getPackageManager();

							if (packageManager == null) applicationIcon = null;
							else applicationIcon = packageManager.getApplicationIcon(packageName);
						} catch (PackageManager.NameNotFoundException e3) {
							// A package whose icon cannot be found shows the platform's default
							// app icon; with no context the image is set to null.
							applicationIcon = ContextCompat.getDrawable(context1, android.R.drawable.sym_def_app_icon);
						}
					} else applicationIcon = null;

					((AppCompatImageView) findCachedView(ViewIds.appIconLogo)).setImageDrawable(
							applicationIcon);
					MaterialButton button = (MaterialButton) findCachedView(ViewIds.btnAppOpen);
					Context context4 = getContext();
					// Every launcher activity on the device is queried, and the loop below looks
					// for one whose activityInfo belongs to this package.
					Intent intent = new Intent("android.intent.action.MAIN", null);
					intent.addCategory("android.intent.category.LAUNCHER");

					if (context4 == null) it = null;
					else {
						PackageManager packageManager1 = context4.getPackageManager();
						if (packageManager1 == null) it = null;
						else {
							List<ResolveInfo> activities = packageManager1.queryIntentActivities(intent, 0);
							it = activities == null ? null : activities.iterator();
						}
					}

					// The app can only be opened when it has a launcher activity
					found = false;
					if (it != null) {
						while (it.hasNext()) {
							ResolveInfo next = (ResolveInfo) it.next();
							if (Intrinsics.areEqual(next.activityInfo.packageName, packageName)) {
								found = true;
								break;
							}
						}
					}

					// This overrides the setEnabled(true) above, so an installed package with no
					// launcher activity ends with its open button disabled.
					button.setEnabled(found);

					((MaterialButton) findCachedView(
							ViewIds.btnAppOpen)).setOnClickListener(new AppActionClickListener(
							0, this, packageName));
					if (applicationInfo1 != null) {
						((MaterialButton) findCachedView(
								ViewIds.btnAppDelete)).setOnClickListener(new AppDeleteListener(
								this, applicationInfo1, packageName));
					}
					((MaterialButton) findCachedView(
							ViewIds.btnAppInfoSystem)).setOnClickListener(
							new AppActionClickListener(1, this, packageName));
				}
			}
		} else throw null;
	}
}
