/*
 * Builds a list of AppInfoModel entries, one for each application the package manager reports, and
 * caches it in packages. refreshPackages reads each ApplicationInfo and derives install, system,
 * storage, battery and owner fields from it. It replaces the cached list only after the whole scan
 * finishes. Later calls reuse the cache unless forced is true.
 */
package app.repository

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import app.appinfo.AppInfoModel
import app.utils.AppLabelUtil

class PackagesRepository(val context: Context) {


    /**
     * Cached result of the last scan. It is empty until refreshPackages has run once, and each
     * scan replaces it with a new list rather than editing it in place.
     */
    var packages: MutableList<AppInfoModel> = mutableListOf()

    suspend fun refreshPackages(forced: Boolean) {

        // Scans only when asked to or when nothing is cached yet. An unforced call on a filled
        // cache returns without touching the package manager.
        if (forced || packages.isEmpty()) {

            val pm = context.packageManager
            // GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their
            // data, which is why FLAG_INSTALLED is checked below.
            val list = pm.getInstalledApplications(
                    PackageManager.GET_META_DATA or
                            PackageManager.GET_UNINSTALLED_PACKAGES
            )

            val result: MutableList<AppInfoModel> = ArrayList(list.size)
            for (info in list) {
                val mAppInfo = AppInfoModel()

                // A null entry still adds a default AppInfoModel, so result keeps one element per
                // entry of list.
                if (info != null) {
                    var systemPackage = false
                    var installed = false
                    var moved = false
                    var movable = false
                    var ignoringBatteryOpt = false
                    // Application is already installed?
                    installed = (info.flags and ApplicationInfo.FLAG_INSTALLED) != 0
                    // Is application a system package?
                    systemPackage = (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0

                    mAppInfo.installed = installed
                    mAppInfo.systemPackage = systemPackage

                    mAppInfo.packageName = info.packageName
                    mAppInfo.displayName = AppLabelUtil.getLabel(context, info.packageName)
                    mAppInfo.sourceDir = info.sourceDir
                    mAppInfo.enabled = info.enabled


                    // movable
                    try {
                        // Package info is only looked up for installed packages
                        if ((info.flags and ApplicationInfo.FLAG_INSTALLED) != 0) {
                            val packageInfo = context.packageManager.getPackageInfo(info.packageName, 0)
                            // Only apps whose manifest asks for the auto or prefer-external
                            // install location count as movable. Internal-only or unspecified
                            // locations give false.
                            movable = (packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
                                    || packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
                        } else {
                            movable = false
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // A package that vanished between the two lookups leaves movable false.
                        e.printStackTrace()
                    }

                    mAppInfo.movable = movable

                    // moved
                    moved = (info.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0

                    mAppInfo.moved = moved

                    // isIgnoringBatteryOptimizations exists from API 23. On older versions
                    // powerManager is null and the Elvis below reports true, treating the app as
                    // exempt.
                    val powerManager = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                    }else null
                    ignoringBatteryOpt = powerManager?.isIgnoringBatteryOptimizations(info.packageName)
                            ?: true

                    mAppInfo.ignoringBatteryOpt = ignoringBatteryOpt



                    mAppInfo.flags = info.flags;

                    mAppInfo.installer = context.packageManager?.getInstallerPackageName(info.packageName)

                    // Owner groups: 1024 Android/AOSP, 2048 Google, 4096 Facebook, 8192 Microsoft, 16384 other
                    when {
                        // Order matters: the Google branch comes before the com.android prefix, so
                        // com.android.vending gets 2048 rather than 1024, while
                        // com.android.settings falls through to 1024.
                        info.packageName.startsWith("android") -> mAppInfo.owner = 1024
                        info.packageName.startsWith("com.google")
                                || info.packageName == "com.android.chrome"
                                || info.packageName == "com.android.vending" -> mAppInfo.owner = 2048
                        info.packageName.startsWith("com.android") -> mAppInfo.owner = 1024
                        info.packageName.startsWith("com.facebook")
                                || info.packageName == "com.whatsapp"
                                || info.packageName.startsWith("com.instagram") -> mAppInfo.owner = 4096
                        info.packageName.startsWith("com.microsoft") -> mAppInfo.owner = 8192
                        else -> mAppInfo.owner = 16384
                    }
                    // Only system packages keep the other group. A user app such as
                    // com.example.notes ends at 0, while Google, Facebook or Microsoft user apps
                    // keep their group.
                    if ((ApplicationInfo.FLAG_SYSTEM and info.flags) == 0 && mAppInfo.owner == 16384) {
                        mAppInfo.owner = 0
                    }
                }

                result.add(mAppInfo)
            }
            // Assigned once at the end, so readers of packages never see a partly built list.
            packages = result
        }
    }

}
