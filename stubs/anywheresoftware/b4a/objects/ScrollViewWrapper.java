// Stand-in for the B4A runtime's ScrollViewWrapper: a ScrollView around one panel of the given height.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
    public void Initialize(BA ba, int height) {
        ScrollView scrollView = new ScrollView(ba.context);
        scrollView.addView(new BALayout(ba.context),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        setObject(scrollView);
    }

    public PanelWrapper getPanel() {
        return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), (ViewGroup) getObject().getChildAt(0));
    }
}
