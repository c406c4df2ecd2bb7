/*
 * Handles every tap on the direct-links screen, with one class serving all rows and the index
 * given at construction choosing the action. Indexes 0 to 2 and 4 to 7 start a system settings
 * screen through DirectLinksFragment.openSettingsAction. Index 3 launches one specific package
 * when it is installed and otherwise opens its store page through openMarketPage.
 */
package app.zalteria.appmanagerlite.ui.directlinks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class ClickListener implements View.OnClickListener {

	/**
	 * Set by DirectLinksFragment.onViewCreated; a value outside 0 to 7 makes onClick throw
	 * NullPointerException.
	 */
	public final int index;
	/**
	 * Declared as Object, but every branch casts it to DirectLinksFragment, so any other object
	 * fails with ClassCastException on the first tap.
	 */
	public final Object fragment;

	@Override
	public final void onClick(View view) {
		switch (index) {

			case 0:
				// The trailing 2 sets the bit that makes openSettingsAction drop its message
				// argument, so a failure shows the fixed toast string.
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) this.fragment, "android.settings.SETTINGS", null, 2);
				break;
			case 1:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS", null, 2);
				break;
			case 2:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.MANAGE_DEFAULT_APPS_SETTINGS", null, 2);
				break;
			case 3: {
				Context context = ((DirectLinksFragment) fragment).getContext();
				ApplicationInfo applicationInfo = null;
				PackageManager manager;
				List<ApplicationInfo> installedApplications;
				// A detached fragment, a missing package manager or a null list each leave
				// applicationInfo null, which the code below treats as not installed.
				if (context != null && (manager = context.getPackageManager()) != null
						&& (installedApplications = manager.getInstalledApplications(0)) != null) {
					Iterator<ApplicationInfo> iterator = installedApplications.iterator();
					while (iterator.hasNext()) {
						ApplicationInfo next = iterator.next();
						if (Intrinsics.areEqual(next.packageName, "app.defaultappmanager.pro")) {
							applicationInfo = next;
							break;
						}
					}
				}
				boolean installed = applicationInfo != null;
				DirectLinksFragment directLinksFragment = (DirectLinksFragment) fragment;
				if (installed) {
					Intent intent;
					Context context1 = directLinksFragment.getContext();
					PackageManager packageManager = context1 == null ? null : context1.getPackageManager();
					if (packageManager != null)
						intent = packageManager.getLaunchIntentForPackage("app.defaultappmanager.pro");
					else intent = null;
					// The launcher category is added to the intent the package manager returns;
					// with no launch intent or no context, nothing starts and nothing is shown.
					if (intent != null) intent.addCategory("android.intent.category.LAUNCHER");
					if (intent != null) context1.startActivity(intent);
				} else DirectLinksFragment.openMarketPage(directLinksFragment, "app.defaultappmanager.pro");
				break;
			}
			case 4:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.USAGE_ACCESS_SETTINGS", null, 2);
				break;
			case 5:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", null, 2);
				break;
			case 6:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.BATTERY_SAVER_SETTINGS", null, 2);
				break;
			case 7:
				DirectLinksFragment.openSettingsAction((DirectLinksFragment) fragment, "android.settings.SECURITY_SETTINGS", null, 2);
				break;
			default:
				throw null;
		}
	}

	public ClickListener(int index, Object fragment) {
		this.index = index;
		this.fragment = fragment;
	}
}
