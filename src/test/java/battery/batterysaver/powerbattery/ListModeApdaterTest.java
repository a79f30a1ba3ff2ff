/*
 * Tests the actions on a mode's list row. The radio button applies the mode to the device and
 * saves its id as active, and the delete button asks before removing a custom mode. The device
 * starts opposite to Long Life in each setting, so every assertion shows a change.
 */
package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ListModeApdaterTest extends AppTestBase {

    @Test
    public void theRowRadioAppliesTheModeAndSavesItsId() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ContentResolver.setMasterSyncAutomatically(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        MainActivity main = startMain();

        // Mode 2 is Long Life: wifi, Bluetooth and sync off, ringer normal, 15 s timeout,
        // brightness 25 of 255.
        row(main, 2).findViewById(R.id.activemode).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(15000, system(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(25, system(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(2, SettingHelper.getInstance(app).getActiveMode());
        // After idling the main looper only the new active row is checked.
        idle();
        assertTrue(((RadioButton) row(main, 2).findViewById(R.id.activemode)).isChecked());
        assertFalse(((RadioButton) row(main, 1).findViewById(R.id.activemode)).isChecked());
        // The toast joins the mode's name and the active message.
        assertEquals("Long Life " + main.getString(R.string.notify_active), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksFirstAndRemovesOnYes() throws Exception {
        int id = addMode("Temp", 50, false, 0, "", 1);
        MainActivity main = startMain();
        row(main, id).findViewById(R.id.delete).performClick();
        // NO keeps the mode: four built-in rows plus Temp remain.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(new DatabaseHelper(app).getModeById(id));
        assertEquals(5, modeList(main).getAdapter().getCount());

        row(main, id).findViewById(R.id.delete).performClick();
        // Rows bound again while the dialog is open must not change the mode that YES deletes.
        ((BaseAdapter) modeList(main).getAdapter()).getView(0, null, modeList(main));
        // YES removes Temp only; mode 1 is untouched and the toast names the deleted mode.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(new DatabaseHelper(app).getModeById(id));
        assertNotNull(new DatabaseHelper(app).getModeById(1));
        assertEquals(4, modeList(main).getAdapter().getCount());
        assertEquals("Temp " + main.getString(R.string.notify_delete), ShadowToast.getTextOfLatestToast());
    }
}
