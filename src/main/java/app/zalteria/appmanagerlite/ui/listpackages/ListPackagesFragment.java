/*
 * Lists installed packages with a side filter pane. The origin spinner, which belongs to the
 * activity, and four chip groups are packed into one integer flag and passed with showDetail to a
 * shared view model's launchLoad. Results come back through LiveData, which refreshes the adapter,
 * the swipe-refresh indicator, the total label and the cross-fade between the empty and list
 * views. The view model and adapter are lazily created and outlive the view, while findCachedView
 * keeps a per-view id-to-View map that onDestroyView clears. onCreate restores showDetail,
 * onViewCreated wires the list, buttons and spinner, and onActivityCreated starts observing
 * results.
 */
package app.zalteria.appmanagerlite.ui.listpackages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavAction;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.view.ids.CoroutineViewModel;
import app.view.ids.ViewIds;
import app.appinfo.AppInfoExtended;
import app.appinfo.AppInfoUi;
import app.ui.transition.Matcher;
import app.ui.transition.Resource;
import app.ui.transition.ViewFader;
import app.ui.adapter.AppListAdapter;
import app.zalteria.appmanager.lite.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

import app.shared.util.helpers.AppUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.Job;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ListPackagesFragment extends Fragment implements Matcher {

    /**
     * Simple class name, used as the log tag in every Log call here.
     */
    public static final String TAG;

    /**
     * Saved under "menuShowDetail" in onSaveInstanceState and restored in onCreate. applyFilters
     * passes it to launchLoad, and onPrepareOptionsMenu uses it as the menu item's checked state.
     */
    public boolean showDetail;
    /**
     * Maps a view id (boxed Integer) to its View. It is created on first lookup and emptied in
     * onDestroyView so that lookups never reach into a destroyed view.
     */
    public HashMap viewCache;

    /**
     * Resolved on first getValue through ViewModelInitializer, from this fragment's
     * ViewModelStore, so the same model serves every view this fragment creates.
     */
    public final Lazy<CoroutineViewModel> viewModel;
    /**
     * One adapter per fragment instance, built on first use; it survives view recreation, which is
     * why onViewCreated checks hasObservers before configuring it.
     */
    public final Lazy<AppListAdapter> adapter;

    static {
        String name = ListPackagesFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(name, "ListPackagesFragment::class.java.simpleName");
        TAG = name;
    }

    /**
     * Neither lazy value is resolved here, so construction does not touch the ViewModelStore or
     * build the adapter.
     */
    public ListPackagesFragment() {
        this.viewModel = LazyKt.lazy(new ViewModelInitializer());
        this.adapter = LazyKt.lazy(AdapterFactory.INSTANCE);
    }

    /**
     * The first call builds the adapter through AdapterFactory; later calls return the same one.
     */
    public final AppListAdapter getAdapter() {
        return this.adapter.getValue();
    }

    /**
     * Each filter group takes its values from its own bit range, so adding them equals OR-ing them
     * and no two sums collide. For example, spinner index 3 (8), movable storage (32), other
     * installer (256), Google (2048) and battery optimized (32768) give 35112. forceReload and
     * showDetail go to launchLoad unchanged.
     */
    public final void applyFilters(boolean forceReload) {
        Integer selectedOriginIndex;
        // The spinner is looked up on the activity. If the fragment is detached or the spinner is
        // absent, the index stays null and origin falls through to 0.
        Activity activity = getActivity();
        Spinner spinnerOrigin;
        if (activity != null && (spinnerOrigin = (AppCompatSpinner) activity.findViewById(ViewIds.spinnerOriginPackages)) != null) {
            selectedOriginIndex = Integer.valueOf(spinnerOrigin.getSelectedItemPosition());
        } else {
            selectedOriginIndex = null;
        }
        int origin;
        // Spinner positions map 0→3, 1→2, 2→1, 3→8 and 4→4, and any other position or null maps to
        // 0. Every origin value is below 16, so it never overlaps the storage bits.
        if (selectedOriginIndex != null && selectedOriginIndex.intValue() == 0) {
            origin = 3;
        } else if (selectedOriginIndex != null && selectedOriginIndex.intValue() == 1) {
            origin = 2;
        } else if (selectedOriginIndex != null && selectedOriginIndex.intValue() == 2) {
            origin = 1;
        } else if (selectedOriginIndex != null && selectedOriginIndex.intValue() == 3) {
            origin = 8;
        } else if (selectedOriginIndex != null && selectedOriginIndex.intValue() == 4) {
            origin = 4;
        } else {
            origin = 0;
        }
        // When no chip is checked, getCheckedChipId returns View.NO_ID (-1), which lands in the
        // default branch and adds 0.
        ChipGroup statusGroup = (ChipGroup) findCachedView(ViewIds.cgPackagesStatus);
        Intrinsics.checkNotNullExpressionValue(statusGroup, "cgPackagesStatus");
        int storage;
        switch (statusGroup.getCheckedChipId()) {
            case R.id.chipStorageFilterExternal:
                storage = 64;
                break;
            case R.id.chipStorageFilterInternal:
                storage = 16;
                break;
            case R.id.chipStorageFilterMovable:
                storage = 32;
                break;
            default:
                storage = 0;
                break;
        }
        // For example, spinner position 0 (3) with the external chip (64) gives 67.
        int statusFlag = origin + storage;
        ChipGroup installerGroup = (ChipGroup) findCachedView(ViewIds.cgPackagesInstaller);
        Intrinsics.checkNotNullExpressionValue(installerGroup, "cgPackagesInstaller");
        int installer;
        // Installer values 128, 256 and 512 sit above every origin and storage combination (at
        // most 8 + 64 = 72).
        switch (installerGroup.getCheckedChipId()) {
            case R.id.chipInstallGooglePlay:
                installer = 128;
                break;
            case R.id.chipInstallOther:
                installer = 256;
                break;
            case R.id.chipInstallUnknown:
                installer = 512;
                break;
            default:
                installer = 0;
                break;
        }
        int installerFlag = statusFlag + installer;
        ChipGroup thoseOfGroup = (ChipGroup) findCachedView(ViewIds.cgPackagesThoseOf);
        Intrinsics.checkNotNullExpressionValue(thoseOfGroup, "cgPackagesThoseOf");
        int ofThose;
        // Owner values run from 1024 to 16384, each a single distinct bit.
        switch (thoseOfGroup.getCheckedChipId()) {
            case R.id.chipFilterAndroid:
                ofThose = 1024;
                break;
            case R.id.chipFilterFacebook:
                ofThose = 4096;
                break;
            case R.id.chipFilterGoogle:
                ofThose = 2048;
                break;
            case R.id.chipFilterManufacture:
                ofThose = 16384;
                break;
            case R.id.chipFilterMicrosoft:
                ofThose = 8192;
                break;
            default:
                ofThose = 0;
                break;
        }
        int ownerFlag = installerFlag + ofThose;
        ChipGroup batteryGroup = (ChipGroup) findCachedView(ViewIds.cgPackagesConsumptionBattery);
        Intrinsics.checkNotNullExpressionValue(batteryGroup, "cgPackagesConsumptionBattery");
        // Battery values 32768 and 65536 are the two highest bits, and no checked chip leaves the
        // flag unchanged.
        int consumption = 0;
        switch (batteryGroup.getCheckedChipId()) {
            case R.id.chipBatteryNotOptimized:
                consumption = 65536;
                break;
            case R.id.chipBatteryOptimized:
                consumption = 32768;
                break;
            default:
                break;
        }
        int batteryFlag = ownerFlag + consumption;
        // The first call here creates the view model if nothing has resolved it yet.
        CoroutineViewModel model = this.viewModel.getValue();
        boolean detail = this.showDetail;
        // completableJob must have been assigned before the first filter run; a null value raises
        // an UninitializedPropertyAccessException named "completableJob".
        Job completableJob = model.completableJob;
        if (completableJob == null) {
            Intrinsics.throwUninitializedPropertyAccessException("completableJob");
            throw null;
        }
        // A previous job that is still active is cancelled before the new job replaces it
        // in the model.
        if (completableJob.isActive()) {
            completableJob.cancel(null);
        }
        // The job returned by launchLoad is the one the next applyFilters call checks and may
        // cancel.
        model.completableJob = model.launchLoad(batteryFlag, detail, forceReload);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 1 and 2 rerun the current filters with a forced reload; any other code is
        // ignored.
        switch (requestCode) {
            case 1:
            case 2:
                applyFilters(true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is bound to the view lifecycle owner, so it stops receiving updates once
        // this view is destroyed.
        LiveData results = this.viewModel.getValue().results;
        results.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object value) {
                // A null resource is ignored without changing the indicator or the list.
                Resource resource = (Resource) value;
                if (resource == null) {
                    return;
                }
                // The branch depends on the declaration order of the status enum: ordinal 0 is
                // handled as success, 1 as error and 2 as loading. Reordering the enum would swap
                // these branches.
                int ordinal = resource.status.ordinal();
                if (ordinal == 0) {
                    Log.i(TAG, "Success....");
                    List packages = (List) resource.data;
                    Log.d(TAG, "total packages" + (packages != null ? Integer.valueOf(packages.size()) : null));
                    // Any success ends the pull-to-refresh spinner that the loading branch
                    // started.
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ListPackagesFragment.this.findCachedView(ViewIds.swipeRefreshLayout);
                    swipeRefreshLayout.setRefreshing(false);
                    AppListAdapter listAdapter = ListPackagesFragment.this.getAdapter();
                    List newItems = (List) resource.data;
                    // The list the adapter currently holds is emptied, then replaced by a new
                    // mutable list built from the data. Null data leaves the adapter with null
                    // items.
                    List<Object> items = listAdapter.items;
                    if (items != null) {
                        items.clear();
                    }
                    listAdapter.items = newItems != null ? CollectionsKt.toMutableList(newItems) : null;
                    // The whole list is rebound, because items were replaced wholesale and no
                    // per-item change is known.
                    listAdapter.notifyDataSetChanged();
                    List current = (List) resource.data;
                    ViewFader fader;
                    // Only a non-null, empty list selects the empty view. Null data takes the list
                    // branch, so the label receives null as its count.
                    if (current != null && current.size() == 0) {
                        ViewGroup viewEmpty = (ConstraintLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewEmpty);
                        // The fade runs only while the empty view is GONE. If it is already
                        // showing, the swap is skipped so it does not animate again.
                        if (viewEmpty.getVisibility() != View.GONE) {
                            return;
                        }
                        LinearLayout viewList = (LinearLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewList);
                        ConstraintLayout emptyLayout = (ConstraintLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewEmpty);
                        // Fades from the list layout to the empty layout.
                        fader = new ViewFader(viewList, emptyLayout, 0L, 4);
                    } else {
                        // The label text is packages_total_label formatted with the default locale
                        // and the item count, so 42 packages substitute 42 into the format.
                        Locale locale = Locale.getDefault();
                        String format = ListPackagesFragment.this.getText(R.string.packages_total_label).toString();
                        List counted = (List) resource.data;
                        Object[] args = new Object[]{counted != null ? Integer.valueOf(counted.size()) : null};
                        String totalLabel = String.format(locale, format, Arrays.copyOf(args, 1));
                        TextView packagesTotalLabel = (TextView) ListPackagesFragment.this.findCachedView(ViewIds.packagesTotalLabel);
                        packagesTotalLabel.setText(totalLabel);
                        LinearLayout viewList = (LinearLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewList);
                        // Mirrors the empty-view guard: if the list is already visible, only the
                        // label changes and no fade runs.
                        if (viewList.getVisibility() != View.GONE) {
                            return;
                        }
                        ConstraintLayout emptyLayout = (ConstraintLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewEmpty);
                        LinearLayout listLayout = (LinearLayout) ListPackagesFragment.this.findCachedView(ViewIds.viewList);
                        // Fades from the empty layout back to the list layout.
                        fader = new ViewFader(emptyLayout, listLayout, 0L, 4);
                    }
                    // Runs the fade chosen by the branch above; both guard returns skip it.
                    fader.crossFade();
                } else if (ordinal == 1) {
                    // On error the adapter keeps its previous items; only the indicator is
                    // stopped.
                    Log.e(TAG, "Error: " + resource.error);
                    ((SwipeRefreshLayout) ListPackagesFragment.this.findCachedView(ViewIds.swipeRefreshLayout)).setRefreshing(false);
                } else if (ordinal == 2) {
                    Log.i(TAG, "Loading...." + resource.data);
                    SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ListPackagesFragment.this.findCachedView(ViewIds.swipeRefreshLayout);
                    // The refresh indicator is turned on here, and the success and error branches
                    // turn it off again.
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not invoke onCreateOptionsMenu,
        // onPrepareOptionsMenu or onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        // On a fresh start there is no bundle, so showDetail keeps its default of false.
        if (savedInstanceState != null) {
            this.showDetail = savedInstanceState.getBoolean("menuShowDetail", false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A null argument throws through checkNotNullParameter, in line with the non-null
        // parameter contract.
        if (menu == null) {
            Intrinsics.checkNotNullParameter(null, "menu");
            throw null;
        } else if (inflater != null) {
            inflater.inflate(R.menu.menu_filter, menu);
        } else {
            Intrinsics.checkNotNullParameter(null, "inflater");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        if (inflater != null) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            return inflater.inflate(R.layout.fragment_list_packages, viewGroup, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public void onDestroyView() {
        // The cached views belong to the view being destroyed. Clearing the map makes
        // findCachedView look them up in the next view instead of returning stale ones. The
        // adapter outlives the view, so the old list lets go of it first.
        ((RecyclerView) findCachedView(ViewIds.rvPackages)).setAdapter(null);
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item == null) {
            Intrinsics.checkNotNullParameter(null, "item");
            throw null;
        }
        // The filter action toggles the side pane. The show-detail action only shows an upgrade
        // toast and leaves showDetail unchanged. Any other item returns false so that other
        // handlers can consume it.
        switch (item.getItemId()) {
            case R.id.action_package_filter:
                SlidingPaneLayout slidingPane = (SlidingPaneLayout) findCachedView(ViewIds.slidingPanel);
                Intrinsics.checkNotNullExpressionValue(slidingPane, "slidingPanel");
                if (slidingPane.isOpen()) {
                    ((SlidingPaneLayout) findCachedView(ViewIds.slidingPanel)).closePane();
                } else {
                    ((SlidingPaneLayout) findCachedView(ViewIds.slidingPanel)).openPane();
                }
                handled = true;
                break;
            case R.id.action_show_detail:
                AppUtils.showToast(getContext(), R.string.upgrade_need_pro_version, Toast.LENGTH_SHORT);
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            // The menu must contain action_show_detail; a missing item makes the not-null check
            // throw.
            MenuItem findItem = menu.findItem(R.id.action_show_detail);
            Intrinsics.checkNotNullExpressionValue(findItem, "menu.findItem(R.id.action_show_detail)");
            findItem.setChecked(this.showDetail);
            return;
        }
        Intrinsics.checkNotNullParameter(null, "menu");
        throw null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // Written under the same key that onCreate reads back.
            outState.putBoolean("menuShowDetail", this.showDetail);
        } else {
            Intrinsics.checkNotNullParameter(null, "outState");
            throw null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // Forces the light theme app-wide. Changing the mode can recreate the activity.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            Activity toolbarActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(toolbarActivity, "requireActivity()");
            Toolbar toolbar = (Toolbar) toolbarActivity.findViewById(ViewIds.toolbar);
            Intrinsics.checkNotNullExpressionValue(toolbar, "requireActivity().toolbar");
            // The toolbar belongs to the activity, so its title is cleared here each time this
            // view is created.
            toolbar.setTitle((CharSequence) null);
            Activity spinnerActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(spinnerActivity, "requireActivity()");
            Spinner spinnerOrigin = (AppCompatSpinner) spinnerActivity.findViewById(ViewIds.spinnerOriginPackages);
            Intrinsics.checkNotNullExpressionValue(spinnerOrigin, "requireActivity().spinnerOriginPackages");
            // The spinner belongs to the activity, so this screen shows it explicitly.
            spinnerOrigin.setVisibility(View.VISIBLE);
            // setHasStableIds throws once the adapter has observers. The adapter outlives the view,
            // but onDestroyView detaches it, so each new view sets it up again.
            if (!getAdapter().hasObservers()) {
                getAdapter().setHasStableIds(true);
                // Both callbacks read the item at the given position from the adapter's current
                // list and take the package name from AppInfoExtended or AppInfoUi; any other item
                // yields null.
                getAdapter().listener = new AppListAdapter.OnItemInteractionListener() {
                    @Override
                    public void onItemLongClick(View itemView, int position) {
                        List<Object> logItems = ListPackagesFragment.this.getAdapter().items;
                        Log.d(TAG, "onItemLongClick" + String.valueOf(logItems != null ? logItems.get(position) : null));
                        List<Object> items = ListPackagesFragment.this.getAdapter().items;
                        Object item = items != null ? items.get(position) : null;
                        String packageName = item instanceof AppInfoExtended ? ((AppInfoExtended) item).packageName
                                : item instanceof AppInfoUi ? ((AppInfoUi) item).packageName : null;
                        Context context = ListPackagesFragment.this.getContext();
                        ClipboardManager clipboard = (ClipboardManager) (context != null
                                ? context.getSystemService("clipboard") : null);
                        if (clipboard != null) {
                            // With no clipboard service nothing is copied, yet the toast below
                            // still appears whenever a context exists.
                            clipboard.setPrimaryClip(ClipData.newPlainText("text", packageName));
                        }
                        Context toastContext = ListPackagesFragment.this.getContext();
                        if (toastContext != null) {
                            AppUtils.showToast(toastContext, R.string.clipboard_copied_packagename, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onItemClick(View itemView, int position) {
                        List<Object> logItems = ListPackagesFragment.this.getAdapter().items;
                        Log.d(TAG, String.valueOf(logItems != null ? logItems.get(position) : null));
                        List<Object> items = ListPackagesFragment.this.getAdapter().items;
                        Object item = items != null ? items.get(position) : null;
                        String packageName = item instanceof AppInfoExtended ? ((AppInfoExtended) item).packageName
                                : item instanceof AppInfoUi ? ((AppInfoUi) item).packageName : null;
                        // The package name is passed under "arg_package_name" for the destination
                        // to read; it may be null.
                        Bundle arguments = BundleKt.bundleOf(new Pair<>("arg_package_name", packageName));
                        NavController controller = Navigation.findNavController(itemView);
                        // Navigate only when the action is reachable and its target is not already shown
                        NavDestination currentDestination = controller.getCurrentDestination();
                        NavAction action;
                        if (currentDestination == null
                                || (action = currentDestination.getAction(R.id.action_navigation_apps_to_bottomSheetFragment)) == null) {
                            // If the current destination does not define the action, the
                            // graph-level action with the same id is tried instead.
                            action = controller.getGraph().getAction(R.id.action_navigation_apps_to_bottomSheetFragment);
                        }
                        if (action != null) {
                            NavDestination destination = controller.getCurrentDestination();
                            // Skips navigation when the target is already the current destination,
                            // so a repeated tap does not open the sheet a second time.
                            if (destination == null || destination.getId() != action.getDestinationId()) {
                                controller.navigate(R.id.action_navigation_apps_to_bottomSheetFragment, arguments, null, null);
                            }
                        }
                    }
                };
            }
            RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.rvPackages);
            // setHasFixedSize allows item changes to skip a layout pass of the RecyclerView
            // itself.
            recyclerView.setHasFixedSize(true);
            // Vertical and not reversed; the divider below uses the same orientation.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(getAdapter());
            Context context = recyclerView.getContext();
            // The decoration goes onto the RecyclerView just inflated, so recreating the view does
            // not stack dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            ((SwipeRefreshLayout) findCachedView(ViewIds.swipeRefreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Pull to refresh forces a reload with the current filters.
                    ListPackagesFragment.this.applyFilters(true);
                }
            });
            ((MaterialButton) findCachedView(ViewIds.btnFilterReset)).setOnClickListener(new FilterButtonClickListener(0, this));
            ((AppCompatButton) findCachedView(ViewIds.btnFilterApply)).setOnClickListener(new FilterButtonClickListener(1, this));
            // The listener is attached only if the activity and its spinner exist; otherwise
            // spinner changes trigger nothing.
            Activity listenerActivity = getActivity();
            if (listenerActivity != null) {
                Spinner originSpinner = (AppCompatSpinner) listenerActivity.findViewById(ViewIds.spinnerOriginPackages);
                if (originSpinner != null) {
                    originSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                            Log.d(TAG, "onItemSelected");
                            ((MaterialButton) ListPackagesFragment.this.findCachedView(ViewIds.btnFilterReset)).performClick();
                            // The reset click (kind 0) has already cleared all chip groups and
                            // checked the name sort, so the reload uses only the new origin.
                            ListPackagesFragment.this.applyFilters(false);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                }
            }
        } else {
            // A null view throws through checkNotNullParameter before any wiring happens.
            Intrinsics.checkNotNullParameter(null, "view");
            throw null;
        }
    }

    @Override
    public boolean matches() {
        // An open pane is closed and false is returned. Only a closed pane yields true, so one
        // call either closes the pane or reports that nothing was open.
        SlidingPaneLayout slidingPane = (SlidingPaneLayout) findCachedView(ViewIds.slidingPanel);
        Intrinsics.checkNotNullExpressionValue(slidingPane, "slidingPanel");
        if (slidingPane.isOpen()) {
            ((SlidingPaneLayout) findCachedView(ViewIds.slidingPanel)).closePane();
            return false;
        }
        return true;
    }

    /**
     * Returns the cached view for the id, or finds it in the current view and caches it. Without a
     * view it returns null and caches nothing. A lookup that finds no view stores null, which
     * reads back as a miss, so the next call searches again.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Resolves the fragment's CoroutineViewModel through a ViewModelProvider built on this
     * fragment's ViewModelStore and default factory. It returns the instance already held in that
     * store, or creates and stores a new one.
     */
    private final class ViewModelInitializer extends Lambda<CoroutineViewModel> implements Function0<CoroutineViewModel> {

        ViewModelInitializer() {
            super(0);
        }

        @Override
        public CoroutineViewModel invoke() {
            Fragment fragment = ListPackagesFragment.this;
            return new ViewModelProvider(fragment.getViewModelStore(), fragment.getDefaultViewModelProviderFactory())
                    .get(CoroutineViewModel.class);
        }
    }
}
