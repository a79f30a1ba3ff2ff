/*
 * Robolectric tests for ViewModeActivity. Each test calls startMain first, then launches the
 * activity for a mode, either through open from MainActivity or through an Intent carrying a
 * "modeId" extra. The tests check the labels the activity shows, what Apply writes to system
 * settings and the active mode, and which schedule section is visible.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewModeActivityTest extends AppTestBase {

    /**
     * Casts the found view, so id must name a TextView.
     */
    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredModeAndApplyActivatesIt() {
        MainActivity main = startMain();
        ViewModeActivity view = open(main, 4, 0, ViewModeActivity.class);
        assertEquals("Mode: General", text(view, R.id.tv_mode_name));
        assertEquals(view.getString(R.string.brightness_auto), text(view, R.id.tv_brightness));
        // "1 minute" matches the 60000 ms SCREEN_OFF_TIMEOUT checked after Apply.
        assertEquals("1 minute", text(view, R.id.tv_timeout));
        assertEquals("ON", text(view, R.id.tv_wifi));
        assertEquals("OFF", text(view, R.id.tv_bluetooth));
        assertEquals("None", text(view, R.id.scheduleby));

        // Apply writes the mode's brightness mode, timeout and Wi-Fi state, records mode 4 as
        // active, then returns RESULT_OK and finishes.
        view.findViewById(R.id.btnSave).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertEquals(4, SettingHelper.getInstance(app).getActiveMode());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertTrue(view.isFinishing());
    }

    @Test
    public void showsOnlyTheSectionOfTheModesScheduleType() throws Exception {
        // The ids are listed in schedule-type order 0, 1, 2, so the loop index selects both the
        // mode and its option_schedule label. For example, type 1 expects only
        // layout_schedule_by_time to be visible.
        int[] ids = {addMode("None", 50, false, 0, "", 1), addMode("Timed", 50, false, 1, "", 3),
                addMode("Battery", 50, false, 2, "", 1)};
        startMain();
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(app, ViewModeActivity.class).putExtra("modeId", ids[type]);
            ViewModeActivity view = Robolectric.buildActivity(ViewModeActivity.class, intent).setup().get();
            assertEquals(type == 1 ? View.VISIBLE : View.GONE,
                    view.findViewById(R.id.layout_schedule_by_time).getVisibility());
            assertEquals(type == 2 ? View.VISIBLE : View.GONE,
                    view.findViewById(R.id.layout_schedule_by_battery).getVisibility());
            assertEquals(view.getResources().getStringArray(R.array.option_schedule)[type], text(view, R.id.scheduleby));
        }
    }

    @Test
    public void withNoModeOrOneNoLongerStoredTheScreenCloses() {
        startMain();
        // Covers a missing extra and id 99, which no stored mode uses.
        for (Intent intent : new Intent[]{new Intent(app, ViewModeActivity.class),
                new Intent(app, ViewModeActivity.class).putExtra("modeId", 99)}) {
            assertTrue(Robolectric.buildActivity(ViewModeActivity.class, intent).setup().get().isFinishing());
        }
    }
}
