/*
 * Turns patrol man report items into fixed-table rows and puts a playback action in column 17 only
 * when the row's item has both a start time and an end time. The row binder installed in the
 * constructor first resets that cell to a visible "--" with its icon hidden. If canShowPlayback
 * passes, it then shows the playback icon and wires a tap to the onItemClick callback with the row
 * position and item. The callback is fetched at tap time, and a null callback makes taps do
 * nothing.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.welratec.report.overview.cell.TableCell;
import com.taltator.flitrack.vts.models.PatrolManReportItem;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Master table adapter for Patrol Man report rows.
 */
public final class PatrolManReportAdapter extends BaseTableAdapter<PatrolManReportItem> {

    /**
     * Set through setOnItemClick and read on every tap rather than at bind time.
     */
    private Function2<? super Integer, ? super PatrolManReportItem, Unit> onItemClick;

    public PatrolManReportAdapter(FixTableLayout fixTableLayout,
                                  ArrayList<TableCell> titles,
                                  ArrayList<TableCell> bottomText,
                                  String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);

        // Binds the playback action of each row's cell 17
        final class RowBinder extends Lambda implements Function3 {
            RowBinder() {
                super(3);
            }

            /**
             * Needs at least 18 text views and 18 image views per row, since index 17 is read from
             * both lists.
             */
            public final void bindRow(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                PatrolManReportItem item = PatrolManReportAdapter.this.getItem(position);

                TextView rawTextView = textViews.get(17);
                TextView actionTextView = rawTextView;

                ImageView rawImageView = imageViews.get(17);
                ImageView actionImageView = rawImageView;

                // The cell is reset first so that it shows "--" whenever the item has no usable
                // times, even if these views held an icon from an earlier bind.
                actionTextView.setText("--");
                actionImageView.setVisibility(View.GONE);
                actionTextView.setVisibility(View.VISIBLE);
                if (canShowPlayback(item)) {
                    showCellIcon(R.drawable.ic_playback_black, actionImageView, actionTextView);
                    actionImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Function2<Integer, PatrolManReportItem, Unit> clickListener = PatrolManReportAdapter.this.getOnItemClick();
                            if (clickListener != null) {
                                clickListener.invoke(position, item);
                            }
                        }
                    });
                }
            }

            @Override
            public Object invoke(Object position, Object textViews, Object imageViews) {
                bindRow(((Number) position).intValue(), (ArrayList) textViews, (ArrayList) imageViews);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }

    /**
     * True only when both times are positive: a start of 1000 and an end of 5000 gives the icon,
     * while a start of 0 leaves "--".
     */
    private boolean canShowPlayback(PatrolManReportItem item) {
        return item.getStartTimeMillis() > 0 && item.getEndTimeMillis() > 0;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, PatrolManReportItem, Unit> getOnItemClick() {
        return (Function2<Integer, PatrolManReportItem, Unit>) onItemClick;
    }

    public final void setOnItemClick(Function2<? super Integer, ? super PatrolManReportItem, Unit> callback) {
        onItemClick = callback;
    }
}
