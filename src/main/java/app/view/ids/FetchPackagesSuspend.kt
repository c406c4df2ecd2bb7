/*
 * Builds the package list for a set of filter bits. fetch posts a LOADING Resource, asks the view
 * model's repository to refresh, then fills the view model's shared items list from the
 * repository's packages and narrows it step by step for each set bit. The result is sorted, mapped
 * to AppInfoExtended or AppInfoUi depending on withIcons, and posted as SUCCESS. Each step after
 * the clear checks isActive, so a cancelled coroutine stops changing items and posts nothing more.
 * iconFor and SortComparator serve the mapping and sorting steps.
 */
package app.view.ids

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.appinfo.AppInfoExtended
import app.appinfo.AppInfoModel
import app.appinfo.AppInfoUi
import app.ui.transition.Resource
import app.utils.AppLabelUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.ConcurrentModificationException

/**
 * Filters the repository's packages by the given flags, sorts them and posts the result to the view model
 */
class FetchPackagesSuspend(
    private val viewModel: CoroutineViewModel?,
    private val refresh: Boolean,
    private val filterFlags: Int,
    private val withIcons: Boolean
) {
	/**
	 * Posts LOADING, builds the filtered list (with icons, and installer labels if requested) and posts SUCCESS
	 */
	suspend fun fetch(coroutineScope: CoroutineScope) = coroutineScope.run {

		withContext(Dispatchers.Main) {
			viewModel!!.results.postValue(Resource(Resource.Status.LOADING, null, null))
		}

		// Refresh the repository's package list
		if (isActive) {
    		viewModel!!.repository.refreshPackages(refresh)
		}

		// Clearing has no isActive check, so even a cancelled run empties the shared items list.
		viewModel!!.items.clear()

		// Enabled installed system packages
		if (isActive) {
			// Bits 2 and 1 append in that order, so flags 3 gives enabled installed system
			// packages followed by installed user packages.
			if (filterFlags and 2 != 0) {
				viewModel!!.items.addAll(viewModel!!.repository.packages
						.filter { it.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
						.filter { it.flags and ApplicationInfo.FLAG_INSTALLED != 0 }
						.filter { it.enabled }
				)
			}
		}

		// Installed user packages
		if (isActive) {
			if (filterFlags and 1 != 0) {
				viewModel!!.items.addAll(viewModel!!.repository.packages
						.filter { it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
						.filter { it.flags and ApplicationInfo.FLAG_INSTALLED != 0 }
				)
			}
		}

		// Installed disabled packages
		if (isActive) {
			if (filterFlags and 8 != 0) {
				// Unlike bits 1 and 2, this assigns a new list, so with bit 8 set only installed
				// disabled packages remain and whatever bits 1 and 2 added is dropped.
				viewModel!!.items = ArrayList(viewModel!!.repository.packages
						.filter { it.flags and ApplicationInfo.FLAG_INSTALLED != 0 }
						.filter { !it.enabled })
			}
		}

		// Packages not installed
		if (isActive) {
			if (filterFlags and 4 != 0) {
				// This also replaces the list, so with bit 4 set the result holds only packages
				// without FLAG_INSTALLED, whatever bits 1, 2 and 8 chose.
				viewModel!!.items = ArrayList(viewModel!!.repository.packages
						.filter { it.flags and ApplicationInfo.FLAG_INSTALLED == 0 })
			}
		}

		// Not movable / movable packages
		if (isActive) {
			// From here on each bit narrows the current items instead of reading the repository.
			// For example, flags 0x21 keeps installed user packages that are movable, and setting
			// both 0x10 and 0x20 leaves nothing.
			if (filterFlags and 0x10 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { !it.movable })
			}
		}
		if (isActive) {
			if (filterFlags and 0x20 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.movable })
			}
		}

		// Moved packages
		if (isActive) {
			if (filterFlags and 0x40 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.moved })
			}
		}

		// Google Play installed
		if (isActive) {
			// A package passes when its installer string contains com.android.vending anywhere.
			// Null installers are dropped first so that the !! in the next filter cannot throw.
			if (filterFlags and 0x80 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.installer != null }		// packages without installer cannot be from google play
						.filter { it.installer!!.contains("com.android.vending") })
			}
		}

		// Installed by other installers than Google Play
		if (isActive) {
			if (filterFlags and 0x100 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.installer != null }		// packages without installer cannot be from another
						.filter { !it.installer!!.contains("com.android.vending") })
			}
		}

		// No installer
		if (isActive) {
			if (filterFlags and 0x200 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.installer == null })
			}
		}

		// Filter by owner value
		if (isActive) {
			// Each owner bit keeps one exact owner value, so setting two of these bits, such as
			// 0x400 and 0x800, empties the list.
			if (filterFlags and 0x400 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.owner == 1024 })
			}
		}
		if (isActive) {
			if (filterFlags and 0x800 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.owner == 2048 })
			}
		}
		if (isActive) {
			if (filterFlags and 0x1000 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.owner == 4096 })
			}
		}
		if (isActive) {
			if (filterFlags and 0x2000 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.owner == 8192 })
			}
		}
		if (isActive) {
			if (filterFlags and 0x4000 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.owner == 16384 })
			}
		}

		// Battery optimization
		if (isActive) {
			if (filterFlags and 0x8000 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { !it.ignoringBatteryOpt })
			}
			if (filterFlags and 0x10000 != 0) {
				viewModel!!.items = ArrayList(viewModel!!.items
						.filter { it.ignoringBatteryOpt })
			}
		}

        // Sort by package name when flag 2 is set, otherwise by display name
        if (isActive) {
            try {
                // Lists of zero or one item are left as they are, and any exception while sorting
                // is printed and leaves the list in its current order.
                if (viewModel!!.items.size > 1) {
                    Collections.sort(
                        viewModel!!.items,
                        if (filterFlags and 2 != 0) {
                            // Mode 0 compares packageName and mode 1 compares displayName, with
                            // compareValues placing null before any string.
                            SortComparator<AppInfoModel>(0)
                        } else {
                            SortComparator<AppInfoModel>(1)
                        }
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

		// If items changes during mapping, packages becomes null and SUCCESS is still posted with
		// null data. A null packageName throws IllegalArgumentException, which is not caught here
		// and ends fetch.
		val packages = try {
		    if (withIcons) {
                viewModel!!.items.map {
                    // Both branches load an icon through iconFor; only this one adds the installer
                    // label and owner.
                    AppInfoExtended(
                        it.installed,
                        it.systemPackage,
                        it.packageName ?: throw IllegalArgumentException("packageName"),
                        it.displayName,
                        it.enabled,
                        it.movable,
                        it.moved,
                        it.ignoringBatteryOpt,
                        AppLabelUtil.getLabel(viewModel!!.getApplication<Application>(), it.installer),
                        it.owner,
                        iconFor(viewModel!!.getApplication<Application>(), it.packageName ?: throw IllegalArgumentException("packageName"))
                    )
                }
            } else {
                viewModel!!.items.map {
                    AppInfoUi(
                        it.installed,
                        it.systemPackage,
                        it.packageName ?: throw IllegalArgumentException("packageName"),
                        it.displayName,
                        it.enabled,
                        it.movable,
                        it.moved,
                        it.ignoringBatteryOpt,
                        iconFor(viewModel!!.getApplication<Application>(), it.packageName ?: throw IllegalArgumentException("packageName"))
                    )
                }
            }
        } catch (e: ConcurrentModificationException) {
		    null
		}

		// A run cancelled by this point posts nothing after LOADING, so results stays at LOADING
		// unless another fetch posts.
		if (isActive) {
			withContext(Dispatchers.Main) {
				viewModel!!.results.postValue(Resource(Resource.Status.SUCCESS, packages, null))
			}
		}
	}

	/**
	 * Returns null without an Application, and the platform's default app icon when the package
	 * manager does not know the name.
	 */
	private fun iconFor(app: Application?, packageName: String): Drawable? {
		if (app == null) return null
		return try {
			app.packageManager?.getApplicationIcon(packageName)
		} catch (_: PackageManager.NameNotFoundException) {
			ContextCompat.getDrawable(app, android.R.drawable.sym_def_app_icon)
		}
	}

    private class SortComparator<T>(
        private val mode: Int
    ) : Comparator<T> {
        override fun compare(o: T, o1: T): Int =
            when (mode) {
                0 -> {	// Sort by package name
                    compareValues((o as AppInfoModel).packageName, (o1 as AppInfoModel).packageName)
                }
                1 -> {	// Sort by display name
                    compareValues((o as AppInfoModel).displayName, (o1 as AppInfoModel).displayName)
                }
                else -> throw NullPointerException()
            }
    }
}
