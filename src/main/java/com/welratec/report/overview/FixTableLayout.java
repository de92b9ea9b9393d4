/*
 * Lays out three stacked parts in code: a header row, a RecyclerView body that takes the remaining
 * height, and a bottom row. Every row is a LinearLayout whose child 0 is the fixed first cell and
 * whose child 1 is a strip holding the other columns. One shared offset, offsetX, is applied to
 * every strip with scrollTo. Horizontal drags and flings are caught in the touch methods, clamped
 * by getMaxOffset and pushed to all rows, and rows the body attaches later pick the offset up on
 * attach. createRow builds cells from the columnCount that setup last set, so body rows match the
 * header only after setup.
 */
package com.welratec.report.overview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.goyo.vts.R;
import com.welratec.report.overview.cell.TableCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Report table: a header row of column titles, a scrolling body of rows and an optional bottom
 * row. Column 0 stays fixed at the left, under the corner text; the other columns scroll sideways
 * together in the header, the body and the bottom row. The rows come from a BaseTableAdapter.
 */
public class FixTableLayout extends LinearLayout {

    /**
     * Called when a column title (or the corner, column 0) is tapped.
     */
    public interface HeaderClickListener {
        /**
         * column is 0 for the corner cell; view is the tapped cell, not its text.
         */
        void onHeaderClick(int column, String title, View view);
    }

    /**
     * These widths are in dp and are converted with dp(); getMaxOffset counts on every non-fixed
     * column being exactly COLUMN_WIDTH_DP wide.
     */
    private static final int FIRST_COLUMN_WIDTH_DP = 110;
    private static final int COLUMN_WIDTH_DP = 100;
    private static final int ROW_MIN_HEIGHT_DP = 40;

    private final LinearLayout headerRow;
    private final RecyclerView rowList;
    private final LinearLayout bottomRow;
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Set by setup from the title count and never below 1; fillRow reads it to decide how many
     * cells a row gets.
     */
    private int columnCount = 1;
    /**
     * Current sideways scroll in pixels, kept between 0 and getMaxOffset by setOffset.
     */
    private int offsetX = 0;
    private boolean dragging = false;
    /**
     * Position of the down event, used to measure how far a gesture has moved against the touch
     * slop.
     */
    private float downX;
    private float downY;
    /**
     * X of the previous handled move, so each move scrolls by its own step and not by the whole
     * distance.
     */
    private float lastX;
    /**
     * Obtained lazily on the first tracked event and recycled at the end of each gesture.
     */
    private VelocityTracker velocityTracker;

    public FixTableLayout(Context context) {
        this(context, null);
    }

    public FixTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        headerRow = newRowLayout();
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rowList = new RecyclerView(context);
        rowList.setLayoutManager(new LinearLayoutManager(context));
        rowList.setOverScrollMode(OVER_SCROLL_NEVER);
        // Scrolling only updates the rows attached at that moment, so a row that is created or
        // recycled into view takes the current offset here; otherwise it would show its columns at
        // a stale position.
        rowList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                applyOffset(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        // Height 0 with weight 1 gives the body all the height that the header and bottom rows
        // leave over.
        addView(rowList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        bottomRow = newRowLayout();
        bottomRow.setVisibility(GONE);
        addView(bottomRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the header from the corner text and the column titles (title 0 is the corner's
     * column), the bottom row from its texts (hidden when there are none), and shows the
     * adapter's rows.
     */
    public void setup(String cornerText, List<TableCell> titles, List<TableCell> bottomTexts,
                      HeaderClickListener headerClickListener, RecyclerView.Adapter<?> adapter) {
        // An empty title list still gives the single fixed column.
        columnCount = Math.max(1, titles.size());
        // A new table starts scrolled fully to the left.
        offsetX = 0;

        ArrayList<TextView> headerTexts = new ArrayList<>();
        // fillRow adds texts in column order, so index column in headerTexts is that column's
        // cell.
        fillRow(headerRow, headerTexts, new ArrayList<>(), R.drawable.bg_fix_table_header,
                ContextCompat.getColor(getContext(), R.color.fix_table_header_text));
        for (int column = 0; column < columnCount; column++) {
            // Title 0 is never read; the corner text takes its place.
            String title = column == 0 ? cornerText : titles.get(column).getText();
            TextView titleView = headerTexts.get(column);
            titleView.setText(title);
            // The click goes on the cell, which is the text's FrameLayout parent, so the whole
            // cell area can be tapped.
            View cell = (View) titleView.getParent();
            // A copy of the loop variable, which the lambda cannot capture because it changes.
            final int clickedColumn = column;
            cell.setOnClickListener(v -> {
                if (headerClickListener != null) {
                    headerClickListener.onHeaderClick(clickedColumn, title, v);
                }
            });
        }

        if (bottomTexts != null && !bottomTexts.isEmpty()) {
            ArrayList<TextView> texts = new ArrayList<>();
            fillRow(bottomRow, texts, new ArrayList<>(), R.drawable.bg_fix_table_bottom,
                    ContextCompat.getColor(getContext(), R.color.fix_table_text));
            // Bottom texts beyond the column count are ignored, and columns without a text keep an
            // empty cell.
            for (int column = 0; column < columnCount && column < bottomTexts.size(); column++) {
                texts.get(column).setText(bottomTexts.get(column).getText());
            }
            bottomRow.setVisibility(VISIBLE);
        } else {
            // Emptying the row also makes applyOffset skip it, since it then has no strip.
            bottomRow.removeAllViews();
            bottomRow.setVisibility(GONE);
        }

        rowList.setAdapter(adapter);
        // Applies offset 0 to the rebuilt header and bottom strips; body rows get it when they
        // attach.
        applyOffset(headerRow);
        applyOffset(bottomRow);
    }

    /**
     * Makes the view of one body row: one text and one (hidden) icon per column, added to the
     * given lists in column order.
     */
    public View createRow(ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
        LinearLayout row = newRowLayout();
        // RecyclerView layout params, since the row becomes a child of the body list.
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        row.setMinimumHeight(dp(ROW_MIN_HEIGHT_DP));
        fillRow(row, textViews, imageViews, R.drawable.bg_fix_table_cell,
                ContextCompat.getColor(getContext(), R.color.fix_table_text));
        return row;
    }

    public RecyclerView getRecyclerView() {
        return rowList;
    }

    private LinearLayout newRowLayout() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    // A row holds the fixed cell of column 0 and a strip with the other columns, which is shifted
    // by the sideways scroll offset.
    private void fillRow(LinearLayout row, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews,
                         int cellBackground, int textColor) {
        // Rebuilding starts from an empty row, so a second call to setup does not stack cells.
        row.removeAllViews();
        row.addView(newCell(textViews, imageViews, cellBackground, textColor, dp(FIRST_COLUMN_WIDTH_DP)),
                new LayoutParams(dp(FIRST_COLUMN_WIDTH_DP), LayoutParams.MATCH_PARENT));
        // Through its weight the strip gets the width left after column 0; its cells keep their
        // fixed widths, and those past its right edge come into view as it is scrolled.
        LinearLayout strip = newRowLayout();
        for (int column = 1; column < columnCount; column++) {
            strip.addView(newCell(textViews, imageViews, cellBackground, textColor, dp(COLUMN_WIDTH_DP)),
                    new LayoutParams(dp(COLUMN_WIDTH_DP), LayoutParams.MATCH_PARENT));
        }
        row.addView(strip, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private View newCell(ArrayList<TextView> textViews, ArrayList<ImageView> imageViews,
                         int cellBackground, int textColor, int width) {
        // The text and the icon overlap in the centre of the same FrameLayout, so showing one and
        // hiding the other switches what the cell displays.
        FrameLayout cell = new FrameLayout(getContext());
        cell.setBackgroundResource(cellBackground);
        cell.setMinimumWidth(width);

        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(textColor);
        text.setMaxLines(3);
        int padding = dp(4);
        text.setPadding(padding, padding, padding, padding);
        cell.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        ImageView icon = new ImageView(getContext());
        icon.setVisibility(GONE);
        int iconSize = dp(24);
        cell.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        // Exactly one text and one icon are added per cell, which keeps both lists the same length
        // and indexed by column.
        textViews.add(text);
        imageViews.add(icon);
        return cell;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.625, 110 dp gives 288.75, so 289 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private int getMaxOffset() {
        // Example at density 2 with 6 columns and an 800 px width: the content is 5 × 200 = 1000
        // and the visible part is 800 − 220 = 580, so the offset can reach 420. When all columns
        // fit, the result is 0 and nothing scrolls.
        int contentWidth = (columnCount - 1) * dp(COLUMN_WIDTH_DP);
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight() - dp(FIRST_COLUMN_WIDTH_DP);
        return Math.max(0, contentWidth - visibleWidth);
    }

    private void setOffset(int offset) {
        int clamped = Math.max(0, Math.min(offset, getMaxOffset()));
        // Skips the row updates when the clamped value is unchanged, e.g. when dragging further
        // right at offset 0.
        if (clamped == offsetX) {
            return;
        }
        offsetX = clamped;
        applyOffset(headerRow);
        applyOffset(bottomRow);
        for (int i = 0; i < rowList.getChildCount(); i++) {
            applyOffset(rowList.getChildAt(i));
        }
    }

    private void applyOffset(View row) {
        // Rows without a strip, such as the emptied bottom row, are left alone.
        if (row instanceof LinearLayout && ((LinearLayout) row).getChildCount() > 1) {
            ((LinearLayout) row).getChildAt(1).scrollTo(offsetX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture stops any running fling and starts from this point.
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                trackVelocity(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Only a move that passes the slop and is more sideways than vertical becomes a
                // drag, so vertical moves still reach the body list.
                if (!dragging && dx > touchSlop && dx > dy) {
                    dragging = true;
                    lastX = event.getX();
                    if (getParent() != null) {
                        // Keeps ancestors, such as a vertical scroll container, from taking over
                        // the gesture once it is a sideways drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                break;
        }
        // Returning true takes the rest of the gesture from the rows and sends it to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                // Claims the gesture when no child consumed the down, so the following moves
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance is checked here.
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = event.getX();
                }
                if (dragging) {
                    // Moving the finger left scrolls the content forward: from x 300 to x 260 the
                    // offset grows by 40.
                    setOffset(offsetX + Math.round(lastX - event.getX()));
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    // Velocity in pixels per second, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getXVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because a leftward swipe has negative velocity but must raise
                        // the offset; the fling stays within 0 and getMaxOffset.
                        scroller.fling(offsetX, 0, -velocity, 0, 0, getMaxOffset(), 0, 0);
                        // Schedules the frames on which computeScroll steps the fling.
                        postInvalidateOnAnimation();
                    }
                }
                dragging = false;
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                recycleVelocityTracker();
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame applies the fling's position through setOffset, which clamps it and
            // updates all rows.
            setOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Setting offsetX to -1 gets past setOffset's unchanged check, so the old offset is
        // clamped to the new width and applied to every row again.
        int offset = offsetX;
        offsetX = -1;
        setOffset(offset);
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
