/*
 * Builds the same non-cancelable, transparent lay_progress dialog as LoadingDialog, but with a
 * public constructor, so code outside this package can create it.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.taltator.goyo.vts.R;

public class LoadingDialog2 extends androidx.appcompat.app.AppCompatDialog {

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
        View lay = LayoutInflater.from(context).inflate(R.layout.lay_progress, null);
        setContentView(lay);
        ButterKnife.bind(this, lay);
        setCancelable(false);
        // Replaces the window's default background so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
