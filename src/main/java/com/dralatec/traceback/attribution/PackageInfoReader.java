/*
 * Wraps PackageManager lookups made with flags 0. One private query turns a NameNotFoundException
 * into null, and the public checks build on it, so an unknown package reads as not installed or as
 * install time 0. findInstalledPackages filters a list through the same check before handing the
 * result on.
 */
package com.dralatec.traceback.attribution;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads which packages are installed on the device, and when they were installed.
 */
public final class PackageInfoReader {

    private final Context context;

    PackageInfoReader(Context context) {
        // The application context is kept so that a passed Activity is not held.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns true when the package is installed.
     */
    public final boolean isPackageInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * Returns the first install time of the package, or 0 when the package is unknown.
     */
    public final long getFirstInstallTime(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        return info != null ? info.firstInstallTime : 0;
    }

    /**
     * Hands the installed packages of the list to the callback.
     */
    public final void findInstalledPackages(List<String> packageNames, PackageNameCallback callback) {
        List<String> installed = new ArrayList<>();
        // The result keeps the input order, duplicates included. An empty input still calls back
        // with an empty list.
        for (String packageName : packageNames) {
            if (isPackageInstalled(packageName)) {
                installed.add(packageName);
            }
        }
        try {
            callback.onPackagesFound(installed);
        } catch (UnsupportedEncodingException ex) {
            // The callback's checked exception is rethrown unchecked, so callers of this method
            // need not declare it.
            throw new RuntimeException(ex);
        }
    }

    private PackageInfo getPackageInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    public interface PackageNameCallback {
        void onPackagesFound(List<String> packageNames) throws UnsupportedEncodingException;
    }
}
