package net.jaltalin.quickproto;

import android.app.Activity;

/** The reorder screen: nothing in this app starts it yet; main names it among the app's activities. */
public class reorder extends Activity {
    public static reorder mostCurrent;

    public static String _process_globals() throws Exception {
        return "";
    }
}
