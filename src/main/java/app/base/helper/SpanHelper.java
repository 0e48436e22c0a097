package app.base.helper;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class SpanHelper {

    /**
     * Marks start to end of the text with the span; text added later at either edge stays out.
     */
    public static void setSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
