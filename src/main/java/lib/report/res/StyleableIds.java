package lib.report.res;

/**
 * The generated styleable table (R.styleable) under the name BaseRecyclerView reads it by.
 */
public final class StyleableIds extends com.taltator.goyo.vts.R.styleable {
}
