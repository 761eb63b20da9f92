// Stand-in for the B4A runtime's CompoundButtonWrapper and its ToggleButtonWrapper.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.widget.ToggleButton;

public class CompoundButtonWrapper {
    public static class ToggleButtonWrapper extends TextViewWrapper<ToggleButton> {
        @Override
        protected ToggleButton createView(Context context) {
            return new ToggleButton(context);
        }

        public void setChecked(boolean checked) {
            getObject().setChecked(checked);
        }

        public void setTextOff(CharSequence text) {
            getObject().setTextOff(text);
            getObject().setChecked(getObject().isChecked()); // shows the new text
        }

        public void setTextOn(CharSequence text) {
            getObject().setTextOn(text);
            getObject().setChecked(getObject().isChecked());
        }

        public CharSequence getTextOff() {
            return getObject().getTextOff();
        }
    }
}
