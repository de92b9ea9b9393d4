package com.welratec.report.overview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welratec.report.overview.FixTableLayout;
import com.welratec.report.overview.cell.TableCell;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Rows of a FixTableLayout. A row shows, one per column, the values of the fields that its item's
 * class names in its public static String[] COLUMNS, in the order of its title cells (the order of
 * declared fields is not fixed: on Android it is by name). A row binder may then change a row's
 * cells, e.g. put an icon in place of a text. Rows can be sorted by a column, tapped, and filtered
 * by the texts of the item text providers.
 */
public class BaseTableAdapter<T> extends RecyclerView.Adapter<BaseTableAdapter.RowHolder>
        implements Filterable {

    /**
     * Gives the text of an item that the filter matches a query against.
     */
    public interface ItemTextProvider<T> {
        String apply(T item);
    }

    private final FixTableLayout tableLayout;
    private final ArrayList<T> items = new ArrayList<>();
    private final ArrayList<T> allItems = new ArrayList<>();
    private final ArrayList<ItemTextProvider<T>> itemTextProviders = new ArrayList<>();
    private Function3<? super Integer, ? super ArrayList<TextView>, ? super ArrayList<ImageView>, Unit> rowBinder;
    private Function3<? super Integer, ? super String, ? super View, Unit> onHeaderClickListener;
    private Function2<? super Integer, ? super T, Unit> onRowClickListener;
    private int sortedColumn = -1;
    private boolean sortedAscending = true;
    private Class<?> fieldsClass;
    private final ArrayList<Field> columnFields = new ArrayList<>();

    public BaseTableAdapter(FixTableLayout tableLayout, ArrayList<TableCell> titles, ArrayList<TableCell> bottomTexts, String cornerText) {
        this.tableLayout = tableLayout;
        tableLayout.setup(cornerText, titles, bottomTexts, (column, title, view) -> {
            if (onHeaderClickListener != null) {
                onHeaderClickListener.invoke(column, title, view);
            }
        }, this);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearData() {
        items.clear();
        allItems.clear();
        notifyDataSetChanged();
    }

    public void addData(List<? extends T> data) {
        items.addAll(data);
        allItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Sorts the rows with the comparator of the given column: ascending, or descending when the
     * same column is sorted again right after an ascending sort.
     */
    public void sortByColumn(int column, Comparator<? super T> comparator) {
        sortedAscending = column != sortedColumn || !sortedAscending;
        sortedColumn = column;
        Comparator<? super T> order = sortedAscending ? comparator : Collections.reverseOrder(comparator);
        Collections.sort(items, order);
        Collections.sort(allItems, order);
        notifyDataSetChanged();
    }

    public void setOnHeaderClickListener(Function3<? super Integer, ? super String, ? super View, Unit> listener) {
        onHeaderClickListener = listener;
    }

    public void setOnRowClickListener(Function2<? super Integer, ? super T, Unit> listener) {
        onRowClickListener = listener;
    }

    /**
     * Called with the position and the row's text and icon views (one of each per column) after
     * the row's texts are set.
     */
    public void setRowBinder(Function3<? super Integer, ? super ArrayList<TextView>, ? super ArrayList<ImageView>, Unit> binder) {
        rowBinder = binder;
    }

    @SafeVarargs
    public final void setItemTextProvider(ItemTextProvider<T>... providers) {
        itemTextProviders.clear();
        Collections.addAll(itemTextProviders, providers);
    }

    /**
     * Shows the icon in a cell in place of its text.
     */
    public void showCellIcon(int iconRes, ImageView imageView, TextView textView) {
        imageView.setImageResource(iconRes);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ArrayList<TextView> textViews = new ArrayList<>();
        ArrayList<ImageView> imageViews = new ArrayList<>();
        View row = tableLayout.createRow(textViews, imageViews);
        RowHolder holder = new RowHolder(row, textViews, imageViews);
        row.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && onRowClickListener != null) {
                onRowClickListener.invoke(position, items.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        T item = items.get(position);
        for (int column = 0; column < holder.textViews.size(); column++) {
            TextView textView = holder.textViews.get(column);
            textView.setText(getCellText(item, column));
            textView.setVisibility(View.VISIBLE);
            holder.imageViews.get(column).setVisibility(View.GONE);
        }
        if (rowBinder != null) {
            rowBinder.invoke(position, holder.textViews, holder.imageViews);
        }
    }

    // The value of the item's field of the given column as text; empty past the last field.
    private String getCellText(T item, int column) {
        if (item.getClass() != fieldsClass) {
            fieldsClass = item.getClass();
            columnFields.clear();
            try {
                for (String name : (String[]) fieldsClass.getField("COLUMNS").get(null)) {
                    Field field = fieldsClass.getDeclaredField(name);
                    field.setAccessible(true);
                    columnFields.add(field);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (column >= columnFields.size()) {
            return "";
        }
        try {
            Object value = columnFields.get(column).get(item);
            return value == null ? "" : String.valueOf(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the rows for which any item text provider's text contains the query, ignoring case;
     * a blank query shows every row again.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<T> source = new ArrayList<>(allItems);
                ArrayList<T> filtered = new ArrayList<>();
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ENGLISH);
                if (query.isEmpty()) {
                    filtered.addAll(source);
                } else {
                    for (T item : source) {
                        for (ItemTextProvider<T> provider : itemTextProviders) {
                            String text = provider.apply(item);
                            if (text != null && text.toLowerCase(Locale.ENGLISH).contains(query)) {
                                filtered.add(item);
                                break;
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items.clear();
                items.addAll((ArrayList<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final ArrayList<TextView> textViews;
        final ArrayList<ImageView> imageViews;

        RowHolder(View itemView, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
            super(itemView);
            this.textViews = textViews;
            this.imageViews = imageViews;
        }
    }
}
