/*
 * Immutable holder for the on-screen part of an app's state: install and system flags, package and
 * display names, enabled, movable, moved and battery flags, and a Drawable icon. It has no
 * installer or owner. The constructor rejects a null packageName only. equals and hashCode use all
 * nine fields in the same order, and toString prints them under the constructor's parameter names.
 */
package app.appinfo;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoUi {

    public final boolean installed;
    public final boolean systemApp;
    public final String packageName;
    public final String displayName;
    public final boolean enabled;
    public final boolean movable;
    public final boolean moved;
    public final boolean ignoringBatteryOpt;
    public final Drawable icon;

    public AppInfoUi(boolean isInstalled, boolean systemPackage, String packageName, String displayName,
                     boolean enabled, boolean movable, boolean moved, boolean ignoringOptBat, Drawable icon) {
        // A null packageName throws a NullPointerException from Intrinsics.checkNotNullParameter
        // before any field is set; a null displayName or icon is stored as it is.
        if (packageName == null) {
            Intrinsics.checkNotNullParameter(null, "packageName");
            throw null;
        }
        this.installed = isInstalled;
        this.systemApp = systemPackage;
        this.packageName = packageName;
        this.displayName = displayName;
        this.enabled = enabled;
        this.movable = movable;
        this.moved = moved;
        this.ignoringBatteryOpt = ignoringOptBat;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true; null or a different type returns false.
        if (this != obj) {
            if (obj instanceof AppInfoUi) {
                AppInfoUi other = (AppInfoUi) obj;
                if (this.installed == other.installed
                        && this.systemApp == other.systemApp
                        && Intrinsics.areEqual(this.packageName, other.packageName)
                        && Intrinsics.areEqual(this.displayName, other.displayName)
                        && this.enabled == other.enabled
                        && this.movable == other.movable
                        && this.moved == other.moved
                        && this.ignoringBatteryOpt == other.ignoringBatteryOpt) {
                    // icon is compared last, with null-safe equality, once every other field
                    // already matches.
                    if (Intrinsics.areEqual(this.icon, other.icon)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 31, booleans as 1 or 0 and null references as
        // 0; installed true and every later field false or null except packageName "" gives 31^8.
        int result = this.installed ? 1 : 0;
        result = result * 31 + (this.systemApp ? 1 : 0);
        result = result * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = result * 31 + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = result * 31 + (this.enabled ? 1 : 0);
        result = result * 31 + (this.movable ? 1 : 0);
        result = result * 31 + (this.moved ? 1 : 0);
        result = result * 31 + (this.ignoringBatteryOpt ? 1 : 0);
        return result * 31 + (this.icon != null ? this.icon.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Label and keys such as isInstalled and ignoringOptBat differ from the class and field
        // names.
        sb.append("AppInfoUI(");
        sb.append("isInstalled=").append(this.installed).append(", ");
        sb.append("systemPackage=").append(this.systemApp).append(", ");
        sb.append("packageName=").append(this.packageName).append(", ");
        sb.append("displayName=").append(this.displayName).append(", ");
        sb.append("enabled=").append(this.enabled).append(", ");
        sb.append("movable=").append(this.movable).append(", ");
        sb.append("moved=").append(this.moved).append(", ");
        sb.append("ignoringOptBat=").append(this.ignoringBatteryOpt).append(", ");
        sb.append("icon=").append(this.icon).append(')');
        return sb.toString();
    }

}
