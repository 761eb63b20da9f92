// Stand-in for the B4A runtime's LayoutBuilder as the designer scripts use it: scaling every view of a
// layout for a screen larger or smaller than the designer's 320 x 480 dip.
package anywheresoftware.b4a.keywords;

import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

import java.util.Map;

public class LayoutBuilder {
    static double scaleRate;

    /** A view of a loaded layout, as the designer scripts reach it by name. */
    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    /** Scales places, sizes and text by 1 + rate * (screen size / designer size - 1). */
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        LayoutValues lv = Common.GetDeviceLayoutValues(null);
        double scale = 1 + scaleRate * ((lv.Width + lv.Height) / (lv.Scale * (320 + 480.0)) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            ViewWrapper<?> vw = v.vw;
            vw.setLeft((int) (vw.getLeft() * scale));
            vw.setTop((int) (vw.getTop() * scale));
            vw.setWidth((int) (vw.getWidth() * scale));
            vw.setHeight((int) (vw.getHeight() * scale));
            if (vw.getObject() instanceof TextView) {
                TextView text = (TextView) vw.getObject();
                text.setTextSize(0, (float) (text.getTextSize() * scale));
            }
        }
    }
}
