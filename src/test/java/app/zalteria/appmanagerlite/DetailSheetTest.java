/*
 * Drives the package detail sheet through MainActivity in Robolectric. Each test starts the app
 * with Devices.start, opens a sheet by tapping a row of rvPackages and reads the sheet's views
 * through findCachedView. Devices.settle runs before any check that depends on a reload or a sheet
 * transition. The tests cover opening a package and its settings, deleting a user app with a
 * cancelled and then a completed uninstall, the adb screen for a system app, and a package that is
 * gone before its sheet opens.
 */
package app.zalteria.appmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;
import app.zalteria.appmanagerlite.ui.listpackages.BottomSheetFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The 800dp-high screen gives rvPackages room to lay out a row for each package; tap and
 * Devices.rowTitles see only rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class DetailSheetTest {
    private static final int INTERNAL = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
    private Context context;

    /**
     * Only Notes gets a launcher activity, so only its sheet enables Open, and only Settings
     * carries FLAG_SYSTEM, so only its delete leads to the adb screen.
     */
    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        Devices.install(context, "org.example.notes", "Notes", Devices.INSTALLED, true, null, INTERNAL);
        Devices.install(context, "com.example.weather", "Weather", Devices.INSTALLED, true, null, INTERNAL);
        Devices.install(context, "com.android.settings", "Settings",
                Devices.INSTALLED | ApplicationInfo.FLAG_SYSTEM, true, null, INTERNAL);
        Devices.addLauncher(context, "org.example.notes");
    }

    /** Taps the row of the package with the given label and returns the sheet it opens. */
    private static BottomSheetFragment tap(MainActivity activity, String label) {
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        // The label's position among the titles is its child index; a label with no row gives -1,
        // for which getChildAt returns null and the click throws.
        list.getChildAt(Devices.rowTitles(activity).indexOf(label)).performClick();
        Devices.settle(activity);
        return sheet(activity);
    }

    /**
     * Returns the first BottomSheetFragment that is still added under the nav host, or null once
     * the sheet has closed.
     */
    private static BottomSheetFragment sheet(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment && fragment.isAdded()) {
                return (BottomSheetFragment) fragment;
            }
        }
        return null;
    }

    private static String text(BottomSheetFragment sheet, int id) {
        return ((TextView) sheet.findCachedView(id)).getText().toString();
    }

    private void assertRemoved(BottomSheetFragment sheet) {
        assertEquals("Removed", text(sheet, ViewIds.tvAppVersion));
        assertEquals(context.getColor(R.color.md_red_400), ((TextView) sheet.findCachedView(ViewIds.tvAppVersion)).getCurrentTextColor());
        for (int button : new int[] {ViewIds.btnAppOpen, ViewIds.btnAppDelete, ViewIds.btnAppInfoSystem}) {
            assertFalse(sheet.findCachedView(button).isEnabled());
        }
    }

    @Test
    public void sheetShowsThePackageOpensItOnlyWithALauncherAndOpensItsSettings() {
        MainActivity activity = Devices.start();
        BottomSheetFragment sheet = tap(activity, "Notes");
        assertEquals("Notes", text(sheet, ViewIds.tvAppName));
        // Devices.install gives every package versionName 1.0 and version code 7, which the sheet
        // shows as "1.0(7)".
        assertEquals("1.0(7)", text(sheet, ViewIds.tvAppVersion));
        assertNotNull(((AppCompatImageView) sheet.findCachedView(ViewIds.appIconLogo)).getDrawable());
        assertTrue(sheet.findCachedView(ViewIds.btnAppOpen).isEnabled());
        sheet.findCachedView(ViewIds.btnAppOpen).performClick();
        assertEquals("org.example.notes", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        sheet.findCachedView(ViewIds.btnAppInfoSystem).performClick();
        // The settings screen is started for a result: receiveResult answers this same intent
        // further down.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:org.example.notes", settings.getDataString());
        // Chess is installed while settings is in front and must appear once the result comes back
        // and the list reloads.
        Devices.install(context, "org.example.chess", "Chess", Devices.INSTALLED, true, null, INTERNAL);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        Devices.settle(activity);
        assertTrue(Devices.rowTitles(activity).contains("Chess"));

        activity.onBackPressed();
        Devices.settle(activity);
        // Weather has no launcher activity, so its sheet disables Open.
        assertFalse(tap(activity, "Weather").findCachedView(ViewIds.btnAppOpen).isEnabled());
    }

    @Test
    public void deletingAUserAppUninstallsItAndTheSheetFollowsTheOutcome() {
        MainActivity activity = Devices.start();
        BottomSheetFragment sheet = tap(activity, "Weather");
        sheet.findCachedView(ViewIds.btnAppDelete).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.weather", uninstall.getDataString());

        // A cancelled uninstall keeps the sheet open with Delete still enabled.
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        Devices.settle(activity);
        assertTrue(sheet.isAdded());
        assertTrue(sheet.findCachedView(ViewIds.btnAppDelete).isEnabled());

        sheet.findCachedView(ViewIds.btnAppDelete).performClick();
        uninstall = shadowOf(activity).getNextStartedActivity();
        // The package is gone before the OK result arrives, as after a real uninstall; the sheet
        // shows the removed state at once, and only after settling does it close, leaving a list
        // without Weather.
        shadowOf(context.getPackageManager()).removePackage("com.example.weather");
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertRemoved(sheet);
        Devices.settle(activity);
        assertNull(sheet(activity));
        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Notes"), Devices.rowTitles(activity));
    }

    @Test
    public void deletingASystemAppLeadsToTheAdbScreen() {
        MainActivity activity = Devices.start();
        // Settings carries FLAG_SYSTEM, so AppDeleteListener navigates to ADBTestActivity with
        // arg_package_name instead of starting an uninstall.
        tap(activity, "Settings").findCachedView(ViewIds.btnAppDelete).performClick();
        Devices.settle(activity);
        Intent adb = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADBTestActivity.class.getName(), adb.getComponent().getClassName());

        // The started intent carries that argument, so the screen built from it shows the
        // uninstall command for com.android.settings.
        ADBTestActivity screen = Robolectric.buildActivity(ADBTestActivity.class, adb).setup().get();
        TextView command = screen.findViewById(ViewIds.adbCommand);
        assertEquals("pm uninstall -k --user 0 com.android.settings", command.getText().toString());
        // Neither developer options nor adb is on yet, so both info lines show and compound
        // drawable 2, the right-hand one, is the error icon.
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.flagDevOptInfo).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.flagAdbFlagInfo).getVisibility());
        TextView devOpt = screen.findViewById(ViewIds.flagDevOpt);
        assertEquals(R.drawable.ic_error_outline_black_24dp,
                shadowOf(devOpt.getCompoundDrawables()[2]).getCreatedFromResId());

        screen.findViewById(ViewIds.btnCopyCommand).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(command.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Command copied to the clipboard", ShadowToast.getTextOfLatestToast());
        TextView link = screen.findViewById(ViewIds.linkADBTroubleshooter);
        // A single URLSpan together with LinkMovementMethod makes the troubleshooter link
        // tappable.
        assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // Up finishes the screen.
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());

        // a device keeps this one in Global and reads it through Secure too; Robolectric keeps them apart
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // With both settings on, a newly built screen hides both info lines and shows the check
        // icon.
        screen = Robolectric.buildActivity(ADBTestActivity.class, adb).setup().get();
        assertEquals(View.GONE, screen.findViewById(ViewIds.flagDevOptInfo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(ViewIds.flagAdbFlagInfo).getVisibility());
        devOpt = screen.findViewById(ViewIds.flagDevOpt);
        assertEquals(R.drawable.ic_check_black_24dp, shadowOf(devOpt.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void aPackageGoneBeforeItsSheetOpensShowsAsRemoved() {
        MainActivity activity = Devices.start();
        // Notes leaves the package manager after its row is listed but before the sheet opens; the
        // sheet then shows the package name in place of the label, along with the removed state.
        shadowOf(context.getPackageManager()).removePackage("org.example.notes");
        BottomSheetFragment sheet = tap(activity, "Notes");
        assertEquals("org.example.notes", text(sheet, ViewIds.tvAppName));
        assertRemoved(sheet);
    }
}
