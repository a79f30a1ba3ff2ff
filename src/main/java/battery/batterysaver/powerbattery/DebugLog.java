/*
 * Writes info-level log lines under one fixed tag, after formatting with String.format.
 */
package battery.batterysaver.powerbattery;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "BatterySaver";

    public static void i(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }
}
