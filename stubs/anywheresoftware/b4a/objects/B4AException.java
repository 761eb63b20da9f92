// Stand-in for the B4A runtime's B4AException: an exception handed to Application_Error.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4AException extends AbsObjectWrapper<Throwable> {
}
