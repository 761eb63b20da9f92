// Stand-in for the B4A runtime's IntentWrapper: an Intent with an action, data Uri and extras.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {
    public void Initialize(String action, String uri) {
        setObject(new Intent(action, uri.isEmpty() ? null : Uri.parse(uri)));
    }

    public void PutExtra(String name, Object value) {
        getObject().putExtra(name, String.valueOf(value));
    }

    public void WrapAsIntentChooser(String title) {
        setObject(Intent.createChooser(getObject(), title));
    }
}
