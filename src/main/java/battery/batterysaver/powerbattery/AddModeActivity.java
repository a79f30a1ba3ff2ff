/*
 * Screen for creating a new mode. The user sets brightness, screen timeout, sound, wifi, mobile
 * data, bluetooth and auto-sync, and can optionally schedule the mode by time or by battery level.
 * Save checks the input and stores one Mode row through DatabaseHelper. onCreate fills the timeout
 * spinner from TIMEOUT and both fallback-mode spinners from the modes already stored, keeping
 * name-keyed maps so selected labels can be turned back into milliseconds and ids. The brightness
 * slider is applied live through SettingHelper, and the brightness read when the screen opened is
 * written back when it closes by Save, Cancel or Back.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AddModeActivity extends Activity {
    DatabaseHelper dbHelper;
    SettingHelper settingHelper;
    Spinner spSchedule;
    Spinner spTimeout;
    Spinner spModeBatteryOutside;
    Spinner spModeTimeOutside;
    TimePicker pkStartTime;
    TimePicker pkEndTime;
    LinearLayout layoutScheduleByTime;
    LinearLayout layoutScheduleByBattery;
    Button btnSave;
    Button btnCancel;
    DiscreteSeekBar sbBrightness;
    DiscreteSeekBar sbBatteryLevel;
    CheckBox ckSound;
    CheckBox ckWifi;
    CheckBox ckMobileData;
    CheckBox ckBlueTooth;
    CheckBox ckAutoSync;
    /**
     * Both hold "hour:minute" text without zero padding, so 09:05 becomes "9:5". They are filled
     * by the Save click and filled again in addModeSaver.
     */
    String startTime = "";
    String endTime = "";
    String[] spinnerTimeOutArr;
    /**
     * Maps each TIMEOUT display name to its millisecond value, so the spinner's selected label can
     * be stored as a number.
     */
    HashMap<String, Integer> timeOutMap;
    /**
     * Maps each stored mode name to its id. If two stored modes share a name, the one later in
     * listMode overwrites the earlier id.
     */
    HashMap<String, Integer> modeMap;
    List<Mode> listMode;
    ArrayList<String> listModeStr;
    ToggleButton sun;
    ToggleButton mon;
    ToggleButton tue;
    ToggleButton wed;
    ToggleButton thu;
    ToggleButton fri;
    ToggleButton sat;
    EditText editTextModeName;
    String modeName;
    /**
     * Static so the static sendScroll can reach it. Each onCreate replaces it with the newest
     * screen's scroll view.
     */
    static ScrollView scrollViewMode;
    int oldBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_mode_dialog);
        dbHelper = new DatabaseHelper(this);
        settingHelper = SettingHelper.getInstance(this);
        spSchedule = (Spinner) findViewById(R.id.scheduleby);
        spTimeout = (Spinner) findViewById(R.id.sp_timeout);
        spModeBatteryOutside = (Spinner) findViewById(R.id.sp_mode_used_battery_higher);
        spModeTimeOutside = (Spinner) findViewById(R.id.sp_mode_time_outside);
        pkStartTime = (TimePicker) findViewById(R.id.pk_start_time);
        pkEndTime = (TimePicker) findViewById(R.id.pk_end_time);
        layoutScheduleByTime = (LinearLayout) findViewById(R.id.layout_schedule_by_time);
        layoutScheduleByBattery = (LinearLayout) findViewById(R.id.layout_schedule_by_battery);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        sbBrightness = (DiscreteSeekBar) findViewById(R.id.sb_brightness);
        sbBatteryLevel = (DiscreteSeekBar) findViewById(R.id.sb_battery_level);
        editTextModeName = (EditText) findViewById(R.id.tv_mode_name);
        ckSound = (CheckBox) findViewById(R.id.cb_sound);
        ckWifi = (CheckBox) findViewById(R.id.cb_wifi);
        ckMobileData = (CheckBox) findViewById(R.id.cb_mobile_data);
        ckBlueTooth = (CheckBox) findViewById(R.id.cb_bluetooth);
        ckAutoSync = (CheckBox) findViewById(R.id.cb_autosync);
        sun = (ToggleButton) findViewById(R.id.sun);
        mon = (ToggleButton) findViewById(R.id.mon);
        tue = (ToggleButton) findViewById(R.id.tue);
        wed = (ToggleButton) findViewById(R.id.wed);
        thu = (ToggleButton) findViewById(R.id.thu);
        fri = (ToggleButton) findViewById(R.id.fri);
        sat = (ToggleButton) findViewById(R.id.sat);
        scrollViewMode = (ScrollView) findViewById(R.id.scroll_mode);
        pkStartTime.setIs24HourView(true);
        pkEndTime.setIs24HourView(true);
        // Spinner order follows TIMEOUT.values(). timeOutMap turns the displayed name back into
        // milliseconds, so TIMEOUT names need to be distinct.
        spinnerTimeOutArr = new String[TIMEOUT.values().length];
        timeOutMap = new HashMap<String, Integer>();
        int k = 0;
        for (TIMEOUT to : TIMEOUT.values()) {
            timeOutMap.put(to.getName(), to.getMillis());
            spinnerTimeOutArr[k++] = to.getName();
        }
        ArrayAdapter<String> adapterTimeOut = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerTimeOutArr);
        adapterTimeOut.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTimeout.setAdapter(adapterTimeOut);
        // The same name list, through one shared adapter, backs both fallback spinners, so both
        // offer the same stored modes in database order.
        listMode = dbHelper.getListMode();
        modeMap = new HashMap<String, Integer>();
        listModeStr = new ArrayList<>();
        for (int i = 0; i < listMode.size(); i++) {
            Mode m = listMode.get(i);
            listModeStr.add(m.getName());
            modeMap.put(m.getName(), m.getId());
        }
        ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listModeStr);
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spModeBatteryOutside.setAdapter(adapterMode);
        spModeTimeOutside.setAdapter(adapterMode);

        // Both schedule panels start hidden. Only the schedule spinner's listener shows one of
        // them.
        layoutScheduleByTime.setVisibility(View.GONE);
        layoutScheduleByBattery.setVisibility(View.GONE);
        spSchedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 hides both panels, position 1 shows the time panel, and any other
                // position shows the battery panel. addModeSaver uses the same positions to decide
                // which schedule fields to fill.
                if (position == 0) {
                    layoutScheduleByTime.setVisibility(View.GONE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
                } else if (position == 1) {
                    layoutScheduleByTime.setVisibility(View.VISIBLE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
                    // Scrolls after the panel becomes visible so the newly shown controls come
                    // into view.
                    sendScroll();
                } else {

                    layoutScheduleByTime.setVisibility(View.GONE);
                    layoutScheduleByBattery.setVisibility(View.VISIBLE);
                    sendScroll();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get time user select
                startTime = pkStartTime.getCurrentHour()
                        + ":" + pkStartTime.getCurrentMinute();
                endTime = pkEndTime.getCurrentHour()
                        + ":" + pkEndTime.getCurrentMinute();
                modeName = editTextModeName.getText().toString();

                // Validate time plan period. If end time after start time.
                boolean resultValidate = Util.validateTimeRange(startTime, endTime);
                if (spSchedule.getSelectedItemPosition() == 1 && !resultValidate) {
                    Util.showWarningDialog(AddModeActivity.this, getString(R.string.warning_time));
                } else if (dbHelper.checkModeNameExist(modeName)) {
                    Util.showWarningDialog(AddModeActivity.this, getString(R.string.warning_exist_mode_name));
                } else {
                    // Add new mode
                    addModeSaver();
                    // Tells the caller that a mode was added. Cancel and Back leave the activity's
                    // default result, RESULT_CANCELED.
                    setResult(RESULT_OK);
                    // Only the live preview is undone here. The slider value has already been
                    // stored in the new mode.
                    settingHelper.setBrightness(oldBrightness);
                    // Close dialog
                    finish();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHelper.setBrightness(oldBrightness);
                // Close dialog
                finish();
            }
        });
        // Captured before the seek bar listener is attached, so it holds the brightness in effect
        // when the screen opened. Save, Cancel and Back all write it back, undoing the live preview.
        oldBrightness = settingHelper.getBrightness();
        // The progress is set before the listener is attached, so this initial value does not
        // trigger a brightness write.
        sbBrightness.setProgress(settingHelper.getBrightness());
        sbBrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Every change, including drags, is written to the system straight away as a
                // preview. The listener reads seekBar.getProgress(), which matches value.
                settingHelper.setBrightness(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back restores the brightness from when the screen opened before the activity closes, the
        // same as Cancel.
        settingHelper.setBrightness(oldBrightness);
        super.onBackPressed();
    }

    /**
     * Builds a Mode from the current form and adds it. Fields that the chosen schedule does not
     * use keep fixed defaults: an empty weekday string, power level 0, and fallback ids of 1 for
     * both the battery and time fallback modes.
     */
    public void addModeSaver() {
        String modeName = editTextModeName.getText().toString();
        int brightness = sbBrightness.getProgress();
        // The lookup always finds a value because the spinner labels come from the same TIMEOUT
        // names as the map keys. The Integer is unboxed into int.
        int timeout = timeOutMap.get(spTimeout.getSelectedItem().toString());
        boolean sound = ckSound.isChecked();
        boolean wifi = ckWifi.isChecked();
        boolean mobileData = ckMobileData.isChecked();
        boolean bluetooth = ckBlueTooth.isChecked();
        boolean autoSync = ckAutoSync.isChecked();
        int schedule = spSchedule.getSelectedItemPosition();

        String scheduleWeek = "";
        int schedulePowerLevel = 0;
        int schedulePowerTopLevel = 1;
        int modeOutsideTime = 1;

        if (schedule == 1) {
            startTime = pkStartTime.getCurrentHour()
                    + ":" + pkStartTime.getCurrentMinute();
            endTime = pkEndTime.getCurrentHour()
                    + ":" + pkEndTime.getCurrentMinute();
            // Joins seven entries with "#", starting on Monday and ending on Sunday. Each entry is
            // Util.getStringFromId for a checked button and "OFF" otherwise. For example, if only
            // Monday and Friday are checked, entries 1 and 5 carry that value and the other five
            // read "OFF".
            scheduleWeek = getToggleValue(mon) + "#" + getToggleValue(tue) + "#" + getToggleValue(wed) + "#" + getToggleValue(thu) + "#" + getToggleValue(fri) + "#" + getToggleValue(sat) + "#" + getToggleValue(sun);
            // Converts the selected fallback mode name back into its database id through modeMap.
            modeOutsideTime = modeMap.get(spModeTimeOutside.getSelectedItem().toString());
        } else if (schedule == 2) {
            // The battery threshold comes straight from the seek bar. The id of the mode selected
            // in spModeBatteryOutside is stored as the top-level mode.
            schedulePowerLevel = sbBatteryLevel.getProgress();
            schedulePowerTopLevel = modeMap.get(spModeBatteryOutside.getSelectedItem().toString());
        }
        Mode mode = new Mode(0, modeName, brightness, timeout, sound, wifi, mobileData, bluetooth, autoSync, schedule, startTime, endTime, scheduleWeek, modeOutsideTime, schedulePowerLevel, schedulePowerTopLevel);
        dbHelper.addMode(mode);
    }

    /**
     * Waits 100 ms on a background thread, then posts fullScroll to the handler. The handler is
     * created on the calling thread, which is the UI thread when called from the spinner listener.
     * The delay lets the newly visible panel be laid out before scrolling to the bottom. If the
     * sleep is interrupted, the scroll is still posted.
     */
    public static void sendScroll() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewMode.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns Util.getStringFromId for a checked button and the literal "OFF" otherwise. This
     * gives the per-day entries of the weekday schedule string.
     */
    public String getToggleValue(ToggleButton btn) {
        return btn.isChecked() ? Util.getStringFromId(btn) : "OFF";
    }

    private void showWarning(String message) {
        Util.showWarningDialog(this, message);
    }
}
