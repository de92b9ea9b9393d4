/*
 * Turns a list of geofence trip summary models into rows of a fixed table and adds a playback
 * action to each row. The constructor installs a row binder that is called with a row position and
 * that row's text and image views. The binder puts a playback icon in column 14 and attaches a
 * click listener to it. A tap forwards the row position and its model to the onItemClick callback,
 * which is looked up at tap time, so it can be set after rows are bound.
 */
package com.taltator.flitrack.vts.masteradapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.adapter.BaseTableAdapter;
import com.welratec.report.overview.cell.TableCell;
import com.taltator.flitrack.vts.models.GeofenceTripSummaryModel;
import com.taltator.goyo.vts.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/**
 * Master table adapter for Geofence Trip Summaries.
 */
public final class GeofenceTripSummaryAdapter
        extends BaseTableAdapter<GeofenceTripSummaryModel> {

    /**
     * Null until setOnItemClick is called; while it is null, taps on the playback icon do nothing.
     */
    private Function2<? super Integer, ? super GeofenceTripSummaryModel, Unit> onItemClick;

    public GeofenceTripSummaryAdapter(FixTableLayout fixTableLayout,
                               ArrayList<TableCell> titles,
                               ArrayList<TableCell> bottomText,
                               String cornerText) {
        super(fixTableLayout, titles, bottomText, cornerText);

        // Binds the playback icon of each row's cell 14
        final class RowBinder extends Lambda implements Function3 {
            RowBinder() {
                super(3);
            }

            /**
             * Reads index 14 of both lists, so each row must supply at least 15 text views and 15
             * image views, or get throws IndexOutOfBoundsException.
             */
            public final void bindRow(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
                GeofenceTripSummaryModel item = GeofenceTripSummaryAdapter.this.getItem(position);

                TextView rawTextView = textViews.get(14);
                TextView playbackTextView = rawTextView;

                ImageView rawImageView = imageViews.get(14);
                ImageView playbackImageView = rawImageView;

                GeofenceTripSummaryAdapter.this.showCellIcon(R.drawable.ic_playback_black, playbackImageView, playbackTextView);
                // The listener captures this row's position and item, so a tap reports the values
                // from the most recent bind of that icon.
                playbackImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Function2<Integer, GeofenceTripSummaryModel, Unit> clickListener = GeofenceTripSummaryAdapter.this.getOnItemClick();
                        if (clickListener != null) {
                            clickListener.invoke(position, item);
                        }
                    }
                });
            }

            @Override
            public Object invoke(Object position, Object textViews, Object imageViews) {
                // Unpacks the untyped arguments, accepting any Number as the position, and returns
                // Unit.
                bindRow(((Number) position).intValue(), (ArrayList) textViews, (ArrayList) imageViews);
                return Unit.INSTANCE;
            }
        }
        setRowBinder(new RowBinder());
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, GeofenceTripSummaryModel, Unit> getOnItemClick() {
        // The unchecked cast only drops the wildcards; because generics are erased, nothing is
        // checked at runtime.
        return (Function2<Integer, GeofenceTripSummaryModel, Unit>) onItemClick;
    }

    public final void setOnItemClick(Function2<? super Integer, ? super GeofenceTripSummaryModel, Unit> callback) {
        onItemClick = callback;
    }
}
