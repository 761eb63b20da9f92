// Stand-in for the B4A runtime's CSBuilder: builds styled text; style calls open spans that PopAll closes.
package anywheresoftware.b4a.objects;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;

public class CSBuilder extends AbsObjectWrapper<SpannableStringBuilder> {
    /** Open spans with the text length where each starts. */
    private final ArrayList<Object> openSpans = new ArrayList<>();
    private final ArrayList<Integer> openStarts = new ArrayList<>();

    public void Initialize() {
        setObject(new SpannableStringBuilder());
        openSpans.clear();
        openStarts.clear();
    }

    private CSBuilder open(Object span) {
        openSpans.add(span);
        openStarts.add(getObject().length());
        return this;
    }

    public CSBuilder Typeface(final android.graphics.Typeface typeface) {
        return open(new MetricAffectingSpan() { // TypefaceSpan(Typeface) needs API 28
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        });
    }

    public CSBuilder RelativeSize(float proportion) {
        return open(new RelativeSizeSpan(proportion));
    }

    /** Moves the text down by shift pixels (up when negative). */
    public CSBuilder VerticalAlign(final int shift) {
        return open(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.baselineShift += shift;
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.baselineShift += shift;
            }
        });
    }

    public CSBuilder Append(CharSequence text) {
        getObject().append(text);
        return this;
    }

    /** Closes every open span over the text appended since it was opened. */
    public CSBuilder PopAll() {
        int end = getObject().length();
        for (int i = openSpans.size() - 1; i >= 0; i--) {
            if (openStarts.get(i) < end) {
                getObject().setSpan(openSpans.get(i), openStarts.get(i), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        openSpans.clear();
        openStarts.clear();
        return this;
    }
}
