/*
 * Mutable holder for one app's state, with the same flags and names as the UI holders plus
 * sourceDir and an int flags value, but no icon. The 13-argument constructor treats its last int
 * as a bitmask that swaps chosen arguments for defaults, and the no-argument constructor sets
 * every bit so that each field takes its default. equals and hashCode cover all twelve fields, and
 * because the fields are public and writable, an instance's hash changes whenever a field is
 * changed.
 */
package app.appinfo;

import kotlin.jvm.internal.Intrinsics;

public final class AppInfoModel {

    /**
     * Fields can be reassigned freely; changing one after the object is put into a hash-based
     * collection leaves it filed under its old hash.
     */
    public boolean installed;
    public boolean systemPackage;
    public String packageName;
    public String displayName;
    public String sourceDir;

    public boolean enabled;
    public boolean movable;
    public boolean moved;
    public boolean ignoringBatteryOpt;

    public int flags;
    public String installer;
    public int owner;


    public AppInfoModel() {
        // 4095 is 1 + 2 + 4 + ... + 2048, all twelve bits, so every null passed here is replaced:
        // booleans become false, the three strings become "", flags 0, installer null and owner
        // -1.
        this(false, false, null, null, null, false,
                false, false, false, 0, null, 0, 4095);
    }

    /**
     * Each set bit in i replaces one argument with its default: 1 installed, 2 systemPackage, 4, 8
     * and 16 the three strings, 32 to 256 the four later booleans, 512 flags, 1024 installer and
     * 2048 owner. For example, mask 2047 keeps the passed owner.
     */
    public AppInfoModel(
            boolean installed, boolean systemPackage, String packageName, String displayName, String sourceDir,
            boolean enabled, boolean movable, boolean moved, boolean ignoringBatteryOpt,
            int flags, String installer, int owner, int i) {
        // Defaults are resolved before the null checks, so a null string whose bit is set becomes
        // "" and passes; for example, mask 4 with a null packageName gives "".
        String resolvedPackageName = (i & 4) != 0 ? "" : packageName;
        String resolvedDisplayName = (i & 8) != 0 ? "" : displayName;
        String resolvedSourceDir = (i & 16) != 0 ? "" : sourceDir;
        // A null string whose bit is clear throws before any field is assigned.
        if (resolvedPackageName == null) {
            Intrinsics.checkNotNullParameter(null, "packageName");
            throw null;
        }
        if (resolvedDisplayName == null) {
            Intrinsics.checkNotNullParameter(null, "displayName");
            throw null;
        }
        if (resolvedSourceDir == null) {
            Intrinsics.checkNotNullParameter(null, "sourceDir");
            throw null;
        }
        this.installed = (i & 1) != 0 ? false : installed;
        this.systemPackage = (i & 2) != 0 ? false : systemPackage;
        this.packageName = resolvedPackageName;
        this.displayName = resolvedDisplayName;
        this.sourceDir = resolvedSourceDir;
        this.enabled = (i & 32) != 0 ? false : enabled;
        this.movable = (i & 64) != 0 ? false : movable;
        this.moved = (i & 128) != 0 ? false : moved;
        this.ignoringBatteryOpt = (i & 256) != 0 ? false : ignoringBatteryOpt;
        this.flags = (i & 512) != 0 ? 0 : flags;
        // installer is the only string that defaults to null and is not null-checked, so a null
        // installer is always accepted.
        this.installer = (i & 1024) != 0 ? null : installer;
        // owner defaults to -1, unlike flags, which defaults to 0.
        this.owner = (i & 2048) != 0 ? -1 : owner;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // Any type other than AppInfoModel, or null, fails instanceof and returns false.
            if (obj instanceof AppInfoModel) {
                AppInfoModel other = (AppInfoModel) obj;
                // sourceDir and flags take part in equality here, and owner is compared last.
                if (this.installed == other.installed
                        && this.systemPackage == other.systemPackage
                        && Intrinsics.areEqual(this.packageName, other.packageName)
                        && Intrinsics.areEqual(this.displayName, other.displayName)
                        && Intrinsics.areEqual(this.sourceDir, other.sourceDir)
                        && this.enabled == other.enabled
                        && this.movable == other.movable
                        && this.moved == other.moved
                        && this.ignoringBatteryOpt == other.ignoringBatteryOpt
                        && this.flags == other.flags
                        && Intrinsics.areEqual(this.installer, other.installer)) {
                    if (this.owner == other.owner) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Same 31-multiplier fold as equals' field order; flags and owner are added as raw ints. A
     * default instance hashes to -1: every earlier term is 0, since "".hashCode() is 0, and the
     * final step is 0 * 31 + (-1).
     */
    public int hashCode() {
        int result = this.installed ? 1 : 0;
        result = result * 31 + (this.systemPackage ? 1 : 0);
        result = result * 31 + (this.packageName != null ? this.packageName.hashCode() : 0);
        result = result * 31 + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = result * 31 + (this.sourceDir != null ? this.sourceDir.hashCode() : 0);
        result = result * 31 + (this.enabled ? 1 : 0);
        result = result * 31 + (this.movable ? 1 : 0);
        result = result * 31 + (this.moved ? 1 : 0);
        result = result * 31 + (this.ignoringBatteryOpt ? 1 : 0);
        result = result * 31 + this.flags;
        result = result * 31 + (this.installer != null ? this.installer.hashCode() : 0);
        return result * 31 + this.owner;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Keys isInstalled and ignoringOptBat do not match the field names installed and
        // ignoringBatteryOpt.
        sb.append("AppInfoModel(");
            sb.append("isInstalled=").append(this.installed).append(", ");
            sb.append("systemPackage=").append(this.systemPackage).append(", ");
            sb.append("packageName=").append(this.packageName).append(", ");
            sb.append("displayName=").append(this.displayName).append(", ");
            sb.append("sourceDir=").append(this.sourceDir).append(", ");
            sb.append("enabled=").append(this.enabled).append(", ");
            sb.append("movable=").append(this.movable).append(", ");
            sb.append("moved=").append(this.moved).append(", ");
            sb.append("ignoringOptBat=").append(this.ignoringBatteryOpt).append(", ");
            sb.append("flags=").append(this.flags).append(", ");
            sb.append("installer=").append(this.installer).append(", ");
            sb.append("owner=").append(this.owner).append(')');
        return sb.toString();
    }
}
