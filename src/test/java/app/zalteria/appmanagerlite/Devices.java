/*
 * Shapes Robolectric's package manager like a device and drives MainActivity for the tests.
 * install and addLauncher add packages and launcher activities, and start launches the app. settle
 * steps the main looper and draws frames until the list's load job has stayed idle for a while.
 * loading, listFragment and rowTitles read the list screen through the nav host's child fragments.
 */
package app.zalteria.appmanagerlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;
import app.zalteria.appmanagerlite.ui.listpackages.ListPackagesFragment;

import kotlinx.coroutines.Job;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Puts packages into Robolectric's package manager as a device holds them. */
final class Devices {
    /**
     * Bit the tests use to mark a package installed; a package without it, such as u.gone in
     * FilterRulesTest, counts as not installed.
     */
    static final int INSTALLED = 0x00800000;

    private Devices() { }

    /**
     * Every package gets versionName 1.0 and version code 7; a null installer leaves the installer
     * unset.
     */
    static void install(Context context, String packageName, String label, int flags, boolean enabled,
                               String installer, int installLocation) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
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
        // Robolectric marks every package installed; a device keeps the flags as they are
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.flags = flags;
        if (installer != null) {
            context.getPackageManager().setInstallerPackageName(packageName, installer);
        }
    }

    /** Gives the package a launcher activity, packageName.Main. */
    static void addLauncher(Context context, String packageName) {
        // For org.example.notes the activity is org.example.notes.Main; its MAIN and LAUNCHER
        // filter lets getLaunchIntentForPackage resolve the package.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** Launches MainActivity as the launcher does and lets its list load. */
    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Runs the main looper, drawing the window each step as a device's frames do (the sliding pane
     * moves on draw), until the package list's loads have all ended and the fades are done.
     */
    static void settle(FragmentActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out:
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Stops after 25 steps in a row with no load running, which is at least 1250 ms of looper
        // time at 50 ms a step and gives the fades time to end; after 10 s of real time it stops
        // anyway, without failing.
        while (quiet < 25 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
            quiet = loading(activity) ? 0 : quiet + 1;
            try {
                // The short real sleep gives work on other threads time to run between looper
                // steps.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reports a load while the first ListPackagesFragment's completableJob exists and has not
     * completed; with no host or no list fragment it reports false, so settle only counts quiet
     * steps.
     */
    private static boolean loading(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (host == null) {
            return false;
        }
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ListPackagesFragment) {
                Job job = ((ListPackagesFragment) fragment).viewModel.getValue().completableJob;
                return job != null && !job.isCompleted();
            }
        }
        return false;
    }

    static ListPackagesFragment listFragment(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // Holds only while the package list is the primary navigation fragment; any other screen
        // in that place makes the cast fail.
        return (ListPackagesFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The titles of the rows that rvPackages shows, top to bottom. */
    static List<String> rowTitles(Activity activity) {
        // Only attached children are read, so index i matches getChildAt(i) as used when tapping a
        // row.
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
