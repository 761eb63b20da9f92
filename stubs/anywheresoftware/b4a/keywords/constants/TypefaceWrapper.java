// Stand-in for the B4A runtime's Typeface constants: the icon fonts come from the app's assets.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.BA;

public class TypefaceWrapper {
    public static final Typeface DEFAULT = Typeface.DEFAULT;

    public static Typeface getMATERIALICONS() {
        return Typeface.createFromAsset(BA.applicationContext.getAssets(), "materialicons.ttf");
    }

    public static Typeface getFONTAWESOME() {
        return Typeface.createFromAsset(BA.applicationContext.getAssets(), "fontawesome.ttf");
    }
}
