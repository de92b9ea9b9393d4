package com.taltator.flitrack.vts.masterreport;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * The multi-choice filter lists of the master reports: row 0 is "All", the other rows stand for
 * the ids at the same positions.
 */
public final class FilterChecks {

    private FilterChecks() {
    }

    // Ticks the rows whose ids are in the comma-separated list, and "All" when every row is ticked.
    public static void checkIds(ListView list, ArrayList<String> ids, String selected) {
        ArrayList<String> chosen = new ArrayList<>();
        if (selected != null) {
            for (String id : selected.split(",")) {
                chosen.add(id.trim());
            }
        }
        for (int i = 1; i < ids.size(); i++) {
            list.setItemChecked(i, chosen.contains(ids.get(i)));
        }
        list.setItemChecked(0, areAllChecked(list, ids.size()));
    }

    private static boolean areAllChecked(ListView list, int count) {
        if (count < 2) {
            return false;
        }
        for (int i = 1; i < count; i++) {
            if (!list.isItemChecked(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "All" (row 0) ticks or clears every row; any other row clears "All", which is ticked again
     * when every row ends up ticked. Returns the ticked ids, or null when none is ticked.
     */
    public static String updateChecks(ListView list, ArrayList<String> ids, int position) {
        if (position == 0) {
            boolean all = list.isItemChecked(0);
            for (int i = 0; i < ids.size(); i++) {
                list.setItemChecked(i, all);
            }
        } else {
            list.setItemChecked(0, areAllChecked(list, ids.size()));
        }
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 1; i < ids.size(); i++) {
            if (list.isItemChecked(i)) {
                chosen.add(ids.get(i));
            }
        }
        return chosen.isEmpty() ? null : String.join(",", chosen);
    }
}
