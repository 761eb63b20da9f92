// Stand-in for ActionBarHelper's MenuItemWrapper: a clicked menu item, as the itemclicked event hands it on.
package de.amberhome.actionbarhelper;

import android.view.MenuItem;

import anywheresoftware.b4a.AbsObjectWrapper;

public class MenuItemWrapper extends AbsObjectWrapper<MenuItem> {
    public int getId() {
        return getObject().getItemId();
    }
}
