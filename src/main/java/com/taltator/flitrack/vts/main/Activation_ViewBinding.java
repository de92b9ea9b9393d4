/*
 * Binds three of Activation's @BindView fields to views in the given root by id, passing
 * Utils.findRequiredViewAsType a description of each field and its expected class. unbind clears
 * the target and those fields.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltator.goyo.vts.R;

public class Activation_ViewBinding implements Unbinder {
    private Activation target;

    public Activation_ViewBinding(Activation activation, View view) {
        this.target = activation;
        activation.panelServerName = Utils.findRequiredViewAsType(view, R.id.panel_server_name, "field 'panelServerName'", ViewGroup.class);
        activation.imgLogo = Utils.findRequiredViewAsType(view, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
        activation.rgStartUp = Utils.findRequiredViewAsType(view, R.id.rgStartUp, "field 'rgStartUp'", RadioGroup.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        Activation activation = this.target;
        if (activation == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind hit the guard above and throw
        // IllegalStateException.
        this.target = null;
        activation.panelServerName = null;
        activation.imgLogo = null;
        activation.rgStartUp = null;
    }
}
