/*
 * Shows one port as an icon with a localized label. The constructor inflates
 * lay_port_live_tracking into this layout and binds the two views, and setPortInfo translates a
 * port key to its string resource before setting both.
 */
package com.taltator.flitrack.vts.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.goyo.vts.R;

public class TooltipPortView extends RelativeLayout {

    private Context context;

    @BindView(R.id.img_port)
    ImageView imgPort;
    @BindView(R.id.tv_port_name)
    TextView tvPortName;

    public TooltipPortView(Context context) {
        super(context);
        // Kept for the string lookups in getPortName.
        this.context = context;
        View view = View.inflate(context, R.layout.lay_port_live_tracking, this);
        ButterKnife.bind(this, view);
    }

    private String getPortName(String name) {
        String portName = "";
        // Matching ignores case, so Door and DOOR both map to R.string.door; any key not listed
        // gives an empty label.
        switch (name.toLowerCase()) {
            case "door":
                portName = context.getString(R.string.door);
                break;
            case "ac":
                portName = context.getString(R.string.ac);
                break;
            case "ignition":
                portName = context.getString(R.string.ignition);
                break;
            case "gps":
                portName = context.getString(R.string.gps);
                break;
            case "power":
                portName = context.getString(R.string.power);
                break;
            case "fuel":
                portName = context.getString(R.string.fuel_port);
                break;
            case "seatbelt":
                portName = context.getString(R.string.seatbelt);
                break;
        }

        return portName;
    }

    public void setPortInfo(String portName, Drawable drawable) {

        try {
            // A null name throws inside getPortName; the catch prints it, and the icon is then not
            // set either because the label line comes first.
            tvPortName.setText(getPortName(portName));
            imgPort.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
