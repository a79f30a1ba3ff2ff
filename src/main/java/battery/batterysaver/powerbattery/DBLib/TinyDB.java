package battery.batterysaver.powerbattery.DBLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A small store over the app's default SharedPreferences. A list of integers is kept as one
 * comma-separated string.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putListInt(String key, ArrayList<Integer> list) {
        preferences.edit().putString(key, TextUtils.join(",", list)).apply();
    }

    // An empty list when the key is absent
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String item : TextUtils.split(preferences.getString(key, ""), ",")) {
            list.add(Integer.parseInt(item));
        }
        return list;
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
