package net.jaltalin.quickproto;

import android.app.Activity;

import anywheresoftware.b4a.BA;

/** The editor screen. */
public class prototype extends Activity {
    public static prototype mostCurrent;
    public static BA processBA;

    public static Class<?> getObject() {
        return prototype.class;
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
