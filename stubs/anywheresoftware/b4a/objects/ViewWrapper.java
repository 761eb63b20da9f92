// Stand-in for the B4A runtime's ViewWrapper: a view's place and size as its layout params hold them,
// and its click / long click events raised to the module's subs.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    /** Creates the view; the wrappers that B4A code can Initialize override it. */
    protected T createView(Context context) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is not created from code");
    }

    public void Initialize(BA ba, String eventName) {
        setObject(createView(ba.context));
        innerInitialize(ba, eventName.toLowerCase(BA.cul));
    }

    /** Raises eventName_click and eventName_longclick to the subs that exist. */
    public void innerInitialize(final BA ba, final String eventName) {
        final View view = getObject();
        view.setId(++lastId);
        if (ba.subExists(eventName + "_click")) {
            view.setOnClickListener(v -> ba.raiseEvent(v, eventName + "_click"));
        }
        if (ba.subExists(eventName + "_longclick")) {
            view.setOnLongClickListener(v -> {
                ba.raiseEvent(v, eventName + "_longclick");
                return true;
            });
        }
    }

    /** A view's width or height: its layout params' where they give one, else its laid out size. */
    public static int size(View view, boolean width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int fromParams = lp == null ? -1 : width ? lp.width : lp.height;
        return fromParams >= 0 ? fromParams : width ? view.getWidth() : view.getHeight();
    }

    public int getLeft() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) lp).x : getObject().getLeft();
    }

    public int getTop() {
        ViewGroup.LayoutParams lp = getObject().getLayoutParams();
        return lp instanceof AbsoluteLayout.LayoutParams ? ((AbsoluteLayout.LayoutParams) lp).y : getObject().getTop();
    }

    public int getWidth() {
        return size(getObject(), true);
    }

    public int getHeight() {
        return size(getObject(), false);
    }

    public void setLeft(int left) {
        ((AbsoluteLayout.LayoutParams) getObject().getLayoutParams()).x = left;
        getObject().requestLayout();
    }

    public void setTop(int top) {
        ((AbsoluteLayout.LayoutParams) getObject().getLayoutParams()).y = top;
        getObject().requestLayout();
    }

    public void setWidth(int width) {
        getObject().getLayoutParams().width = width;
        getObject().requestLayout();
    }

    public void setHeight(int height) {
        getObject().getLayoutParams().height = height;
        getObject().requestLayout();
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean getVisible() {
        return getObject().getVisibility() == View.VISIBLE;
    }

    /** Sets the background; the view's padding becomes the drawable's own, none when it has none. */
    public void setBackground(Drawable background) {
        getObject().setPadding(0, 0, 0, 0);
        getObject().setBackground(background);
    }

    public void setTag(Object tag) {
        getObject().setTag(tag);
    }

    public Object getTag() {
        return getObject().getTag();
    }

    public void RemoveView() {
        ViewGroup parent = (ViewGroup) getObject().getParent();
        if (parent != null) {
            parent.removeView(getObject());
        }
    }
}
