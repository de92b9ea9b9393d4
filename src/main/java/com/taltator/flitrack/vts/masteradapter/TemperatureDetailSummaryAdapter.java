/*
 * Turns temperature detail summary items into fixed-table rows and shows status icons in columns 2
 * and 3. The constructor builds a drawable helper from the table's context and then installs a row
 * binder. For each row, the binder passes a port name ("ac" or "ignition") and the item's matching
 * status to the helper, then shows the drawable it returns in that column.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.welratec.report.overview.cell.TableCell;
import com.taltator.flitrack.vts.extra.DrawableHelper;
import com.taltator.flitrack.vts.models.TemperatureDetailSummaryItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Master table adapter for Temperature Detail Summary list.
 */
public final class TemperatureDetailSummaryAdapter extends BaseTableAdapter<TemperatureDetailSummaryItem> {

    /**
     * Built once per adapter from the table layout's context and shared by every row bind.
     */
    private final DrawableHelper statusHelper;
    public TemperatureDetailSummaryAdapter(FixTableLayout fixTableLayout, ArrayList<TableCell> titles, ArrayList<TableCell> bottomText, String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);

        // Assigned before setRowBinder, so the helper already exists when any row is bound through
        // the binder.
        statusHelper = new DrawableHelper(fixTableLayout.getContext());

        // Binds the AC and ignition status icons of cells 2 and 3
        final class RowBinder extends Lambda implements Function3 {
            RowBinder() {
                super(3);
            }

            /**
             * Each row must supply at least four text views and four image views, since indices 2
             * and 3 are read from both lists.
             */
            public final void bindRow(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                TemperatureDetailSummaryItem item = TemperatureDetailSummaryAdapter.this.getItem(position);

                TextView rawTextView = textViews.get(2);
                TextView acTextView = rawTextView;

                TextView rawTextView2 = textViews.get(3);
                TextView ignitionTextView = rawTextView2;

                ImageView rawImageView = imageViews.get(2);
                ImageView acImageView = rawImageView;

                ImageView rawImageView2 = imageViews.get(3);
                ImageView ignitionImageView = rawImageView2;


                TemperatureDetailSummaryAdapter.this.showCellIcon(statusHelper.getPortIcon("ac", item.getAcStatus()), acImageView, acTextView);
                TemperatureDetailSummaryAdapter.this.showCellIcon(statusHelper.getPortIcon("ignition", item.getIgnitionStatus()), ignitionImageView, ignitionTextView);
            }

            @Override
            public Object invoke(Object position, Object textViews, Object imageViews) {
                bindRow(((Number) position).intValue(), (ArrayList) textViews, (ArrayList) imageViews);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }

}
