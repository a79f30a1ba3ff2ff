/*
 * Tests the launcher screen as it starts: the built-in mode list, the banner that depends on the
 * network, the Optimize button, copying the device's present settings into mode 1, and the
 * Schedule switch that sets or cancels the active mode's alarms.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    @Test
    public void showsTheBuiltInModesWithTheActiveOneChecked() {
        MainActivity main = startMain();
        ListView list = modeList(main);
        assertEquals(4, list.getAdapter().getCount());
        // Modes 1 to 4 carry these descriptions in order; built-in rows hide delete, and mode 1 is
        // active on a first start.
        String[] descriptions = {main.getString(R.string.current_mode), main.getString(R.string.long_mode),
                main.getString(R.string.night_mode), main.getString(R.string.general_mode)};
        for (int id = 1; id <= 4; id++) {
            View row = row(main, id);
            assertEquals(descriptions[id - 1], ((TextView) row.findViewById(R.id.des_mode)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());
            assertEquals(id == 1, ((RadioButton) row.findViewById(R.id.activemode)).isChecked());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOptimize).getVisibility());
        assertFalse(((CheckBox) main.findViewById(R.id.cb_schedule)).isChecked());
    }

    @Test
    public void showsTheBannerOnlyWhileOnline() {
        assertEquals(View.VISIBLE, startMain().findViewById(R.id.adView).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline, so a fresh start hides the banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, startMain().findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void optimizeTurnsRadiosOffAndCleans() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = startMain();
        main.findViewById(R.id.btnOptimize).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Optimize sets a 30 s timeout and 40 % brightness, 102 of 255.
        assertEquals(30000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(102, system(Settings.System.SCREEN_BRIGHTNESS));
        // The cache is cleaned in the background; its toast comes back on the main thread.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Polls up to 100 times at 50 ms, five seconds in all, running the main looper each
            // time so the posted toast can show.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Either the kill message or a text with a size in MB is accepted.
        assertTrue(toast, toast.equals(main.getString(R.string.lbl_kill)) || toast.contains("MB"));
    }

    @Test
    public void savesTheCurrentSettingsIntoModeOne() {
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 204);
        putSystem(Settings.System.SCREEN_OFF_TIMEOUT, 120000);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        startMain();
        Mode current = new DatabaseHelper(app).getModeById(1);
        // 204 of 255 is stored as 80 %.
        assertEquals(80, current.getBrightness());
        assertEquals(120000, current.getTimeout());
        // Vibrate is no ringtone: the mode must not turn the ringer to normal.
        assertFalse(current.isSound());
    }

    @Test
    public void scheduleSwitchSetsAndCancelsTheActiveModesAlarms() throws Exception {
        int id = addMode("Work", 50, true, 1, "mon#OFF#OFF#OFF#OFF#OFF#OFF", 1);
        MainActivity main = startMain();
        // Activating the mode while the switch is off sets no alarms.
        row(main, id).findViewById(R.id.activemode).performClick();
        assertEquals(0, alarms().size());
        CheckBox schedule = (CheckBox) main.findViewById(R.id.cb_schedule);
        schedule.performClick();
        // Turning the switch on sets a start and an end alarm for the mode's one day, Monday;
        // turning it off cancels both.
        assertEquals(2, alarms().size());
        schedule.performClick();
        assertEquals(0, alarms().size());
    }

    @Test
    public void testActivityOpens() {
        // TestActivity must open without finishing at once.
        assertFalse(Robolectric.buildActivity(TestActivity.class).setup().get().isFinishing());
    }
}
