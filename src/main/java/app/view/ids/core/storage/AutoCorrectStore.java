package app.view.ids.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taltator.flitrack.vts.models.AutoCorrectItem;

import java.util.ArrayList;

/**
 * The accounts the login screen remembers, offered as suggestions for the user name. They are
 * kept as one JSON list in their own preferences file, so signing out does not forget them.
 */
public class AutoCorrectStore {

    private static final String FILE_NAME = "autoCorrectStore";
    private static final String ITEMS_KEY = "items";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public AutoCorrectStore(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public ArrayList<AutoCorrectItem> getItems() {
        String json = preferences.getString(ITEMS_KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        ArrayList<AutoCorrectItem> items = gson.fromJson(json, new TypeToken<ArrayList<AutoCorrectItem>>() {
        }.getType());
        return items != null ? items : new ArrayList<>();
    }

    /**
     * A user name already remembered keeps one entry, with the newer password.
     */
    public void addItem(String user, String password) {
        ArrayList<AutoCorrectItem> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserName().equals(user)) {
                items.remove(i);
                break;
            }
        }
        items.add(new AutoCorrectItem(user, password));
        preferences.edit().putString(ITEMS_KEY, gson.toJson(items)).apply();
    }
}
