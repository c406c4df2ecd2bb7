/*
 * Drives MainActivity under Robolectric against a fixed set of installed packages and checks what
 * the package list shows: its rows, their order, colours and icons, the origin spinner, the filter
 * pane and its chips, pull-to-refresh, long-press copy, back handling and the pro-only detail
 * action. Before every test, device() installs five packages. Most tests then launch through
 * Devices.start. After each action that changes the list, they call Devices.settle before reading
 * rows through Devices.rowTitles, so the assertions see the finished list rather than one still
 * animating.
 */
package app.zalteria.appmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.transition.Resource;
import app.ui.transition.TransitionException;
import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PackageListTest {
    /**
     * A system package carries the same Devices.INSTALLED bits as a user package plus
     * ApplicationInfo.FLAG_SYSTEM, so Settings and Play services differ from Notes and Weather
     * only in this flag.
     */
    private static final int SYSTEM = Devices.INSTALLED | ApplicationInfo.FLAG_SYSTEM;
    /**
     * Notes is the only package given AUTO and the only one with the com.android.vending
     * installer, which is why the movable-plus-Google-Play filter leaves just Notes.
     */
    private static final int AUTO = PackageInfo.INSTALL_LOCATION_AUTO;
    private static final int INTERNAL = PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY;
    private Context context;

    /**
     * Each test sees these five packages plus the app itself. Play services and Weather are the
     * only ones whose fifth argument is false, and Old game is the only one without
     * Devices.INSTALLED in its flags.
     */
    @Before
    public void device() {
        context = RuntimeEnvironment.getApplication();
        Devices.install(context, "org.example.notes", "Notes", Devices.INSTALLED, true, "com.android.vending", AUTO);
        Devices.install(context, "com.example.weather", "Weather", Devices.INSTALLED, false, null, INTERNAL);
        Devices.install(context, "com.android.settings", "Settings", SYSTEM, true, null, INTERNAL);
        Devices.install(context, "com.google.android.gms", "Play services", SYSTEM, false, null, INTERNAL);
        Devices.install(context, "org.example.old", "Old game", 0, true, null, INTERNAL);
    }

    @Test
    public void launcherOpensTheListOfInstalledUserAndEnabledSystemPackages() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Devices.start();

        // The list is in package-name order (app.zalteria, com.android, com.example, org.example).
        // Play services, the system package with false as its fifth argument, is left out, and so
        // is Old game, which has no install flags.
        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Weather", "Notes"), Devices.rowTitles(activity));
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        View row = list.getChildAt(1);
        // Row 1 is Settings, and its summary line shows the package name rather than the label.
        assertEquals("com.android.settings", ((TextView) row.findViewById(R.id.summary)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.avatar)).getDrawable());
        // The total counts the four rows shown, not the six packages on the device.
        assertEquals("Total packages: 4", ((TextView) activity.findViewById(ViewIds.packagesTotalLabel)).getText().toString());
    }

    @Test
    public void anEmptyResultFadesTheEmptyViewInAndALaterListFadesBack() {
        MainActivity activity = Devices.start();
        View viewList = activity.findViewById(ViewIds.viewList);
        View viewEmpty = activity.findViewById(ViewIds.viewEmpty);
        ((Chip) activity.findViewById(R.id.chipFilterMicrosoft)).performClick();
        // No installed package matches the Microsoft chip, so applying it leaves the result empty.
        activity.findViewById(ViewIds.btnFilterApply).performClick();
        Devices.settle(activity);
        assertEquals(View.GONE, viewList.getVisibility());
        assertEquals(View.VISIBLE, viewEmpty.getVisibility());
        // Alpha 1 means the empty view's fade-in has run to its end once settled.
        assertEquals(1f, viewEmpty.getAlpha(), 0f);

        // Reset clears the Microsoft chip, but the list only changes once Apply is pressed again.
        activity.findViewById(ViewIds.btnFilterReset).performClick();
        activity.findViewById(ViewIds.btnFilterApply).performClick();
        Devices.settle(activity);
        assertEquals(View.VISIBLE, viewList.getVisibility());
        assertEquals(1f, viewList.getAlpha(), 0f);
        assertEquals(View.GONE, viewEmpty.getVisibility());
        assertEquals(4, Devices.rowTitles(activity).size());
    }

    @Test
    public void originSpinnerChoosesThePackagesAndClearsTheChips() {
        MainActivity activity = Devices.start();
        Spinner spinner = activity.findViewById(ViewIds.spinnerOriginPackages);
        ((Chip) activity.findViewById(R.id.chipFilterGoogle)).performClick();

        // Choosing an origin clears the Google chip checked above, as the next assertion checks.
        // Origin 1 leaves only Settings.
        spinner.setSelection(1);
        Devices.settle(activity);
        assertEquals(Arrays.asList("Settings"), Devices.rowTitles(activity));
        assertEquals(View.NO_ID, ((ChipGroup) activity.findViewById(ViewIds.cgPackagesThoseOf)).getCheckedChipId());

        spinner.setSelection(2);
        Devices.settle(activity);
        // Origin 2 lists the app and the user packages Notes and Weather; here the asserted order
        // follows the labels, not the package-name order seen at launch.
        assertEquals(Arrays.asList("App Manager Lite", "Notes", "Weather"), Devices.rowTitles(activity));

        spinner.setSelection(3);
        Devices.settle(activity);
        // Origin 3 holds exactly the two packages whose fifth install argument is false, one
        // system and one user.
        assertEquals(Arrays.asList("Play services", "Weather"), Devices.rowTitles(activity));

        spinner.setSelection(4);
        Devices.settle(activity);
        // Origin 4 holds Old game, the only package installed with flags 0.
        assertEquals(Arrays.asList("Old game"), Devices.rowTitles(activity));
    }

    @Test
    public void turningTheDeviceKeepsTheOriginAndItsList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((Spinner) controller.get().findViewById(ViewIds.spinnerOriginPackages)).setSelection(1);
        Devices.settle(controller.get());
        // recreate destroys and rebuilds the activity as a rotation does; the new instance must
        // restore position 1 and the same single-row list.
        controller.recreate();
        Devices.settle(controller.get());
        assertEquals(1, ((Spinner) controller.get().findViewById(ViewIds.spinnerOriginPackages)).getSelectedItemPosition());
        assertEquals(Arrays.asList("Settings"), Devices.rowTitles(controller.get()));
    }

    @Test
    public void filterPaneOpensAppliesAndResets() {
        MainActivity activity = Devices.start();
        Toolbar toolbar = activity.findViewById(ViewIds.toolbar);
        SlidingPaneLayout pane = activity.findViewById(ViewIds.slidingPanel);
        // The pane must be slideable at the h800dp screen set on the class, so it can open over
        // the list.
        assertTrue(pane.isSlideable());
        toolbar.getMenu().performIdentifierAction(R.id.action_package_filter, 0);
        Devices.settle(activity);
        assertTrue(pane.isOpen());

        Chip internal = activity.findViewById(R.id.chipStorageFilterInternal);
        Chip movable = activity.findViewById(R.id.chipStorageFilterMovable);
        internal.performClick();
        movable.performClick();
        // Storage chips allow one choice at a time: checking Movable unchecks Internal.
        assertFalse(internal.isChecked());
        ((Chip) activity.findViewById(R.id.chipInstallGooglePlay)).performClick();
        activity.findViewById(ViewIds.btnFilterApply).performClick();
        Devices.settle(activity);
        assertFalse(pane.isOpen());
        // Applying closes the pane, and Movable plus the Google Play installer leaves only Notes.
        assertEquals(Arrays.asList("Notes"), Devices.rowTitles(activity));

        toolbar.getMenu().performIdentifierAction(R.id.action_package_filter, 0);
        Devices.settle(activity);
        ((Chip) activity.findViewById(R.id.chipSortPackageName)).setChecked(false);
        ((Chip) activity.findViewById(R.id.chipFilterAndroid)).performClick();
        ((Chip) activity.findViewById(R.id.chipBatteryOptimized)).performClick();
        // Reset must clear every chip group checked above and bring back the package-name sort
        // that was unchecked.
        activity.findViewById(ViewIds.btnFilterReset).performClick();
        for (int group : new int[] {ViewIds.cgPackagesStatus, ViewIds.cgPackagesInstaller,
                ViewIds.cgPackagesThoseOf, ViewIds.cgPackagesConsumptionBattery}) {
            assertEquals(View.NO_ID, ((ChipGroup) activity.findViewById(group)).getCheckedChipId());
        }
        assertTrue(((Chip) activity.findViewById(R.id.chipSortPackageName)).isChecked());
        // With the pane open, the same menu item closes it.
        toolbar.getMenu().performIdentifierAction(R.id.action_package_filter, 0);
        Devices.settle(activity);
        assertFalse(pane.isOpen());
    }

    @Test
    public void pullToRefreshReadsThePackageManagerAgain() throws Exception {
        MainActivity activity = Devices.start();
        // Changes made after start must not reach the list on screen until it is refreshed.
        Devices.install(context, "org.example.chess", "Chess", Devices.INSTALLED, true, null, INTERNAL);
        shadowOf(context.getPackageManager()).removePackage("com.example.weather");
        // Apply re-filters the list already loaded, so Weather stays and Chess is absent.
        activity.findViewById(ViewIds.btnFilterApply).performClick();
        Devices.settle(activity);
        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Weather", "Notes"), Devices.rowTitles(activity));

        SwipeRefreshLayout refresh = activity.findViewById(ViewIds.swipeRefreshLayout);
        long time = SystemClock.uptimeMillis();
        // A synthetic drag goes down at y=50, moves in 30 px steps from 60 to 450, then lifts at
        // 450. The 400 px pull is long enough to start a refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 50, 0));
        for (int y = 60; y <= 450; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 160, 450, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's view animation but not the view's end callback, which
        // on a device hands the pull on to the listener
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Child 1 of the SwipeRefreshLayout is taken as the spinner view whose animation end is
        // invoked here.
        animationEnd.invoke(refresh.getChildAt(1));
        Devices.settle(activity);
        // The reread replaces Weather with Chess, which sorts between Settings and Notes by
        // package name.
        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Chess", "Notes"), Devices.rowTitles(activity));

        // Setting the fragment's results directly checks that the refresh indicator follows the
        // load state without another pull.
        MutableLiveData<Resource<List<Object>>> results = Devices.listFragment(activity).viewModel.getValue().results;
        results.setValue(new Resource<>(Resource.Status.LOADING, null, null));
        assertTrue(refresh.isRefreshing());
        results.setValue(new Resource<>(Resource.Status.ERROR, null, new TransitionException()));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void longPressCopiesThePackageName() {
        MainActivity activity = Devices.start();
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        // Row 3 is Notes in the launch order, so its package name is what must land on the
        // clipboard.
        list.getChildAt(3).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("org.example.notes", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Package name copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowColoursTellTheKindOfPackage() {
        Devices.install(context, "org.example.cards", "Cards", Devices.INSTALLED, true, null, INTERNAL);
        MainActivity activity = Devices.start();
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        // Cards, installed with no installer, sorts by package name just before Notes.
        assertEquals(Arrays.asList("App Manager Lite", "Settings", "Weather", "Cards", "Notes"), Devices.rowTitles(activity));
        // Each row's colour strip marks its kind: Settings (system) is orange, Weather (false
        // fifth argument) grey, Cards (user, no installer) green, and Notes (installed from
        // com.android.vending) light blue.
        assertEquals(context.getColor(R.color.md_orange_A200), rowColour(list, 1));
        assertEquals(context.getColor(R.color.md_grey_400), rowColour(list, 2));
        assertEquals(context.getColor(R.color.md_green_A400), rowColour(list, 3));
        assertEquals(context.getColor(R.color.md_light_blue_A400), rowColour(list, 4));

        ((Spinner) activity.findViewById(ViewIds.spinnerOriginPackages)).setSelection(4);
        Devices.settle(activity);
        // Origin 4 shows Old game alone, in red and with the remove-circle icon.
        assertEquals(context.getColor(R.color.md_red_A200), rowColour(list, 0));
        ImageView icon = list.getChildAt(0).findViewById(R.id.avatar);
        assertEquals(R.drawable.ic_remove_circle_black_24dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the colour strip of a laid-out row. It throws ClassCastException if the background is
     * not a ColorDrawable, and NullPointerException for a row index that getChildAt has no view
     * for.
     */
    private static int rowColour(RecyclerView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.colorID).getBackground()).getColor();
    }

    @Test
    public void backClosesThePaneThenNeedsASecondPressToLeave() {
        MainActivity activity = Devices.start();
        SlidingPaneLayout pane = activity.findViewById(ViewIds.slidingPanel);
        // The pane is opened directly rather than through the menu, so back is what must close it.
        pane.openPane();
        Devices.settle(activity);
        // The first back only closes the open pane and must not finish the activity.
        activity.onBackPressed();
        Devices.settle(activity);
        assertFalse(pane.isOpen());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With the pane closed, one back press only shows this toast; the next one finishes.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showDetailIsForTheProVersionOnly() {
        MainActivity activity = Devices.start();
        Toolbar toolbar = activity.findViewById(ViewIds.toolbar);
        // Without the pro version, the detail action shows a toast and leaves the menu item
        // unchecked.
        toolbar.getMenu().performIdentifierAction(R.id.action_show_detail, 0);
        Devices.settle(activity);
        assertEquals("This feature needs the pro version", ShadowToast.getTextOfLatestToast());
        assertFalse(toolbar.getMenu().findItem(R.id.action_show_detail).isChecked());
        RecyclerView list = activity.findViewById(ViewIds.rvPackages);
        // No row gains the extra view.
        assertEquals(null, list.getChildAt(0).findViewById(R.id.extra));
    }
}
