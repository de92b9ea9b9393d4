/*
 * Binds the temperature and port text views of a temperature row to the ViewHolder fields and
 * clears them again. A missing or wrongly typed view throws with the field name, and a second
 * unbind throws because target is already null.
 */
package com.taltator.flitrack.vts.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class TemperatureAdapter$ViewHolder_ViewBinding implements Unbinder {
    private TemperatureAdapter.ViewHolder target;

    public TemperatureAdapter$ViewHolder_ViewBinding(TemperatureAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
        target.tvTempPort = Utils.findRequiredViewAsType(source, R.id.tv_temp_port, "field 'tvTempPort'", TextView.class);
    }

    @Override
    public void unbind() {
        TemperatureAdapter.ViewHolder target =
                this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Nulled first, so a repeated call fails the check above.
        this.target = null;

        target.tvTemp = null;
        target.tvTempPort = null;
    }
}
