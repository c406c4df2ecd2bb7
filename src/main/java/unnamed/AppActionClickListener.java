/*
 * Handles clicks from a bottom sheet about one installed app. The listener holds an action code,
 * the sheet fragment and a package name, all fixed at construction. On click it either starts the
 * app's launcher activity or opens the system application details screen for that package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import app.zalteria.appmanagerlite.ui.listpackages.BottomSheetFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AppActionClickListener implements View.OnClickListener {
    // 0 launches the package, 1 opens its system details settings
    public final int action;
    /**
     * Held as Object and cast to BottomSheetFragment in onClick, so a value of another type fails
     * there with ClassCastException.
     */
    public final Object fragment;
    public final Object packageName;

    @Override
    public final void onClick(View click) {
        switch (this.action) {
            case 0:
                Context context = ((BottomSheetFragment) this.fragment).getContext();
                String packageName = (String) this.packageName;
                // A null package name is reported through Intrinsics.checkNotNullParameter and then throw null raises a
                // NullPointerException, so the click fails instead of launching nothing.
                if (packageName == null) {
                    Intrinsics.checkNotNullParameter(null, "packageName");
                    throw null;
                }
                PackageManager packageManager = context == null ? null : context.getPackageManager();
                // getLaunchIntentForPackage returns null when the package has no launchable
                // activity, and then the click does nothing.
                Intent intent = packageManager == null ? null : packageManager.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addCategory("android.intent.category.LAUNCHER");
                }
                // A non-null intent implies a non-null context, since a null context yields a null
                // package manager and a null intent.
                if (intent != null) {
                    context.startActivity(intent);
                }
                break;

            case 1:
                BottomSheetFragment sheet = (BottomSheetFragment) this.fragment;
                String name = (String) this.packageName;

                // In this case a null fragment is rejected before use.
                if (sheet == null) {
                    Intrinsics.checkNotNullParameter(null, "fragment");
                    throw null;
                }
                if (name == null) {
                    Intrinsics.checkNotNullParameter(null, "packageName");
                    throw null;
                }

                // Any exception from starting the settings screen is printed and then ignored.
                try {
                    Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    detailsIntent.setData(Uri.parse("package:" + name));
                    // Any result comes back to the sheet under request code 1.
                    sheet.startActivityForResult(detailsIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Any action other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }

    public AppActionClickListener(int action, Object fragment, Object packageName) {
        this.action = action;
        this.fragment = fragment;
        this.packageName = packageName;
    }

}
