package app.zalteria.appmanagerlite;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Puts packages into Robolectric's package manager as a device holds them. */
final class Devices {
    static final int INSTALLED = 0x00800000;

    private Devices() { }

    static PackageInfo install(Context context, String packageName, String label, int flags, boolean enabled,
                               String installer, int installLocation) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.name = label;
        app.nonLocalizedLabel = label;
        app.flags = flags;
        app.enabled = enabled;
        app.sourceDir = "/data/app/" + packageName + "/base.apk";
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        info.versionName = "1.0";
        info.setLongVersionCode(7);
        info.installLocation = installLocation;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (installer != null) {
            context.getPackageManager().setInstallerPackageName(packageName, installer);
        }
        return info;
    }

    /** Runs the main looper, and the clock, until the loads have arrived and the fades are done. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the rows that rvPackages shows, top to bottom. */
    static List<String> rowTitles(Activity activity) {
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
