/*
 * Limits password input by chaining two filters: one removes a fixed set of characters from typed
 * or pasted text, and the other caps the length read from the MyEditText attribute.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.view.ids.core.Styleable;

public class PasswordEditText extends AppCompatEditText {

    InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // If any character in this list appears in the inserted text, the inserted text
            // without those characters is returned.
            char[] chars = {39, 34, 37, 38, '<', '>', 34, 92};
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                if (new String(chars).contains(String.valueOf(source.charAt(i)))) {
                    if (kept == null) {
                        // The first listed character found starts the copy with everything before
                        // it; for a, then a listed character, then b, the result is ab.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source.charAt(i));
                }
            }
            // Null tells the framework to accept the source unchanged, which happens when no
            // listed character appears.
            return kept;
        }
    };
    private int maxLength = 100;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, Styleable.MyEditText, 0, 0);

            try {

                // Index 0 of the MyEditText array; 50 when the attribute is missing, while 100
                // stays when attrs is null.
                maxLength = a.getInt(0, 50);

            } finally {
                a.recycle();
            }
        }
        setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(maxLength)});

    }

}
