// Stand-in for the B4A runtime's Application keywords: the label and version name from the manifest.
package anywheresoftware.b4a.keywords;

import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class B4AApplication {
    public static String getLabelName() {
        PackageManager pm = BA.applicationContext.getPackageManager();
        return pm.getApplicationLabel(BA.applicationContext.getApplicationInfo()).toString();
    }

    public static String getVersionName() throws PackageManager.NameNotFoundException {
        return BA.applicationContext.getPackageManager().getPackageInfo(BA.packageName, 0).versionName;
    }
}
