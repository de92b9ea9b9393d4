/*
 * A row view for one port in a digital port summary. The constructor inflates the item layout into
 * this LinearLayout and binds its child views. setTripData then fills the name, the open and close
 * counts with their durations, and an icon chosen by port number.
 */
package com.taltator.flitrack.vts.reports.digitalport;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.goyo.vts.R;

public class DigitalPortListView extends LinearLayout {
    @BindView(R.id.tv_port_name)
    AppCompatTextView tvPortName;
    @BindView(R.id.img_arrow)
    ImageView imgArrow;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_open_duration)
    TextView tvOpenDuration;
    @BindView(R.id.tv_close_duration)
    TextView tvCloseDuration;
    @BindView(R.id.iv_port)
    ImageView ivPort;
    private Context context;
    private DrawableHelper portIconHelper;


    /**
     * Inflating with this as root adds the layout's views as children. Binding must follow the
     * inflation, or the lookups fail.
     */
    public DigitalPortListView(Context context) {
        super(context);
        this.context = context;
        View view = inflate(context, R.layout.lay_digital_port_summry_item, this);
        portIconHelper = new DrawableHelper(this.context);
        ButterKnife.bind(this, view);
    }


    /**
     * Counts are appended in brackets to the localized label, so a close count of 3 gives the
     * close label followed by " (3)". imgArrow is left as the layout sets it.
     */
    public void setTripData(DigitalPortSummaryItem.Ports ports) {
        tvPortName.setText(ports.getPort());
        tvClose.setText(context.getString(R.string.close).concat(" (" + ports.getNoOfClose() + ")"));
        tvOpen.setText(context.getString(R.string.open).concat(" (" + ports.getNoOfOpen() + ")"));
        // DrawableHelper maps the port number to a drawable resource id.
        ivPort.setImageResource(portIconHelper.getPortIconForCode(ports.getPortNo()));
        tvCloseDuration.setText(ports.getCloseDuration());
        tvOpenDuration.setText(ports.getOpenDuration());
    }
}
