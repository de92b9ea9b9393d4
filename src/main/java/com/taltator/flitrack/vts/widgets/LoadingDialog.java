/*
 * Provides a non-cancelable loading dialog showing lay_progress on a transparent window; its
 * constructor is package-private, so BaseFragment in this package creates it.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.taltator.goyo.vts.R;

public class LoadingDialog extends androidx.appcompat.app.AppCompatDialog {

    LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View lay = LayoutInflater.from(context).inflate(R.layout.lay_progress, null);
        setContentView(lay);
        ButterKnife.bind(this, lay);
        // Back presses and outside touches cannot close it; it goes away only through dismiss, as
        // in BaseFragment.setProgressVisible.
        setCancelable(false);
        Window window = this.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
