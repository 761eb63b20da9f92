// Stand-in for the B4A runtime's Typeface constants: the icon fonts come from the app's assets.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.BA;

public class TypefaceWrapper {
    public static final Typeface DEFAULT = Typeface.DEFAULT;

    static Typeface materialIcons;
    static Typeface fontAwesome;

    /** Each icon font is read from the assets once, when it is first asked for. */
    public static Typeface getMATERIALICONS() {
        if (materialIcons == null) {
            materialIcons = Typeface.createFromAsset(BA.applicationContext.getAssets(), "materialicons.ttf");
        }
        return materialIcons;
    }

    public static Typeface getFONTAWESOME() {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(BA.applicationContext.getAssets(), "fontawesome.ttf");
        }
        return fontAwesome;
    }
}
