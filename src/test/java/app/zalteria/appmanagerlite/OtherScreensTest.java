/*
 * Exercises the screens around the package list through MainActivity in Robolectric: the direct
 * links and statistics destinations of the bottom navigation, the toolbar menu, the ad banner, the
 * upgrade screen, night mode and the rating dialog. Because activity checks are on, handle
 * registers the activities each test needs. started turns each launched intent into a string to
 * compare.
 */
package app.zalteria.appmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    private Context context;

    @Before
    public void checkActivities() {
        context = RuntimeEnvironment.getApplication();
        // an intent that no activity handles fails as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /** Gives the device an activity that handles the action, with data of the scheme if one is given. */
    private void handle(String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents only resolve to filters that carry CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        // Action and scheme make up the class name, so each pair gets its own component; a null
        // scheme reads as "null".
        ComponentName component = new ComponentName("com.example.handler", "com.example.handler." + action + scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Switches the bottom navigation and waits for the destination to settle.
     */
    private static void select(MainActivity activity, int destination) {
        ((BottomNavigationView) activity.findViewById(ViewIds.bottomNav)).setSelectedItemId(destination);
        Devices.settle(activity);
    }

    private static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent gives its class and any other gives its action and data, with missing
        // data printed as "null", e.g. "android.settings.SETTINGS null"; with nothing started it
        // throws.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void directLinksOpenTheirSettingsOrSayTheyAreNotSupported() {
        // Registers handlers for the six settings actions and for https pages, but none for the
        // unknown-sources screen.
        for (String action : new String[] {"android.settings.SETTINGS", "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS",
                "android.settings.MANAGE_DEFAULT_APPS_SETTINGS", "android.settings.USAGE_ACCESS_SETTINGS",
                "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", "android.settings.BATTERY_SAVER_SETTINGS"}) {
            handle(action, null);
        }
        handle(Intent.ACTION_VIEW, "https");
        MainActivity activity = Devices.start();
        select(activity, R.id.navigation_direct_links);
        assertEquals("Direct links", ((Toolbar) activity.findViewById(ViewIds.toolbar)).getTitle().toString());
        // The origin spinner is hidden on this destination.
        assertEquals(View.GONE, activity.findViewById(ViewIds.spinnerOriginPackages).getVisibility());

        // rows[i] must start actions[i]; btnBatteryOpt starts battery saver settings, not the
        // optimisation list.
        int[] rows = {ViewIds.directLinkSettings, ViewIds.directLinkSettingsApp, ViewIds.directLinkSettingsAppDefault,
                ViewIds.directLinkSettingsAppUsage, ViewIds.directLinkSettingsBatteryOpt, ViewIds.btnBatteryOpt};
        String[] actions = {"SETTINGS", "MANAGE_ALL_APPLICATIONS_SETTINGS", "MANAGE_DEFAULT_APPS_SETTINGS",
                "USAGE_ACCESS_SETTINGS", "IGNORE_BATTERY_OPTIMIZATION_SETTINGS", "BATTERY_SAVER_SETTINGS"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals("android.settings." + actions[i] + " null", started(activity));
        }
        // No handler exists, so starting fails, nothing is recorded and a toast says the screen is
        // unsupported.
        activity.findViewById(ViewIds.directLinkSettingsUnknownInstall).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("This settings screen is not supported on this device", ShadowToast.getTextOfLatestToast());

        // companion app not installed, and no store app: the store's web page
        activity.findViewById(ViewIds.btnDefaultApps).performClick();
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/details?id=app.defaultappmanager.pro",
                started(activity));
        // Once market links resolve, the same button opens the store app's page, the first path of
        // AppUtils.openStorePage.
        handle(Intent.ACTION_VIEW, "market");
        activity.findViewById(ViewIds.btnDefaultApps).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=app.defaultappmanager.pro", started(activity));

        // Once installed with a launcher, the companion app is launched directly instead of any
        // store page.
        Devices.install(context, "app.defaultappmanager.pro", "Default apps", Devices.INSTALLED, true, null, 0);
        Devices.addLauncher(context, "app.defaultappmanager.pro");
        activity.findViewById(ViewIds.btnDefaultApps).performClick();
        assertEquals("app.defaultappmanager.pro.Main", started(activity));
    }

    @Test
    public void statisticsHidesTheSpinnerUntilBackOnApps() {
        MainActivity activity = Devices.start();
        select(activity, R.id.navigation_statistics);
        assertEquals("Statistics", ((Toolbar) activity.findViewById(ViewIds.toolbar)).getTitle().toString());
        // The spinner belongs to the apps list: it is hidden on statistics and shows again on
        // return, whether by the bottom navigation or by navigating up.
        assertEquals(View.GONE, activity.findViewById(ViewIds.spinnerOriginPackages).getVisibility());
        select(activity, R.id.navigation_apps);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.spinnerOriginPackages).getVisibility());

        select(activity, R.id.navigation_statistics);
        // Up from statistics is handled and lands on navigation_apps.
        assertTrue(activity.onSupportNavigateUp());
        Devices.settle(activity);
        assertEquals(R.id.navigation_apps, activity.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.spinnerOriginPackages).getVisibility());
    }

    @Test
    public void upgradeScreenAndHouseAdOpenTheirPages() {
        handle(Intent.ACTION_VIEW, "market");
        handle(Intent.ACTION_VIEW, "https");
        MainActivity activity = Devices.start();
        Toolbar toolbar = activity.findViewById(ViewIds.toolbar);
        // The settings item is handled and returns true, yet starts no activity.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        toolbar.getMenu().performIdentifierAction(R.id.action_upgrade_to, 0);
        assertEquals(UpgradeToActivity.class.getName(), started(activity));
        // The ad's cancel button also opens UpgradeToActivity; this intent builds that screen
        // below.
        activity.findViewById(ViewIds.btnAdsCancel).performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpgradeToActivity.class.getName(), upgrade.getComponent().getClassName());
        // Ad info opens an https page and the banner a market page, both resolved by the handlers
        // registered above.
        activity.findViewById(ViewIds.btnAdsInfo).performClick();
        assertEquals("android.intent.action.VIEW https://blog.example/tag/my-android-app/", started(activity));
        activity.findViewById(ViewIds.bannerNative).performClick();
        assertEquals("android.intent.action.VIEW market://details?id=app.example.appmanager", started(activity));

        UpgradeToActivity screen = Robolectric.buildActivity(UpgradeToActivity.class, upgrade).setup().get();
        // The premium button opens the market page of a package other than this lite one.
        screen.findViewById(ViewIds.fabUpgradeToPremium).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=app.zalteria.appmanager", store.getDataString());
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nightModeIsForTheProVersionOnly() {
        // The activity is built in day mode, then switched to night qualifiers through a
        // configuration change; the app answers with a toast and keeps both the default night mode
        // and its resources at night-no.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange(new Configuration(context.getResources().getConfiguration()));
        assertEquals("This feature needs the pro version", ShadowToast.getTextOfLatestToast());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void ratingIsAskedOnTheFifthLaunchOrThreeDaysOnUntilRated() {
        // A market handler lets the rating's store intent resolve with activity checks on.
        handle(Intent.ACTION_VIEW, "market");
        // Four launches pass without a dialog; the fifth shows it.
        for (int launch = 1; launch <= 4; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        MainActivity fifth = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the click posted before the started intent is read; the intent opens this
        // lite package's market page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=app.zalteria.appmanager.lite",
                shadowOf(fifth).getNextStartedActivity().getDataString());
        // After rating, a sixth launch shows no new dialog, so the latest dialog is still the
        // fifth launch's.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratingIsAskedOnALaunchThreeDaysAfterTheFirst() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the stand-in keeps the first launch's time; move it three days back
        SharedPreferences prefs = context.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
        // first_launch moves back 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; commit writes it
        // before the second launch, which then shows the dialog after only two launches.
        prefs.edit().putLong("first_launch", prefs.getLong("first_launch", 0) - 3 * 24 * 60 * 60 * 1000L).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
