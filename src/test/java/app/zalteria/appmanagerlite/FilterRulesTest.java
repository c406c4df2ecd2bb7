/*
 * Checks the package list's filter flags against nine fixed AppInfoModel packages. Most tests put
 * them in a CoroutineViewModel's repository, run launchLoad with a flag sum and compare the
 * package names in results. The owner test instead installs packages and reads the owner that
 * PackagesRepository gives each. The last test drives the spinner and chips and expects the same
 * lists as the matching direct loads.
 */
package app.zalteria.appmanagerlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Spinner;

import app.appinfo.AppInfoModel;
import app.appinfo.AppInfoUi;
import app.repository.PackagesRepository;
import app.view.ids.CoroutineViewModel;
import app.view.ids.ViewIds;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.chip.Chip;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** The rules the package list rests on: the load's filter steps, the owner groups, the flag sums. */
@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {
    private static final int INSTALLED = Devices.INSTALLED;
    private static final int SYSTEM = INSTALLED | ApplicationInfo.FLAG_SYSTEM;
    /**
     * Installer package that flag 0x80 matches.
     */
    private static final String VENDING = "com.android.vending";

    /**
     * installed and systemPackage follow from the flag bits, so they always agree with flags;
     * owner holds the group bit an owner filter compares, with 0 for none.
     */
    private static AppInfoModel model(String packageName, String label, int flags, boolean enabled, boolean movable,
                                      boolean moved, String installer, int owner, boolean ignoringBatteryOpt) {
        AppInfoModel model = new AppInfoModel();
        model.packageName = packageName;
        model.displayName = label;
        model.flags = flags;
        model.installed = (flags & INSTALLED) != 0;
        model.systemPackage = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        model.enabled = enabled;
        model.movable = movable;
        model.moved = moved;
        model.installer = installer;
        model.owner = owner;
        model.ignoringBatteryOpt = ignoringBatteryOpt;
        return model;
    }

    /** Packages that each filter tells apart from the others. */
    private static List<AppInfoModel> packages() {
        // Disabled: s.off and u.off. Not installed: u.gone. Movable: u.play and u.moved, which is
        // also moved. Installer VENDING: u.play and u.off; another installer: u.moved and
        // u.office; none: the rest. ignoringBatteryOpt is true for u.play, s.android and u.office.
        return new ArrayList<>(Arrays.asList(
                model("s.google", "Maps", SYSTEM, true, false, false, null, 2048, false),
                model("u.play", "Zebra", INSTALLED, true, true, false, VENDING, 0, true),
                model("u.moved", "Koala", INSTALLED, true, true, true, "org.fdroid", 4096, false),
                model("s.android", "Phone", SYSTEM, true, false, false, null, 1024, true),
                model("u.office", "Aardvark", INSTALLED, true, false, false, "org.fdroid", 8192, true),
                model("s.vendor", "Camera", SYSTEM, true, false, false, null, 16384, false),
                model("s.off", "Radio", SYSTEM, false, false, false, null, 16384, false),
                model("u.off", "Mole", INSTALLED, false, false, false, VENDING, 0, false),
                model("u.gone", "Ghost", 0, true, false, false, null, 0, false)));
    }

    /**
     * Returns the package names in list order; it replaces the view model's results, so a screen's
     * list must be read before calling it.
     */
    private static List<String> load(CoroutineViewModel viewModel, int flags) {
        await(viewModel.launchLoad(flags, false, false));
        return names(viewModel);
    }

    /**
     * Steps the main looper 10 ms at a time until the job completes or 10 s of real time pass,
     * then runs whatever completion posted; a timeout only shows up in the assertions that follow.
     */
    private static void await(Job job) {
        long end = System.currentTimeMillis() + 10000;
        while (!job.isCompleted() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(CoroutineViewModel viewModel) {
        List<String> names = new ArrayList<>();
        for (Object item : viewModel.results.getValue().data) {
            names.add(((AppInfoUi) item).packageName);
        }
        return names;
    }

    private static CoroutineViewModel viewModel() {
        CoroutineViewModel viewModel = new CoroutineViewModel(RuntimeEnvironment.getApplication());
        // The constructor's own load is awaited before the fixed packages replace the
        // repository's.
        await(viewModel.completableJob);
        viewModel.repository.setPackages(packages());
        return viewModel;
    }

    @Test
    public void originStepsAddSystemAndUserButDisabledAndNotInstalledReplace() {
        CoroutineViewModel viewModel = viewModel();
        // Flag 2 gives the enabled, installed system packages; adding 1 brings in user packages,
        // all in package-name order, keeping the disabled u.off but not the disabled s.off.
        assertEquals(Arrays.asList("s.android", "s.google", "s.vendor"), load(viewModel, 2));
        assertEquals(Arrays.asList("s.android", "s.google", "s.vendor", "u.moved", "u.off", "u.office", "u.play"),
                load(viewModel, 3));
        // Adding 8 replaces the origin with the disabled packages of both kinds, and adding 4 as
        // well replaces it with u.gone alone, the one package without the installed bit.
        assertEquals(Arrays.asList("s.off", "u.off"), load(viewModel, 3 | 8));
        assertEquals(Arrays.asList("u.gone"), load(viewModel, 3 | 8 | 4));
    }

    @Test
    public void laterStepsOnlyNarrowTheList() {
        CoroutineViewModel viewModel = viewModel();
        // From 0x10 up, each bit narrows the 3 list: 0x10 keeps non-movable packages and 0x20
        // movable ones, so both together leave nothing; 0x40 keeps moved, 0x80 VENDING, 0x100
        // another installer, 0x200 no installer, 0x400 to 0x4000 one owner each, 0x8000 packages
        // not ignoring battery optimisation and 0x10000 those ignoring it.
        assertEquals(Arrays.asList("s.android", "s.google", "s.vendor", "u.off", "u.office"), load(viewModel, 3 | 0x10));
        assertEquals(Arrays.asList(), load(viewModel, 3 | 0x10 | 0x20));
        assertEquals(Arrays.asList("u.moved"), load(viewModel, 3 | 0x40));
        assertEquals(Arrays.asList("u.off", "u.play"), load(viewModel, 3 | 0x80));
        assertEquals(Arrays.asList("u.moved", "u.office"), load(viewModel, 3 | 0x100));
        assertEquals(Arrays.asList("s.android", "s.google", "s.vendor"), load(viewModel, 3 | 0x200));
        assertEquals(Arrays.asList("s.android"), load(viewModel, 3 | 0x400));
        assertEquals(Arrays.asList("s.google"), load(viewModel, 3 | 0x800));
        assertEquals(Arrays.asList("u.moved"), load(viewModel, 3 | 0x1000));
        assertEquals(Arrays.asList("u.office"), load(viewModel, 3 | 0x2000));
        assertEquals(Arrays.asList("s.vendor"), load(viewModel, 3 | 0x4000));
        // s.off also has ignoringBatteryOpt false, but the origin step has already dropped it.
        assertEquals(Arrays.asList("s.google", "s.vendor", "u.moved", "u.off"), load(viewModel, 3 | 0x8000));
        assertEquals(Arrays.asList("s.android", "u.office", "u.play"), load(viewModel, 3 | 0x10000));
    }

    @Test
    public void systemPackagesSortByPackageNameOthersByLabel() {
        CoroutineViewModel viewModel = viewModel();
        // On their own, user packages run by label (Aardvark, Koala, Mole, Zebra), as do disabled
        // ones (Mole before Radio); system packages run by package name.
        assertEquals(Arrays.asList("u.office", "u.moved", "u.off", "u.play"), load(viewModel, 1));
        assertEquals(Arrays.asList("s.android", "s.google", "s.vendor"), load(viewModel, 2));
        assertEquals(Arrays.asList("u.off", "s.off"), load(viewModel, 8));
    }

    @Test
    public void ownerGroupsAndOwnerZeroForUserPackagesOutsideThem() throws InterruptedException {
        Application context = RuntimeEnvironment.getApplication();
        Map<String, Integer> expected = new HashMap<>();
        expected.put("android", 1024);
        expected.put("com.android.phone", 1024);
        expected.put("com.android.chrome", 2048);
        expected.put("com.android.vending", 2048);
        expected.put("com.google.android.gm", 2048);
        expected.put("com.facebook.katana", 4096);
        expected.put("com.whatsapp", 4096);
        expected.put("com.instagram.android", 4096);
        expected.put("com.microsoft.office.word", 8192);
        expected.put("com.vendor.camera", 16384);
        for (String name : expected.keySet()) {
            // Each is installed as a system package labelled with its own name.
            Devices.install(context, name, name, SYSTEM, true, null, PackageInfo.INSTALL_LOCATION_AUTO);
        }
        // Of the two user packages, com.vendor.user gets 0 while com.google.user still gets 2048;
        // the system package com.vendor.camera gets 16384.
        Devices.install(context, "com.vendor.user", "User app", INSTALLED, true, null, PackageInfo.INSTALL_LOCATION_AUTO);
        expected.put("com.vendor.user", 0);
        Devices.install(context, "com.google.user", "User app", INSTALLED, true, null, PackageInfo.INSTALL_LOCATION_AUTO);
        expected.put("com.google.user", 2048);

        PackagesRepository repository = new PackagesRepository(context);
        // runBlocking lets Java call the suspend refreshPackages and wait for it on this thread.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.refreshPackages(true, continuation));
        Map<String, Integer> owners = new HashMap<>();
        for (AppInfoModel model : repository.getPackages()) {
            owners.put(model.packageName, model.owner);
        }
        // The app under test is installed too; dropping its entry leaves only the packages
        // installed here.
        owners.remove(context.getPackageName());
        assertEquals(expected, owners);
    }

    @Test
    public void originAndChipsAddUpToTheLoadsFlags() {
        MainActivity activity = Devices.start();
        CoroutineViewModel viewModel = Devices.listFragment(activity).viewModel.getValue();
        // The screen's own view model gets the fixed packages, so its reloads filter those nine.
        viewModel.repository.setPackages(packages());
        Spinner spinner = activity.findViewById(ViewIds.spinnerOriginPackages);
        // Position p selects origin origins[p]: 0 is system and user (3), 1 system (2), 2 user
        // (1), 3 disabled (8) and 4 not installed (4); going from 4 down makes each selection
        // differ from the one before.
        int[] origins = {3, 2, 1, 8, 4};
        for (int position = 4; position >= 0; position--) {
            spinner.setSelection(position);
            Devices.settle(activity);
            List<String> shown = names(viewModel);
            assertEquals(load(viewModel, origins[position]), shown);
        }
        int[][] chips = {{R.id.chipStorageFilterInternal, 16}, {R.id.chipStorageFilterMovable, 32},
                {R.id.chipStorageFilterExternal, 64}, {R.id.chipInstallGooglePlay, 128}, {R.id.chipInstallOther, 256},
                {R.id.chipInstallUnknown, 512}, {R.id.chipFilterAndroid, 1024}, {R.id.chipFilterGoogle, 2048},
                {R.id.chipFilterFacebook, 4096}, {R.id.chipFilterMicrosoft, 8192}, {R.id.chipFilterManufacture, 16384},
                {R.id.chipBatteryOptimized, 32768}, {R.id.chipBatteryNotOptimized, 65536}};
        for (int[] chip : chips) {
            // The spinner loop ended at position 0, so each chip is tried alone on origin 3 after
            // Reset clears the others.
            activity.findViewById(ViewIds.btnFilterReset).performClick();
            ((Chip) activity.findViewById(chip[0])).performClick();
            activity.findViewById(ViewIds.btnFilterApply).performClick();
            Devices.settle(activity);
            List<String> shown = names(viewModel);
            assertEquals(load(viewModel, 3 + chip[1]), shown);
        }
        // User origin 1 plus movable 32, other installer 256, owner 4096 and battery optimised
        // 32768: u.play passes the movable step but fails the installer step, which leaves only
        // u.moved.
        spinner.setSelection(2);
        Devices.settle(activity);
        for (int chip : new int[] {R.id.chipStorageFilterMovable, R.id.chipInstallOther, R.id.chipFilterFacebook,
                R.id.chipBatteryOptimized}) {
            ((Chip) activity.findViewById(chip)).performClick();
        }
        activity.findViewById(ViewIds.btnFilterApply).performClick();
        Devices.settle(activity);
        assertEquals(Arrays.asList("u.moved"), names(viewModel));
    }
}
