package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.taltator.flitrack.vts.extra.AppUtils;

/**
 * PortIconView
 * Image view sized to wrap its content, with a small right margin for use in a LinearLayout.
 */

public class PortIconView extends AppCompatImageView {

    /**
     * There is no (Context, AttributeSet) constructor, so this view cannot be inflated from XML.
     */
    public PortIconView(Context context) {
        super(context);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // The 3 dp right margin is converted to pixels for the screen density. These LinearLayout
        // params only apply inside a LinearLayout.
        lp.setMargins(0, 0, AppUtils.dpToPx(context, 3), 0);
        setLayoutParams(lp);
    }

}
