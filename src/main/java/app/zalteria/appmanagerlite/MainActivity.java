/*
 * Hosts the main screen: a toolbar, a bottom navigation bar, and a nav host whose controller gets
 * an extra FragmentContainerNavigator before its graph is set. Back presses first ask the visible
 * fragment through canOnBackPressed whether to proceed; on the start destination they also need a
 * second press within 2 seconds. The spinner selection survives recreation through the
 * "originPackages" key, which onSaveInstanceState writes and onCreate reads. Three ad-related
 * views share MainActivityClickListener, told apart by an index, and that listener reads
 * navController from this activity.
 */
package app.zalteria.appmanagerlite;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import app.zalteria.appmanager.lite.R;

import app.view.ids.ViewIds;

import app.ui.transition.FragmentContainerNavigator;
import app.ui.transition.Matcher;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kobakei.ratethisapp.RateThisApp;

import app.shared.util.helpers.AppUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MainActivity extends AppCompatActivity {
    public static final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        Log.d(TAG, "canOnBackPressed" + canOnBackPressed());
        // When the visible fragment refuses, the press is swallowed with no feedback.
        if (canOnBackPressed()) {
            NavGraph graph = this.navController.getGraph();
            int homePage = graph.getStartDestination();

            NavDestination currentDestination = this.navController.getCurrentDestination();
            // On the start destination a second back press within 2 seconds is needed to leave
            if (currentDestination != null && homePage == currentDestination.getId()) {
                boolean pressedTwice = true;
                // Worked example with lastBackPressTime at 10000: a press at 11500 gives 12000 <
                // 11500 false, so pressedTwice stays true and the app leaves; a press at 12500
                // instead resets the time to 12500 and shows the toast again. The initial 0 makes
                // the first press always start a new window.
                if (this.lastBackPressTime + 2000L < System.currentTimeMillis()) {
                    this.lastBackPressTime = System.currentTimeMillis();
                    pressedTwice = false;
                }

                if (!pressedTwice) {
                    AppUtils.showToast(this, R.string.double_back_pressed, Toast.LENGTH_SHORT);
                    return;
                }
            }

            // Destinations other than the start one reach here directly and get the default pop or
            // finish.
            super.onBackPressed();
        }
    }

    /**
     * Millisecond timestamp of the press that opened the current two-second window.
     */
    public long lastBackPressTime;
    /**
     * Set in onCreate; MainActivityClickListener also navigates with it.
     */
    public NavController navController;
    public AppBarConfiguration appBarConfiguration;

    /**
     * Android calls this only for configuration changes that the activity declares it handles
     * itself; the toast warns the user before the night setting is overridden below.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Night mode is not supported on the lite version
        if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            AppUtils.showToast(this, R.string.upgrade_need_pro_version, Toast.LENGTH_SHORT);
        }

        // force a Configuration where night mode is not selected.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) this.findCachedView(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(null);
        }

        // Must run after setContentView because findCachedView resolves views from the inflated
        // layout; the default 0 selects the first item.
        if (savedInstanceState != null) {
            ((AppCompatSpinner) this.findCachedView(ViewIds.spinnerOriginPackages))
                    .setSelection(savedInstanceState.getInt("originPackages", 0));
        }

        // The fragment is cast to NavHostFragment without a check, so the layout must hold one
        // under this id.
        Fragment navHostFragment = this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        this.navController = ((NavHostFragment) navHostFragment).getNavController();
        FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
        FragmentContainerNavigator navigator =
                new FragmentContainerNavigator(this, childFragmentManager, R.id.nav_host_fragment);
        // The navigator is added before setGraph because setting the graph navigates to its start
        // destination, which needs every navigator it uses already registered.
        this.navController.getNavigatorProvider().addNavigator(navigator);
        this.navController.setGraph(R.navigation.nav_graph, null);

        // The two bottom tabs count as top level, so neither shows an Up arrow and Up from them
        // goes to the fallback, which refuses.
        Set<Integer> topLevelDestinations = new LinkedHashSet<>(
                Arrays.asList(R.id.navigation_apps, R.id.navigation_direct_links));
        this.appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations)
                .setFallbackOnNavigateUpListener(() -> false)
                .build();
        // From here on the action bar title and Up arrow follow the current destination, replacing
        // the null title set above.
        NavigationUI.setupActionBarWithNavController(this, this.navController, appBarConfiguration);

        BottomNavigationView bottomNav = (BottomNavigationView) findCachedView(ViewIds.bottomNav);
        // Bottom menu item ids must match destination ids in the graph for a tap to navigate.
        NavigationUI.setupWithNavController(bottomNav, this.navController);

        // Rate dialog after 3 days or 5 launches
        RateThisApp.onCreate(this);
        RateThisApp.init(new RateThisApp.Config(3, 5));
        // onCreate records this launch before the thresholds are checked here.
        RateThisApp.showRateDialogIfNeeded(this);

        ((ImageButton) this.findCachedView(ViewIds.btnAdsInfo)).setOnClickListener(new MainActivityClickListener(0, this));
        ((ImageButton) this.findCachedView(ViewIds.btnAdsCancel)).setOnClickListener(new MainActivityClickListener(1, this));
        ((AppCompatImageView) this.findCachedView(ViewIds.bannerNative)).setOnClickListener(new MainActivityClickListener(2, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Settings is consumed with no further action; upgrade navigates to the graph's upgrade
        // destination; any other item goes to the default handling.
        switch (item.getItemId()) {
            case R.id.action_settings:
                handled = true;
                break;
            case R.id.action_upgrade_to:
                this.navController.navigate(R.id.upgradeToActivity, null, null, null);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Spinner spinner = (AppCompatSpinner) this.findCachedView(ViewIds.spinnerOriginPackages);
        // Written after super so it sits beside the framework's saved state under the key that
        // onCreate reads back.
        outState.putInt("originPackages", spinner.getSelectedItemPosition());
    }

    // Up leaves a destination that is not top level; on a top-level one the fallback refuses.
    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(this.navController, this.appBarConfiguration) || super.onSupportNavigateUp();
    }

    // Asks the visible fragment whether back navigation is allowed
    public final boolean canOnBackPressed() {
        // The primary navigation fragment of the host's child manager is the destination on
        // screen; only one implementing Matcher can veto, and a missing host or a non-Matcher
        // fragment allows back.
        Fragment navFragment = this.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);



        if (navFragment != null) {
            FragmentManager childFragmentManager = navFragment.getChildFragmentManager();
            Fragment primaryFragment = childFragmentManager.getPrimaryNavigationFragment();
            if (primaryFragment instanceof Matcher) {
                return ((Matcher) primaryFragment).matches();
            }
        }

        return true;
    }


    public HashMap viewCache;

    /**
     * Same lazy id-to-view cache as in the other activities; an unresolved id is stored as null
     * and looked up again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }


}
