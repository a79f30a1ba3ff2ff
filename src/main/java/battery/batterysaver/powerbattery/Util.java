package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Small helpers shared by the mode screens and DatabaseHelper.
 */
public class Util {

    // On/off columns are stored as 1 and 0
    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * True when the end time is after the start time. The screens build both times unpadded from
     * the pickers, for example "7:5" for 07:05, which the "HH:mm" pattern still parses.
     */
    public static boolean validateTimeRange(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            return sdf.parse(endTime).after(sdf.parse(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showWarningDialog(Activity activity, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("Warning");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The resource entry name of the view's id, so the day toggles give "mon", "tue", ... "sun",
     * the slots that the week string holds.
     */
    public static String getStringFromId(View view) {
        return view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * The first key whose value equals the given one, or null when none does.
     */
    public static Object getKeyFromValue(Map map, Object value) {
        for (Object key : map.keySet()) {
            if (map.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
