/*
 * Tests both mode editors opened from a row's edit button. A custom mode's editor can change any
 * setting; saving reapplies the mode when it is the active one, and otherwise puts back the
 * brightness found when the editor opened. The built-in mode editor keeps name, brightness and
 * timeout and changes the schedule, whose alarms are set again. An editor whose mode id is not
 * stored finishes at once.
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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;

public class EditModeTest extends AppTestBase {

    @Test
    public void editingTheActiveCustomModeStoresAndReappliesIt() throws Exception {
        int id = addMode("Reading", 30, false, 0, "", 1);
        MainActivity main = startMain();
        // Activating Reading first makes it the active mode; the later 204 is the brightness on
        // entry to the editor.
        row(main, id).findViewById(R.id.activemode).performClick();
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 204);

        EditCustomizeModeActivity edit = open(main, id, R.id.edit, EditCustomizeModeActivity.class);
        ((EditText) edit.findViewById(R.id.tv_mode_name)).setText("Study");
        // Reading was stored with wifi off, so one click turns it on.
        edit.findViewById(R.id.cb_wifi).performClick();
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        Mode stored = new DatabaseHelper(app).getModeById(id);
        assertEquals("Study", stored.getName());
        // Brightness was not touched in the editor and keeps its 30.
        assertEquals(30, stored.getBrightness());
        assertTrue(stored.isWifi());
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // The active mode ends at its own brightness, 30 %, not at the 204 found on entry.
        assertEquals(76, system(Settings.System.SCREEN_BRIGHTNESS));
        // Once the result reaches MainActivity the row shows the new name.
        returnResult(main, edit);
        assertEquals("Study", ((TextView) row(main, id).findViewById(R.id.mode_name)).getText().toString());
    }

    @Test
    public void savingAnEditOfAModeThatIsNotActiveRestoresTheEntryBrightness() throws Exception {
        int id = addMode("Reading", 30, false, 0, "", 1);
        MainActivity main = startMain();
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 204);

        EditCustomizeModeActivity edit = open(main, id, R.id.edit, EditCustomizeModeActivity.class);
        ((DiscreteSeekBar) edit.findViewById(R.id.sb_brightness)).setProgress(70);
        // The bar previews live: 70 % of 255 is 178.5, dropped to 178.
        assertEquals(178, system(Settings.System.SCREEN_BRIGHTNESS));
        edit.findViewById(R.id.btnSave).performClick();

        assertEquals(70, new DatabaseHelper(app).getModeById(id).getBrightness());
        // The mode is not active, so saving restores 204 instead of applying 70 %.
        assertEquals(204, system(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void editingABuiltInModeChangesOnlyItsScheduleAndReschedulesIt() {
        MainActivity main = startMain();
        // The schedule switch is turned on and Night (id 3) made active, so saving its schedule
        // sets alarms.
        main.findViewById(R.id.cb_schedule).performClick();
        row(main, 3).findViewById(R.id.activemode).performClick();

        EditHardModeActivity edit = open(main, 3, R.id.edit, EditHardModeActivity.class);
        ((Spinner) edit.findViewById(R.id.scheduleby)).setSelection(1);
        TimePicker start = (TimePicker) edit.findViewById(R.id.pk_start_time);
        start.setCurrentHour(8);
        start.setCurrentMinute(0);
        TimePicker end = (TimePicker) edit.findViewById(R.id.pk_end_time);
        end.setCurrentHour(17);
        end.setCurrentMinute(0);
        ((ToggleButton) edit.findViewById(R.id.mon)).setChecked(true);
        edit.findViewById(R.id.btnSave).performClick();

        Mode night = new DatabaseHelper(app).getModeById(3);
        assertEquals("Night", night.getName());
        // Night's own settings, 5 % and 30000 ms, stay as built in.
        assertEquals(5, night.getBrightness());
        assertEquals(30000, night.getTimeout());
        assertEquals(1, night.getSchedule());
        assertEquals("8:0", night.getScheduleStartTime());
        assertEquals("17:0", night.getScheduleEndTime());
        assertEquals("mon#OFF#OFF#OFF#OFF#OFF#OFF", night.getScheduleWeek());
        // One Monday gives two alarms, one at the start time and one at the end.
        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        }
    }

    @Test
    public void editorsOfAModeNoLongerStoredClose() {
        startMain();
        for (Class<? extends Activity> editor : Arrays.asList(EditCustomizeModeActivity.class, EditHardModeActivity.class)) {
            // Mode 99 is never stored, so each editor finishes during setup.
            Intent intent = new Intent(app, editor).putExtra("modeId", 99);
            assertTrue(Robolectric.buildActivity(editor, intent).setup().get().isFinishing());
        }
    }
}
