// Stand-in for ActionBarHelper's PopupMenuWrapper: a PopupMenu on a view, raising eventName_itemclicked / _closed.
package de.amberhome.actionbarhelper;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.PopupMenu;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

/**
 * After Initialize, AddMenuItem appends items in call order; clicks and dismissal raise eventName
 * events with the PopupMenu as sender.
 */
public class PopupMenuWrapper extends AbsObjectWrapper<PopupMenu> {
    public void Initialize(final BA ba, final String eventName, View anchor) {
        final PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        if (Build.VERSION.SDK_INT >= 29) {
            menu.setForceShowIcon(true);
        }
        menu.setOnMenuItemClickListener(item -> {
            ba.raiseEvent(menu, eventName + "_itemclicked",
                    AbsObjectWrapper.ConvertToWrapper(new MenuItemWrapper(), item));
            return true;
        });
        menu.setOnDismissListener(m -> ba.raiseEvent(menu, eventName + "_closed"));
        setObject(menu);
    }

    public void AddMenuItem(int id, CharSequence title, Drawable icon) {
        getObject().getMenu().add(0, id, getObject().getMenu().size(), title).setIcon(icon);
    }

    public void Show() {
        getObject().show();
    }
}
