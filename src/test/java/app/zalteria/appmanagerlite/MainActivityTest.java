package app.zalteria.appmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityListingTheDevicePackages() {
        Context context = RuntimeEnvironment.getApplication();
        Devices.install(context, "org.example.notes", "Notes", Devices.INSTALLED, true,
                null, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        Devices.install(context, "com.android.settings", "Settings",
                Devices.INSTALLED | ApplicationInfo.FLAG_SYSTEM, true, null, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Devices.settle();

        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Notes"), Devices.rowTitles(activity));
    }
}
