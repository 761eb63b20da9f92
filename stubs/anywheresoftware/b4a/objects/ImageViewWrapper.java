// Stand-in for the B4A runtime's ImageViewWrapper: an ImageView whose gravity places its bitmap.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

public class ImageViewWrapper extends ViewWrapper<ImageView> {
    @Override
    protected ImageView createView(Context context) {
        return new ImageView(context);
    }

    public void setGravity(int gravity) {
        getObject().setScaleType(gravity == Gravity.FILL ? ImageView.ScaleType.FIT_XY
                : (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? ImageView.ScaleType.FIT_START
                : ImageView.ScaleType.FIT_CENTER);
    }
}
