/*
 * Loads one stored Mode by id, fills every form control from it, and on save writes all control
 * values back as a new Mode row through DatabaseHelper. onCreate builds two lookup maps, timeout
 * names to milliseconds and mode names to ids, which both fill the spinners and turn the chosen
 * names back into stored numbers in updateModeSaver. Saving checks the time range and name
 * uniqueness, updates the row, rereads it, and re-applies it through SettingHelper when it is the
 * active mode. The schedule spinner shows or hides the time and battery panels, and sendScroll
 * brings a newly shown panel into view.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Edits one stored Mode chosen by the "modeId" extra. Brightness changes are applied live while
 * editing, and the brightness read on entry is restored on save, cancel or back.
 */
public class EditCustomizeModeActivity extends Activity {

    Spinner spTimeout, spSchedule, spModeTimeOutside, spModeBatteryOutside;
    EditText editTextModeName;
    CheckBox ckMobileData, ckBlueTooth, ckAutoSync, ckSound, ckWifi;
    Button btnSave, btnCancel;
    LinearLayout layoutScheduleByTime, layoutScheduleByBattery;
    DiscreteSeekBar sbBrightness, sbBatteryLevel;
    ToggleButton sun, mon, tue, wed, thu, fri, sat;
    TimePicker pkStartTime, pkEndTime;
    DatabaseHelper dbHelper;
    SettingHelper settingHelper;
    String[] spinnerTimeOutArr;
    List<Mode> listMode;
    ArrayList<String> listModeStr;
    /**
     * Both maps are keyed by display name, so loading needs Util.getKeyFromValue for the reverse
     * lookup; if two modes share a name, the later put wins and only that id is reachable.
     */
    HashMap<String, Integer> timeOutMap, modeMap;
    String modeName;
    ScrollView scrollViewMode;
    int modeId;
    Mode mode;
    /**
     * Filled from the pickers without zero padding, so 09:05 becomes "9:5"; updateModeSaver saves
     * whatever these hold even when the schedule is not by time.
     */
    String startTime = "", endTime = "";
    /**
     * Screen brightness captured before any bar movement; save, cancel and back all write it back.
     */
    int oldBrightness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_customize_mode);

        // get instance database helper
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

        // get the id of the mode to edit
        Bundle extras = getIntent().getExtras();
        // The caller must pass "modeId". Without extras, or with no stored mode, the screen
        // closes.
        if (extras != null) {
            // Bundle.getInt gives 0 when the key is absent, and that 0 is then looked up like any
            // other id.
            modeId = extras.getInt("modeId");
            mode = dbHelper.getModeById(modeId);
        }
        if (mode == null) {
            finish();
            return;
        }

        // set mode name and brightness
        editTextModeName.setText(mode.getName());
        // Set before the progress listener is attached at the end of onCreate, so opening the
        // screen does not change the real brightness.
        sbBrightness.setProgress(mode.getBrightness());

        // set timeout spinner
        spinnerTimeOutArr = new String[TIMEOUT.values().length];
        timeOutMap = new HashMap<String, Integer>();
        int k = 0;
        // Array order follows TIMEOUT.values(), so spinner positions follow the enum's declaration
        // order.
        for (TIMEOUT to : TIMEOUT.values()) {
            timeOutMap.put(to.getName(), to.getMillis());
            spinnerTimeOutArr[k] = to.getName();
            k++;
        }
        ArrayAdapter<String> adapterTimeOut = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerTimeOutArr);
        adapterTimeOut.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTimeout.setAdapter(adapterTimeOut);
        // The stored value is milliseconds, so it is mapped back to its name, and the adapter
        // position is then found by that name.
        String timeOutName = (String) Util.getKeyFromValue(timeOutMap, mode.getTimeout());
        spTimeout.setSelection(adapterTimeOut.getPosition(timeOutName));

        ckSound.setChecked(mode.isSound());
        ckWifi.setChecked(mode.isWifi());
        ckMobileData.setChecked(mode.isMobileData());
        ckBlueTooth.setChecked(mode.isBlueTooth());
        ckAutoSync.setChecked(mode.isAutoSync());
        // The spinner position is used directly as the schedule value: 0 none, 1 by time, 2 by
        // battery, matching the switch below and updateModeSaver.
        spSchedule.setSelection(mode.getSchedule());

        // set mode spinner
        listMode = dbHelper.getListMode();
        modeMap = new HashMap<String, Integer>();
        listModeStr = new ArrayList<String>();
        // Every stored mode is listed, including the one being edited, and one adapter backs both
        // outside-mode spinners.
        for (int i = 0; i < listMode.size(); i++) {
            Mode m = listMode.get(i);
            listModeStr.add(m.getName());
            modeMap.put(m.getName(), m.getId());
        }

        ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listModeStr);
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spModeBatteryOutside.setAdapter(adapterMode);
        spModeTimeOutside.setAdapter(adapterMode);

        // display schedule layout
        layoutScheduleByTime.setVisibility(View.GONE);
        layoutScheduleByBattery.setVisibility(View.GONE);
        switch (mode.getSchedule()) {
            case 0:
                layoutScheduleByTime.setVisibility(View.GONE);
                layoutScheduleByBattery.setVisibility(View.GONE);
                break;
            case 1:
                layoutScheduleByTime.setVisibility(View.VISIBLE);
                layoutScheduleByBattery.setVisibility(View.GONE);
                break;

            case 2:
                layoutScheduleByTime.setVisibility(View.GONE);
                layoutScheduleByBattery.setVisibility(View.VISIBLE);
                break;
        }

        Date startDate = null;
        Date endDate = null;
        try {

            // set start and end time pickers from the stored schedule
            if (mode.getScheduleStartTime() != null && mode.getScheduleEndTime() != null) {
                // Both strings are parsed before either picker is set, so if either parse fails
                // the catch skips both pickers and they keep their defaults.
                startDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleStartTime());
                endDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleEndTime());
            }
            if (startDate != null) {
                pkStartTime.setCurrentHour(startDate.getHours());
                pkStartTime.setCurrentMinute(startDate.getMinutes());
            }

            if (endDate != null) {
                pkEndTime.setCurrentHour(endDate.getHours());
                pkEndTime.setCurrentMinute(endDate.getMinutes());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String scheduleWeek = mode.getScheduleWeek();
        if (scheduleWeek != null && !scheduleWeek.isEmpty()) {
            //set checked for week here
            String[] scheduleWeekArray = mode.getScheduleWeek().split("#");
            for (String swa : scheduleWeekArray) {
                Log.d("schedule week array", swa);
            }
            mon.setChecked(scheduleWeekArray[0].equals(Util.getStringFromId(mon)));
            tue.setChecked(scheduleWeekArray[1].equals(Util.getStringFromId(tue)));
            wed.setChecked(scheduleWeekArray[2].equals(Util.getStringFromId(wed)));
            thu.setChecked(scheduleWeekArray[3].equals(Util.getStringFromId(thu)));
            fri.setChecked(scheduleWeekArray[4].equals(Util.getStringFromId(fri)));
            sat.setChecked(scheduleWeekArray[5].equals(Util.getStringFromId(sat)));
            sun.setChecked(scheduleWeekArray[6].equals(Util.getStringFromId(sun)));
        }


        //get id mode outside for mode here
        int idOutsideTimeMode = mode.getScheduleModeOutsideTime();
        // 0 means no outside-time mode is stored, and the spinner then stays on its first entry.
        if (idOutsideTimeMode != 0) {
            String nameOutsideTimeMode = (String) Util.getKeyFromValue(modeMap, idOutsideTimeMode);
            spModeTimeOutside.setSelection(adapterMode.getPosition(nameOutsideTimeMode));
        }

        // A stored level of 0 leaves the battery bar at its layout default.
        if (mode.getSchedulePowerLevel() != 0) {
            //set power level here
            sbBatteryLevel.setProgress(mode.getSchedulePowerLevel());
        }
        if (mode.getSchedulePowerTopLevel() != 0) {
            //get id mode top level for mode here
            String nameModeHigherBattery = (String) Util.getKeyFromValue(modeMap, mode.getSchedulePowerTopLevel());
            spModeBatteryOutside.setSelection(adapterMode.getPosition(nameModeHigherBattery));
        }

        spSchedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions match the schedule values read in updateModeSaver, so the panel shown
                // is the one whose fields will be saved.
                if (i == 0) {
                    layoutScheduleByTime.setVisibility(View.GONE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
                } else if (i == 1) {
                    layoutScheduleByTime.setVisibility(View.VISIBLE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
                    // Scrolling is delayed in sendScroll because the newly visible panel has not
                    // been laid out yet.
                    sendScroll();
                } else {
                    layoutScheduleByTime.setVisibility(View.GONE);
                    layoutScheduleByBattery.setVisibility(View.VISIBLE);
                    sendScroll();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get value of schedule layout start and end time
                startTime = pkStartTime.getCurrentHour() + ":" + pkStartTime.getCurrentMinute();
                endTime = pkEndTime.getCurrentHour() + ":" + pkEndTime.getCurrentMinute();
                modeName = editTextModeName.getText().toString();

                // The range is always checked, but it only blocks saving when the schedule is by
                // time.
                boolean resultValidate = Util.validateTimeRange(startTime, endTime);
                if (spSchedule.getSelectedItemPosition() == 1 && !resultValidate) {
                    Util.showWarningDialog(EditCustomizeModeActivity.this, getString(R.string.warning_time));
                    return;
                } else if (!modeName.equals(mode.getName()) && dbHelper.checkModeNameExist(modeName)) {
                    Util.showWarningDialog(EditCustomizeModeActivity.this, getString(R.string.warning_exist_mode_name));
                    return;
                }

                // save the new values of the mode and close this screen
                updateModeSaver(modeId);
                mode = dbHelper.getModeById(modeId);
                // The brightness bar's preview is undone first, so an active mode re-applied below
                // ends at its own brightness and any other mode leaves the one captured on entry.
                settingHelper.setBrightness(oldBrightness);
                // Only the currently active mode is re-applied; editing any other mode changes
                // just its stored row.
                if (modeId == settingHelper.getActiveMode()) {
                    settingHelper.activeSaverMode(mode);
                    try {
                        settingHelper.startScheduleMode(mode);
                    } catch (ParseException e) {
                        // A parse failure while restarting the schedule is only logged, and the
                        // screen still returns RESULT_OK.
                        e.printStackTrace();
                    }
                }
                // Only save sets RESULT_OK; cancel and back finish with the Activity default,
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingHelper.setBrightness(oldBrightness);
                finish();
            }
        });

        // Read after the bar was set from the mode and before its listener exists, so this is the
        // brightness from before editing began.
        oldBrightness = settingHelper.getBrightness();
        sbBrightness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Each progress change from this point writes straight to the system, which gives
                // the live preview that save, cancel and back undo.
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
        // Restores the brightness before the default back handling, which would otherwise leave
        // the last previewed value in place.
        settingHelper.setBrightness(oldBrightness);
        super.onBackPressed();
    }

    /**
     * The modeId parameter shadows the field of the same name; every column is rewritten from the
     * controls, and unused schedule fields get fixed defaults.
     */
    public void updateModeSaver(int modeId) {
        // get the data from UI controls and save to the mode eventhough they are changed or not
        String modeName = editTextModeName.getText().toString();
        int brightness = sbBrightness.getProgress();
        // The selected name is always a key here because the spinner adapter was built from the
        // same names as timeOutMap.
        int timeout = timeOutMap.get(spTimeout.getSelectedItem().toString());
        boolean sound = ckSound.isChecked();
        boolean wifi = ckWifi.isChecked();
        boolean mobileData = ckMobileData.isChecked();
        boolean bluetooth = ckBlueTooth.isChecked();
        boolean autoSync = ckAutoSync.isChecked();
        int schedule = spSchedule.getSelectedItemPosition();

        String scheduleWeek = "";
        // Defaults for schedules that do not use these fields: power level 0, battery mode id 1,
        // outside-time mode id 1.
        int schedulePowerLevel = 0, schedulePowerTopLevel = 1, modeOutsideTime = 1;
        if (schedule == 1) {
            startTime = pkStartTime.getCurrentHour() + ":" + pkStartTime.getCurrentMinute();
            endTime = pkEndTime.getCurrentHour() + ":" + pkEndTime.getCurrentMinute();
            // Seven entries joined by '#', Monday first and Sunday last, each either the toggle's
            // own string or "OFF"; onCreate splits on '#' in the same order.
            scheduleWeek = getToggleValue(mon) + "#" + getToggleValue(tue) + "#" +
                    getToggleValue(wed) + "#" + getToggleValue(thu) + "#" + getToggleValue(fri)
                    + "#" + getToggleValue(sat) + "#" + getToggleValue(sun);
            // Name to id through modeMap, which holds every name in the spinner's adapter.
            modeOutsideTime = modeMap.get(spModeTimeOutside.getSelectedItem().toString());

        } else if (schedule == 2) {
            schedulePowerLevel = sbBatteryLevel.getProgress();
            schedulePowerTopLevel = modeMap.get(spModeBatteryOutside.getSelectedItem().toString());
        }

        Mode mode = new Mode(modeId, modeName, brightness, timeout, sound, wifi,
                mobileData, bluetooth, autoSync, schedule, startTime,
                endTime, scheduleWeek, modeOutsideTime, schedulePowerLevel, schedulePowerTopLevel);
        dbHelper.updateMode(mode);
    }

    private void sendScroll() {

        // Created on the UI thread that calls sendScroll, so work posted to it runs back on that
        // thread.
        final Handler handler = new Handler();

        // wait briefly for the layout to update, then scroll to the bottom on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is ignored, and the scroll is still posted, just sooner.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // fullScroll must run on the UI thread, which is why it goes through the
                        // handler instead of the worker thread.
                        scrollViewMode.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        }).start();
    }

    public String getToggleValue(ToggleButton btn) {
        // An unchecked day is stored as "OFF", which onCreate never matches against a toggle's
        // string, so it loads as unchecked.
        return (btn.isChecked()) ? Util.getStringFromId(btn) : "OFF";
    }
}
