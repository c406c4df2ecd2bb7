package app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Labels of packages as the package manager gives them.
 */
public final class AppLabelUtil {

    /**
     * The label of packageName, also for an uninstalled package that kept its data; the name
     * itself when the package is unknown, and null for a null name.
     */
    public static String getLabel(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            // getApplicationLabel gives a CharSequence; toString keeps only its text.
            return packageManager.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A non-null name therefore never yields null. An unknown package gives back its own
            // name, e.g. "org.example.notes".
            return packageName;
        }
    }
}
