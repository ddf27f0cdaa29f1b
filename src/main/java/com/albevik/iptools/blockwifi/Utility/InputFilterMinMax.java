package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class InputFilterMinMax implements InputFilter {

    Context context;
    private int min, max;
    String errorMsg;

    /**
     * context and errorMsg stay null with this constructor, so out-of-range input is dropped
     * without a message.
     */
    public InputFilterMinMax(int min, int max) {
        this.min = min;

        this.max = max;
    }


    public InputFilterMinMax(String min, String max, Context context, String errorMsg) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
        this.context = context;
        this.errorMsg = errorMsg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The field as it would read after this edit is parsed, so typing "1" then "5" checks
            // 15. Non-numeric input is dropped without a message.
            int input = Integer.parseInt(dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
            if (isInRange(min, max, input))
                return null;
            // A value under the range that more digits can still bring into it, such as 1 on the
            // way to 15 in 10 to 20, is kept too.
            for (long low = input * 10L, high = low + 9; input > 0 && low <= Math.max(min, max); low *= 10, high = high * 10 + 9)
                if (high >= Math.min(min, max))
                    return null;
            // The two-argument constructor gives no context, and so no message.
            if (context != null)
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            return "";
        } catch (NumberFormatException nfe) {
        }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // The bounds may come in either order, so (10, 1) accepts 1 through 10 inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
