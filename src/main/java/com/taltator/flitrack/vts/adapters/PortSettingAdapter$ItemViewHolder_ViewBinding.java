/*
 * Binds the four views of a port setting row to the ItemViewHolder fields and clears them again.
 * Each lookup by id fails with an exception naming the field if the view is missing or of another
 * type. unbind nulls the fields and throws if it runs a second time.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class PortSettingAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private PortSettingAdapter.ItemViewHolder target;

    public PortSettingAdapter$ItemViewHolder_ViewBinding(PortSettingAdapter.ItemViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_port_name, "field 'tvName'", TextView.class);
        target.handleView = Utils.findRequiredViewAsType(source, R.id.handleView, "field 'handleView'", ImageView.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
        target.imgPort = Utils.findRequiredViewAsType(source, R.id.imgPort, "field 'imgPort'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read and cleared first, so a repeated unbind reaches the throw instead of
        // nulling the fields twice.
        PortSettingAdapter.ItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.handleView = null;
        target.checkbox = null;
        target.imgPort = null;
    }
}
