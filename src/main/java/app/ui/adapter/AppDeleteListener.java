package app.ui.adapter;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.zalteria.appmanager.lite.R;
import app.zalteria.appmanagerlite.ui.listpackages.BottomSheetFragment;

/**
 * The detail sheet's delete button. A system app can only be removed through adb, so it leads to
 * the ADB screen for the package; any other app goes to the system's uninstall, whose return the
 * sheet handles as request 2.
 */
public final class AppDeleteListener implements View.OnClickListener {
    public final BottomSheetFragment fragment;
    public final ApplicationInfo applicationInfo;
    public final String packageName;

    public AppDeleteListener(BottomSheetFragment fragment, ApplicationInfo applicationInfo, String packageName) {
        this.fragment = fragment;
        this.applicationInfo = applicationInfo;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View view) {
        // Any package with the FLAG_SYSTEM bit takes the adb path, whether or not it has been
        // updated.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            Bundle arguments = new Bundle();
            // The ADB screen builds its command from this argument, e.g. "pm uninstall -k --user 0
            // com.android.settings".
            arguments.putString("arg_package_name", packageName);
            NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_bottomSheetFragment_to_ADBTestActivity, arguments);
        } else {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
            // Request code 2 has to match the code the sheet checks when the uninstall's result
            // comes back.
            fragment.startActivityForResult(intent, 2);
        }
    }
}
