// Stand-in for the AirView library: a stylus hovering over a view raises eventName_hoverstart(x, y).
package BarxDroid.AirView;

import android.view.MotionEvent;
import android.view.View;

import anywheresoftware.b4a.BA;

public class AirView {
    public void Initialize(final BA ba, View view, final String eventName) {
        view.setOnHoverListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                ba.raiseEvent(v, eventName + "_hoverstart", event.getX(), event.getY());
            }
            return false;
        });
    }
}
