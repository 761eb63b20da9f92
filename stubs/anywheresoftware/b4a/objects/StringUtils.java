// Stand-in for the B4A runtime's StringUtils: the height of text wrapped to a text view's width.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
    /** Lays the text out with the view's paint and line spacing over its layout width minus padding. */
    @SuppressWarnings("deprecation")
    public int MeasureMultilineTextHeight(TextView view, CharSequence text) {
        int width = view.getLayoutParams().width - view.getPaddingLeft() - view.getPaddingRight();
        StaticLayout layout = new StaticLayout(text, view.getPaint(), Math.max(0, width), Layout.Alignment.ALIGN_NORMAL,
                view.getLineSpacingMultiplier(), view.getLineSpacingExtra(), view.getIncludeFontPadding());
        return layout.getHeight();
    }
}
