/*
 * Handles clicks for both filter-pane buttons, choosing its behaviour by kind. Kind 0 resets the
 * filters: it clears the status, installer, owner and battery chip groups and checks the
 * package-name sort chip. Kind 1 applies the filters: it closes the pane if it is slideable and
 * open, then reloads through applyFilters(false). Reset does not reload by itself; the origin
 * spinner's listener clicks reset and then calls applyFilters.
 */
package app.zalteria.appmanagerlite.ui.listpackages;

import android.view.View;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import app.view.ids.ViewIds;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import kotlin.jvm.internal.Intrinsics;

public final class FilterButtonClickListener implements View.OnClickListener {

    /**
     * Cast to ListPackagesFragment in both branches, so it must be one, or onClick throws
     * ClassCastException.
     */
    public final Object fragment;
    /**
     * Only 0 (reset) and 1 (apply) are handled; any other value reaches the default branch, whose
     * throw null raises a NullPointerException.
     */
    public final int kind;

    public FilterButtonClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((ChipGroup) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.cgPackagesStatus)).clearCheck();
                ((ChipGroup) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.cgPackagesInstaller)).clearCheck();
                ((ChipGroup) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.cgPackagesThoseOf)).clearCheck();
                ((ChipGroup) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.cgPackagesConsumptionBattery)).clearCheck();
                Chip chipSortPackageName = (Chip) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.chipSortPackageName);
                Intrinsics.checkNotNullExpressionValue(chipSortPackageName, "chipSortPackageName");
                chipSortPackageName.setChecked(true);
                return;
            case 1:
                SlidingPaneLayout slidingPanel = (SlidingPaneLayout) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.slidingPanel);
                Intrinsics.checkNotNullExpressionValue(slidingPanel, "slidingPanel");
                // A pane that is not slideable is shown beside the content, so there is nothing to
                // close and only the reload runs.
                if (slidingPanel.isSlideable()) {
                    SlidingPaneLayout slidingPanel2 = (SlidingPaneLayout) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.slidingPanel);
                    Intrinsics.checkNotNullExpressionValue(slidingPanel2, "slidingPanel");
                    if (slidingPanel2.isOpen()) {
                        ((SlidingPaneLayout) ((ListPackagesFragment) this.fragment).findCachedView(ViewIds.slidingPanel)).closePane();
                    }
                }
                ((ListPackagesFragment) this.fragment).applyFilters(false);
                return;
            default:
                throw null;
        }
    }
}
