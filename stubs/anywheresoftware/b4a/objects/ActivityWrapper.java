// Stand-in for the B4A runtime's ActivityWrapper: the activity's root layout. LoadLayout inflates
// res/layout/NAME.xml into it, binds each view named by its android:tag to the module's "_tag" field
// and its events, then runs designerscripts.LS_NAME: LS_general, then the variant for the orientation.
package anywheresoftware.b4a.objects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class ActivityWrapper extends ViewWrapper<BALayout> {
    public ActivityWrapper(BA ba, String eventName) {
        setObject(ba.vg);
    }

    public void reinitializeForShell(BA ba, String eventName) {
        setObject(ba.vg);
    }

    public void AddView(View view, int left, int top, int width, int height) {
        getObject().addView(view, new AbsoluteLayout.LayoutParams(width, height, left, top));
    }

    public void LoadLayout(String name, BA ba) throws Exception {
        // Reads the layout from Android resources, unlike B4A, which loads a .bal designer file
        // from the assets; an unknown name gives id 0, and inflating id 0 throws.
        int id = ba.context.getResources().getIdentifier(name, "layout", BA.packageName);
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, getObject(), false);
        HashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views = new HashMap<>();
        while (inflated.getChildCount() > 0) {
            View child = inflated.getChildAt(0);
            inflated.removeViewAt(0);
            getObject().addView(child);
            bind(ba, child, views);
        }
        String script = ba.activity.getClass().getPackage().getName() + ".designerscripts.LS_" + name;
        int width = getWidth();
        int height = getHeight();
        Object[] args = {ba, getObject(), Common.GetDeviceLayoutValues(ba), new HashMap<String, Object>(), views,
                width, height, Common.Density};
        Class<?> scripts = Class.forName(script);
        for (Method m : scripts.getMethods()) {
            if (m.getName().equals("LS_general")) {
                m.invoke(null, args);
            }
        }
        // Every variant method such as LS_320x480_1 (split into LS, 320, 480, 1) whose orientation
        // matches the layout's runs, so two portrait variants both run; B4A runs only the one
        // variant it picks for the device.
        for (Method m : scripts.getMethods()) {
            String[] size = m.getName().split("[_x]");
            if (size.length == 4 && Integer.parseInt(size[1]) < Integer.parseInt(size[2]) == width < height) {
                m.invoke(null, args);
            }
        }
    }

    private void bind(BA ba, View view, HashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views)
            throws Exception {
        if (view.getTag() != null) {
            String name = view.getTag().toString().toLowerCase(BA.cul);
            Field field = null;
            try {
                field = ba.activity.getClass().getField("_" + name);
            } catch (NoSuchFieldException e) {
                // a view that only the designer script uses
            }
            ViewWrapper<?> wrapper = field == null ? new ConcreteViewWrapper()
                    : (ViewWrapper<?>) field.getType().getDeclaredConstructor().newInstance();
            AbsObjectWrapper.ConvertToWrapper(wrapper, view);
            wrapper.innerInitialize(ba, name);
            if (field != null) {
                field.set(ba.activity, wrapper);
            }
            views.put(name, new LayoutBuilder.ViewWrapperAndAnchor(wrapper));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bind(ba, ((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
