// Stand-in for the B4A runtime's PanelWrapper: a view group whose children sit at absolute places.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

@SuppressWarnings("deprecation")
public class PanelWrapper extends ViewWrapper<ViewGroup> {
    @Override
    protected ViewGroup createView(Context context) {
        return new BALayout(context);
    }

    /** Also raises eventName_touch(action, x, y) for each touch, where that sub exists. */
    @Override
    public void innerInitialize(final BA ba, final String eventName) {
        super.innerInitialize(ba, eventName);
        if (ba.subExists(eventName + "_touch")) {
            getObject().setOnTouchListener((v, e) -> {
                ba.raiseEvent(v, eventName + "_touch", e.getActionMasked(), e.getX(), e.getY());
                return true;
            });
        }
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public ConcreteViewWrapper GetView(int index) {
        return AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), getObject().getChildAt(index));
    }

    public void RemoveAllViews() {
        getObject().removeAllViews();
    }
}
