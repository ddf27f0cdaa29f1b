/*
 * TextView that applies the MyriadPro-Regular.otf asset font in every constructor, after super has
 * applied the XML attributes. Any typeface set in a layout is therefore replaced by this font.
 */
package com.albevik.iptools.blockwifi.Utility;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewFontStyle extends AppCompatTextView {
    public TextViewFontStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextViewFontStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewFontStyle(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The font is loaded from assets for each new view, and createFromAsset throws if the
        // asset file is missing.
        Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(), "MyriadPro-Regular.otf");
        setTypeface(myCustomFont);
    }
}
