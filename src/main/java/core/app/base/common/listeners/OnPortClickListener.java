package core.app.base.common.listeners;

import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;

/**
 * Told which port of which summary row was tapped.
 */
public interface OnPortClickListener {

    /**
     * @param position the adapter position of the vehicle row
     * @param port     the tapped port of that vehicle
     */
    void onItemClick(int position, DigitalPortSummaryItem.Ports port);
}
