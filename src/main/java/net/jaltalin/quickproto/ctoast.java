/*
 * Shows a text label over the activity as a home-made toast and removes it after a delay or on
 * request. _initialize must run first, because it stores the BA, the activity and the width and
 * height that placement uses. _showtoast drops any label already shown, builds a new one, adds it
 * at a position given in percent and posts _hider on BA.handler. _hide runs from that timer or
 * from _hidetoast; it cancels the pending post and removes the label. At most one label is held at
 * a time.
 */
package net.jaltalin.quickproto;

import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;

/**
 * A toast of its own: a label shown over the activity at a place given in percent of its height and
 * width, in the given colours, gone after its time in seconds or when hidden.
 */
public class ctoast {
    private BA _ba;
    private ActivityWrapper _activity;
    private int _height;
    private int _width;
    private LabelWrapper _label;
    /**
     * One shared Runnable is needed because removeCallbacks matches by identity; a new lambda
     * would not cancel a hide that is already posted.
     */
    private final Runnable _hider = () -> _hide();

    public String _initialize(BA ba, ActivityWrapper activity, Object module, int height, int width) throws Exception {
        _ba = ba;
        _activity = activity;
        _height = height;
        _width = width;
        return "";
    }

    public String _showtoast(String text, int seconds, int topPercent, int leftPercent, String icon, int textColor,
            int backColor, int textSize, boolean rounded, int paddingDip) throws Exception {
        // Clearing first means a second call replaces the label instead of stacking a new one, and
        // the old timer cannot remove the new label early.
        _hidetoast();
        _label = new LabelWrapper();
        _label.Initialize(_ba, "");
        _label.setText(BA.ObjectToCharSequence(icon.equals("") ? text : icon + " " + text));
        _label.setTextColor(textColor);
        _label.setTextSize(textSize);
        int padding = Common.DipToCurrent(paddingDip);
        _label.getObject().setPadding(padding, padding, padding, padding);
        ColorDrawable background = new ColorDrawable();
        // The padding, already converted to pixels, doubles as the corner radius, so rounded
        // corners grow with the padding.
        background.Initialize(backColor, rounded ? padding : 0);
        _label.setBackground(background.getObject());
        // Percent becomes pixels by integer division: a width of 720 and leftPercent 10 give
        // 720*10/100 = 72.
        _activity.AddView(_label.getObject(), _width * leftPercent / 100, _height * topPercent / 100,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The long literal keeps the multiplication in long, so a large seconds value cannot
        // overflow int; 2 seconds posts at 2000 ms.
        BA.handler.postDelayed(_hider, seconds * 1000L);
        return "";
    }

    public String _hidetoast() throws Exception {
        _hide();
        return "";
    }

    private void _hide() {
        // Harmless when nothing is shown: removing an unposted runnable does nothing, and the null
        // check skips view removal.
        BA.handler.removeCallbacks(_hider);
        if (_label != null) {
            _label.RemoveView();
            _label = null;
        }
    }
}
