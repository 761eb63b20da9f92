// Stand-in for the B4A runtime's ConcreteViewWrapper: any view, as events and GetView hand it on.
package anywheresoftware.b4a.objects;

import android.view.View;

public class ConcreteViewWrapper extends ViewWrapper<View> {
}
