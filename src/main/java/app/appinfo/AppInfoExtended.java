/*
 * Immutable value holder for one app's state: install and system flags, package and display names,
 * four status flags, an installer string, an owner number and a Drawable icon. The constructor
 * rejects a null packageName, while displayName, installer and icon may be null. equals and
 * hashCode both use all eleven fields in the same order, so equal instances hash the same.
 * toString lists every field under keys taken from the constructor's parameter names.
 */
package app.appinfo;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoExtended {

    public final boolean installed;
    public final boolean systemApp;
    public final String packageName;
    public final String displayName;
    public final boolean enabled;
    public final boolean movable;
    public final boolean moved;
    public final boolean ignoringBatteryOpt;
    public final String installer;
    public final int owner;
    public final Drawable icon;

    public AppInfoExtended(
            boolean isInstalled, boolean systemPackage, String packageName, String displayName, boolean enabled,
            boolean movable, boolean moved, boolean ignoringOptBat, String installer, int owner, Drawable icon) {
        // A null packageName makes Intrinsics.checkNotNullParameter throw a NullPointerException
        // naming the parameter, so no field is ever assigned.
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
        this.installer = installer;
        this.owner = owner;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once; null or any other type fails the instanceof test
        // and returns false.
        if (this != obj) {
            if (obj instanceof AppInfoExtended) {
                AppInfoExtended other = (AppInfoExtended) obj;
                // Intrinsics.areEqual compares with equals but tolerates nulls, so two null
                // display names or installers count as equal.
                if (this.installed == other.installed
                        && this.systemApp == other.systemApp
                        && Intrinsics.areEqual(this.packageName, other.packageName)
                        && Intrinsics.areEqual(this.displayName, other.displayName)
                        && this.enabled == other.enabled
                        && this.movable == other.movable
                        && this.moved == other.moved
                        && this.ignoringBatteryOpt == other.ignoringBatteryOpt
                        && Intrinsics.areEqual(this.installer, other.installer)) {
                    if (this.owner == other.owner
                            && Intrinsics.areEqual(this.icon, other.icon)) {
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
        // Folds each field into the hash by multiplying by 31, in the same order equals compares
        // them; booleans add 1 or 0 and null references add 0. For example, installed and
        // systemApp both true give 1 * 31 + 1 = 32 before packageName is folded in.
        int result = this.installed ? 1 : 0;
        result = result * 31 + (this.systemApp ? 1 : 0);
        result = result * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = result * 31 + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = result * 31 + (this.enabled ? 1 : 0);
        result = result * 31 + (this.movable ? 1 : 0);
        result = result * 31 + (this.moved ? 1 : 0);
        result = result * 31 + (this.ignoringBatteryOpt ? 1 : 0);
        result = result * 31 + (this.installer != null ? this.installer.hashCode() : 0);
        // owner is added as it is, so a negative owner lowers the hash; int overflow wraps
        // silently.
        result = result * 31 + this.owner;
        return result * 31 + (this.icon != null ? this.icon.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label reads "AppInfoExtendedUI" and the keys isInstalled, systemPackage and
        // ignoringOptBat differ from the field names, so output cannot be matched to fields by
        // name.
        sb.append("AppInfoExtendedUI(");
            sb.append("isInstalled=").append(this.installed).append(", ");
            sb.append("systemPackage=").append(this.systemApp).append(", ");
            sb.append("packageName=").append(this.packageName).append(", ");
            sb.append("displayName=").append(this.displayName).append(", ");
            sb.append("enabled=").append(this.enabled).append(", ");
            sb.append("movable=").append(this.movable).append(", ");
            sb.append("moved=").append(this.moved).append(", ");
            sb.append("ignoringOptBat=").append(this.ignoringBatteryOpt).append(", ");
            sb.append("installer=").append(this.installer).append(", ");
            sb.append("owner=").append(this.owner).append(", ");
            sb.append("icon=").append(this.icon).append(')');
        return sb.toString();
    }

}
