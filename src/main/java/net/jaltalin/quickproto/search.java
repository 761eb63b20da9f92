package net.jaltalin.quickproto;

import android.app.Activity;

/** The search screen: nothing in this app starts it yet; main names it among the app's activities. */
public class search extends Activity {
    public static search mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
