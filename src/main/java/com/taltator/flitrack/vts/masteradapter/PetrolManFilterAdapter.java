/*
 * Holds the view holder for the filter rows. Each holder binds its row's radio button through
 * ButterKnife when it is created, so the row's checked state can be read or set.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.goyo.vts.R;

/**
 * Patrol man filter options: each row holds one radio button.
 */
public class PetrolManFilterAdapter {

    public static class VHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rb_petrol_man_filter)
        RadioButton rb;

        public VHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
