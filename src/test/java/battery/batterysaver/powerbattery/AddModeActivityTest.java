/*
 * Drives the add-mode screen as a user reaches it from MainActivity: each test fills the form,
 * presses Save or Cancel, then checks the stored mode, the list, the system brightness or the
 * warning dialog.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddModeActivityTest extends AppTestBase {

    /**
     * Peeks rather than takes the started intent, so returnResult can still take it from the queue
     * and hand the result back.
     */
    private AddModeActivity openAdd(MainActivity main) {
        main.findViewById(R.id.addmode).performClick();
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddModeActivity.class, intent).setup().get();
    }

    /**
     * Schedule spinner position 1 selects scheduling by time; the start is always on the hour and
     * the end at half past, so 8 and 17 give 8:00 to 17:30.
     */
    private void fill(Activity add, String name, int startHour, int endHour) {
        ((EditText) add.findViewById(R.id.tv_mode_name)).setText(name);
        ((Spinner) add.findViewById(R.id.scheduleby)).setSelection(1);
        TimePicker start = (TimePicker) add.findViewById(R.id.pk_start_time);
        start.setCurrentHour(startHour);
        start.setCurrentMinute(0);
        TimePicker end = (TimePicker) add.findViewById(R.id.pk_end_time);
        end.setCurrentHour(endHour);
        end.setCurrentMinute(30);
    }

    @Test
    public void savesATimeScheduledModeListedLastWhoseWeekReadsBack() {
        MainActivity main = startMain();
        AddModeActivity add = openAdd(main);
        fill(add, "Work", 8, 17);
        ((DiscreteSeekBar) add.findViewById(R.id.sb_brightness)).setProgress(70);
        ((Spinner) add.findViewById(R.id.sp_timeout)).setSelection(TIMEOUT.MINUTE_2.ordinal());
        // One click leaves wifi on, as the read-back expects; sound is not touched and must read
        // back off.
        add.findViewById(R.id.cb_wifi).performClick();
        ((Spinner) add.findViewById(R.id.sp_mode_time_outside)).setSelection(2);
        ((ToggleButton) add.findViewById(R.id.mon)).setChecked(true);
        ((ToggleButton) add.findViewById(R.id.wed)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Handing the result back makes the list reload, and the new mode must come last.
        returnResult(main, add);
        ListView list = modeList(main);
        Mode saved = (Mode) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Work", saved.getName());
        Mode stored = new DatabaseHelper(app).getModeById(saved.getId());
        assertEquals(70, stored.getBrightness());
        // TIMEOUT.MINUTE_2 is stored as 120000 ms, and outside-time spinner position 2 is stored
        // as mode 3.
        assertEquals(120000, stored.getTimeout());
        assertTrue(stored.isWifi());
        assertFalse(stored.isSound());
        assertEquals(1, stored.getSchedule());
        // Times are stored unpadded from the pickers, so 08:00 reads back as 8:0.
        assertEquals("8:0", stored.getScheduleStartTime());
        assertEquals("17:30", stored.getScheduleEndTime());
        assertEquals(3, stored.getScheduleModeOutsideTime());
        // The week string holds seven slots, Monday first, each the day's name when on and OFF
        // when off.
        assertEquals("mon#OFF#wed#OFF#OFF#OFF#OFF", stored.getScheduleWeek());

        // Clicking the row itself opens ViewModeActivity, whose day toggles must show Monday and
        // Wednesday only.
        ViewModeActivity view = open(main, saved.getId(), 0, ViewModeActivity.class);
        int[] days = {R.id.mon, R.id.tue, R.id.wed, R.id.thu, R.id.fri, R.id.sat, R.id.sun};
        for (int i = 0; i < days.length; i++) {
            assertEquals(i == 0 || i == 2, ((ToggleButton) view.findViewById(days[i])).isChecked());
        }
    }

    @Test
    public void warnsAndSavesNothingForABadTimeRangeOrATakenName() {
        MainActivity main = startMain();
        AddModeActivity add = openAdd(main);
        // 17:00 to 8:30 ends before it starts, so the time warning shows.
        fill(add, "Late", 17, 8);
        add.findViewById(R.id.btnSave).performClick();
        assertWarning(add, R.string.warning_time);

        // nIGHT matches the built-in Night mode ignoring case, so the name warning shows even with
        // a valid range.
        fill(add, "nIGHT", 8, 17);
        add.findViewById(R.id.btnSave).performClick();
        assertWarning(add, R.string.warning_exist_mode_name);
        assertEquals(4, new DatabaseHelper(app).getListMode().size());
    }

    /**
     * Checks that the latest dialog shows the given warning while the screen stays open, then
     * presses OK so the next attempt starts without it.
     */
    private void assertWarning(Activity add, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(add.getString(message), shadowOf(dialog).getMessage().toString());
        assertFalse(add.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    }

    @Test
    public void brightnessBarPreviewsLiveAndCancelRestoresIt() {
        // 102 of 255 is 40 %, the position the bar starts at.
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 102);
        MainActivity main = startMain();
        AddModeActivity add = openAdd(main);
        DiscreteSeekBar bar = (DiscreteSeekBar) add.findViewById(R.id.sb_brightness);
        assertEquals(40, bar.getProgress());
        bar.setProgress(60);
        // Moving the bar previews at once: 60 % of 255 is 153.
        assertEquals(153, system(Settings.System.SCREEN_BRIGHTNESS));
        add.findViewById(R.id.btnCancel).performClick();
        assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(add.isFinishing());
    }
}
