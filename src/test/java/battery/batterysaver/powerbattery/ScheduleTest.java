/*
 * Tests scheduled modes end to end: with the Schedule switch on, activating a mode scheduled by
 * time sets a weekly start alarm (command 1) and end alarm (command 2) on each chosen day, and
 * firing them switches between the mode and its outside-time mode. A scheduled mode missing its
 * times still becomes active but sets no alarms.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ScheduleTest extends AppTestBase {

    @Test
    public void scheduledModeSetsAlarmsOnItsDaysAndItsBroadcastsSwitchModes() throws Exception {
        // Office is stored with start 8:0, end 17:0, Monday and Wednesday, and mode 3 outside the
        // time.
        int id = addMode("Office", 30, true, 1, "mon#OFF#wed#OFF#OFF#OFF#OFF", 3);
        MainActivity main = startMain();
        main.findViewById(R.id.cb_schedule).performClick();
        row(main, id).findViewById(R.id.activemode).performClick();

        Set<String> seen = new HashSet<>();
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            int command = shadowOf(alarm.operation).getSavedIntent().getIntExtra("command", 0);
            // Each alarm is keyed as weekday@hour#command, so the set comparison ignores the order
            // the alarms are listed in.
            seen.add(at.get(Calendar.DAY_OF_WEEK) + "@" + at.get(Calendar.HOUR_OF_DAY) + "#" + command);
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
        }
        Set<String> expected = new HashSet<>();
        for (int day : new int[]{Calendar.MONDAY, Calendar.WEDNESDAY}) {
            expected.add(day + "@8#1");
            expected.add(day + "@17#2");
        }
        assertEquals(expected, seen);
        assertEquals(4, alarms().size());

        // The end-time alarm switches to the mode outside the time (3, Night: wifi off, 5 %).
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScheduledAlarm end = find(2, 0);
        alarmManager.fireAlarm(end);
        idle();
        assertFalse(wifi.isWifiEnabled());
        // 5 % of 255 is 12.75, dropped to 12.
        assertEquals(12, system(Settings.System.SCREEN_BRIGHTNESS));
        // The start-time alarm applies the active mode again.
        alarmManager.fireAlarm(find(1, 0));
        idle();
        assertTrue(wifi.isWifiEnabled());
        // Office's 30 % gives 76, and its wifi is on.
        assertEquals(76, system(Settings.System.SCREEN_BRIGHTNESS));
        // A week later the same end-time alarm fires again and still switches the mode.
        alarmManager.fireAlarm(find(2, end.getTriggerAtMs() + end.getIntervalMs()));
        idle();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(12, system(Settings.System.SCREEN_BRIGHTNESS));
        // Firing three times adds or loses no alarm.
        assertEquals(4, alarms().size());
    }

    @Test
    public void aScheduledModeWithDaysButNoTimesSetsNoAlarms() {
        Mode m = new Mode(0, "Untimed", 30, 60000, true, true, false, false, false, 1,
                null, null, "mon#OFF#OFF#OFF#OFF#OFF#OFF", 3, 0, 1);
        int id = (int) new DatabaseHelper(app).addMode(m);
        MainActivity main = startMain();
        main.findViewById(R.id.cb_schedule).performClick();
        row(main, id).findViewById(R.id.activemode).performClick();
        assertEquals(id, SettingHelper.getInstance(app).getActiveMode());
        assertEquals(0, alarms().size());
    }

    /** An alarm with the command, at the given time, or at any time for 0. */
    private ScheduledAlarm find(int command, long triggerAtMs) {
        // A triggerAtMs of 0 matches any time, so find(2, 0) gives whichever end alarm is listed
        // first.
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("command", 0) == command
                    && (triggerAtMs == 0 || alarm.getTriggerAtMs() == triggerAtMs)) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm with command " + command);
    }
}
