// Stand-in for the B4A runtime's IME: hides the soft keyboard of the activity.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.BA;

public class IME {
    public void Initialize(String eventName) {
    }

    public void HideKeyboard(BA ba) {
        Activity activity = ba.findActivity();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
