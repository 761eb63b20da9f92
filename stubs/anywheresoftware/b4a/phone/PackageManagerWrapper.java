// Stand-in for the B4A Phone library's PackageManagerWrapper: facts about installed packages.
package anywheresoftware.b4a.phone;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class PackageManagerWrapper {
    @SuppressWarnings("deprecation")
    public int GetVersionCode(String packageName) throws PackageManager.NameNotFoundException {
        return BA.applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    public String GetApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = BA.applicationContext.getPackageManager();
        return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
    }
}
