/*
 * Draws section headers over a RecyclerView. getItemOffsets leaves a gap of headerHeight above
 * each position the callback marks as a section start, and onDrawOver paints one shared header
 * view into those gaps, optionally pinned to the top. The header view is inflated and measured
 * once on the first draw and then reused, with its text reset for each visible child before it is
 * drawn.
 */
package com.taltator.flitrack.vts.widgets;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.goyo.vts.R;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight;
    private final boolean sticky;
    private final HeaderCallback callback;
    private int headerLayoutRes;
    private View headerView;
    private AppCompatTextView headerTextView;

    public HeaderItemDecoration(int headerHeight, boolean sticky, HeaderCallback callback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.callback = callback;
        headerLayoutRes = R.layout.lay_sticky_header_trip_detail;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Can be RecyclerView.NO_POSITION (-1) for a view being removed, so both callback methods
        // must accept -1.
        int pos = parent.getChildAdapterPosition(view);
        if (callback.isSectionHeader(pos))
            outRect.top = headerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            headerTextView = headerView.findViewById(R.id.list_item_section_text);

            measureHeader(headerView, parent);
        }

        // Holds the last title drawn in this pass, so consecutive rows of one section draw it only
        // once unless a row is itself a section start.
        CharSequence previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            final CharSequence title = callback.getHeaderText(position);
            // The single header view is retitled before every check, so drawHeader always paints
            // the text of the current child.
            headerTextView.setText(title);
            if (!previousHeader.equals(title) || callback.isSectionHeader(position)) {
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        c.save();
        // With sticky, a child at top 30 under a 48-pixel header gives max(0, -18) = 0, so the
        // header stays at the top edge; without sticky it is drawn at -18, partly off-screen.
        // Placement uses the measured header height, not headerHeight.
        c.translate(0, sticky ? Math.max(0, child.getTop() - headerView.getHeight())
                        : child.getTop() - headerView.getHeight());
        headerView.draw(c);
        c.restore();
    }

    private void measureHeader(View headerView, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), headerView.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), headerView.getLayoutParams().height);

        headerView.measure(childWidth, childHeight);
        headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
    }

    public interface HeaderCallback {

        boolean isSectionHeader(int position);

        CharSequence getHeaderText(int position);
    }
}
