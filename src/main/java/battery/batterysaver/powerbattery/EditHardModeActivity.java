/*
 * Shows one mode for editing and saves only its schedule; brightness, timeout, sound, Wi-Fi,
 * mobile data, Bluetooth and auto-sync are displayed as read-only text. onCreate loads the mode
 * whose id arrives in the "modeId" extra, fills every view from it and wires the listeners.
 * Schedule position 0 hides both schedule panels, 1 shows the time panel and 2 shows the battery
 * panel, both on load and when the spinner changes. Save validates the time window, writes the
 * values through updateHardModeSaver, re-reads the mode and, if it is the active one, reapplies it
 * and restarts its schedule.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EditHardModeActivity extends Activity {
    TextView tvAutoSync, tvBluetooth, tvMobileData, tvWifi, tvSound, tvTimeOut, tvBrightness, tvModeName;
    ScrollView scrollViewMode;
    ToggleButton sun, mon, tue, wed, thu, fri, sat;
    Button btnSave, btnCancel;
    DatabaseHelper dbHelper;
    Spinner spModeTimeOutside, spModeBatteryOutside, spSchedule, spTimeout;
    DiscreteSeekBar sbBatteryLevel;
    TimePicker pkStartTime, pkEndTime;


    /**
     * The mode being edited, loaded in onCreate and loaded again after a save so the stored values
     * are the ones applied.
     */
    Mode mode;
    List<Mode> listMode;
    /**
     * Keyed by each TIMEOUT's millisecond value, so the stored timeout can be shown by its display
     * name.
     */
    HashMap<Integer, String> timeOutMap;
    /**
     * Name to id for every mode; the spinners show names, so saving turns the selected name back
     * into an id here, and if two modes share a name the one later in the list wins.
     */
    HashMap<String, Integer> modeMap;
    int modeId;
    ArrayList<String> listModeStr;
    SettingHelper settingHelper;
    /**
     * startTime and endTime are rebuilt from the pickers on save, and updateHardModeSaver writes
     * whatever they hold.
     */
    String startTime = "", endTime = "", modeName = "";
    LinearLayout layoutScheduleByTime, layoutScheduleByBattery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_hard_mode);
        dbHelper = new DatabaseHelper(this);
        settingHelper = SettingHelper.getInstance(this);

        spSchedule = (Spinner) findViewById(R.id.scheduleby);
        spTimeout = (Spinner) findViewById(R.id.sp_timeout);
        spModeBatteryOutside = (Spinner) findViewById(R.id.sp_mode_used_battery_higher);
        spModeTimeOutside = (Spinner) findViewById(R.id.sp_mode_time_outside);

        pkStartTime = (TimePicker) findViewById(R.id.pk_start_time);
        pkEndTime = (TimePicker) findViewById(R.id.pk_end_time);
        tvModeName = (TextView) findViewById(R.id.tv_mode_name);

        layoutScheduleByTime = (LinearLayout) findViewById(R.id.layout_schedule_by_time);
        layoutScheduleByBattery = (LinearLayout) findViewById(R.id.layout_schedule_by_battery);
        tvBrightness = (TextView) findViewById(R.id.tv_brightness);
        tvTimeOut = (TextView) findViewById(R.id.tv_timeout);
        sbBatteryLevel = (DiscreteSeekBar) findViewById(R.id.sb_battery_level);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        tvSound = (TextView) findViewById(R.id.tv_sound);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        tvMobileData = (TextView) findViewById(R.id.tv_mobile_data);
        tvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        tvAutoSync = (TextView) findViewById(R.id.tv_autosync);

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
        // get the mode id passed by the caller
        Bundle extras = getIntent().getExtras();
        // Without extras modeId stays 0 and mode stays null.
        if (extras != null) {
            modeId = extras.getInt("modeId");
            mode = dbHelper.getModeById(modeId);
        }
        // With nothing loaded there is nothing to show, so the activity closes; the return keeps
        // the rest of onCreate from using a null mode.
        if (mode == null) {
            finish();
            return;
        }
        modeName = mode.getName();
        tvModeName.setText("Mode: " + modeName);

        //set layout for each field
        if (mode.getBrightness() == -1) {
            tvBrightness.setText(getString(R.string.brightness_auto));
        } else {
            tvBrightness.setText(mode.getBrightness() + "");
        }

        timeOutMap = new HashMap<>();
        for (TIMEOUT tp : TIMEOUT.values()) {
            timeOutMap.put(tp.getMillis(), tp.getName());
        }
        // The stored timeout is looked up by its millisecond value among the TIMEOUT entries.
        tvTimeOut.setText(timeOutMap.get(mode.getTimeout()));
        tvSound.setText(booleanToText(mode.isSound()));

        tvWifi.setText(booleanToText(mode.isWifi()));
        tvMobileData.setText(booleanToText(mode.isMobileData()));
        tvBluetooth.setText(booleanToText(mode.isBlueTooth()));
        tvAutoSync.setText(booleanToText(mode.isAutoSync()));

        // The stored schedule is used directly as the spinner position: 0 none, 1 by time, 2 by
        // battery, the same numbering the switch below and updateHardModeSaver use.
        spSchedule.setSelection(mode.getSchedule());
        String scheduleWeek = mode.getScheduleWeek();
        // The week is seven '#'-separated tokens, Monday first and Sunday last; a day is checked
        // only when its token equals the text Util.getStringFromId gives for that day's toggle,
        // which is what getToggleValue writes for a checked day.
        if (scheduleWeek != null && !scheduleWeek.isEmpty()) {
            String[] listValueScheduleWeek = mode.getScheduleWeek().split("#");
            mon.setChecked(listValueScheduleWeek[0].equals(Util.getStringFromId(mon)));
            tue.setChecked(listValueScheduleWeek[1].equals(Util.getStringFromId(tue)));
            wed.setChecked(listValueScheduleWeek[2].equals(Util.getStringFromId(wed)));
            thu.setChecked(listValueScheduleWeek[3].equals(Util.getStringFromId(thu)));
            fri.setChecked(listValueScheduleWeek[4].equals(Util.getStringFromId(fri)));
            sat.setChecked(listValueScheduleWeek[5].equals(Util.getStringFromId(sat)));
            sun.setChecked(listValueScheduleWeek[6].equals(Util.getStringFromId(sun)));

        }
        int scheduleBy = mode.getSchedule();
        // Any value other than 0, 1 or 2 leaves both panels as the layout declares them.
        switch (scheduleBy) {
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

        // Times are stored as text; a value saved from the pickers such as "9:5" still parses with
        // "HH:mm" to 09:05.
        Date startSplitDate = null, endSplitDate = null;
        try {
            // Both times must be present; if either is null the pickers keep their default time.
            if (mode.getScheduleStartTime() != null && mode.getScheduleEndTime() != null) {
                startSplitDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleStartTime());
                endSplitDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleEndTime());
            }
            if (startSplitDate != null) {
                pkStartTime.setCurrentHour(startSplitDate.getHours());
                pkStartTime.setCurrentMinute(startSplitDate.getMinutes());
            }
            if (endSplitDate != null) {
                pkEndTime.setCurrentHour(endSplitDate.getHours());
                pkEndTime.setCurrentMinute(endSplitDate.getMinutes());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // One adapter, listing every mode by name, feeds both mode spinners.
        listMode = dbHelper.getListMode();
        modeMap = new HashMap<>();

        listModeStr = new ArrayList<>();
        for (int i = 0; i < listMode.size(); i++) {
            Mode m = listMode.get(i);
            listModeStr.add(m.getName());
            modeMap.put(m.getName(), m.getId());
        }
        ArrayAdapter<String> adapterMode = new ArrayAdapter<>(EditHardModeActivity.this,
                android.R.layout.simple_spinner_item, listModeStr);
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spModeBatteryOutside.setAdapter(adapterMode);
        spModeTimeOutside.setAdapter(adapterMode);

        int idOutsideTimeMode = mode.getScheduleModeOutsideTime();
        // An id of 0 means no mode was chosen, so the spinner keeps its first entry.
        if (idOutsideTimeMode != 0) {
            String nameOutsideTimeMode = (String) Util.getKeyFromValue(modeMap, idOutsideTimeMode);
            spModeTimeOutside.setSelection(adapterMode.getPosition(nameOutsideTimeMode));
        }
        // A level of 0 leaves the seek bar at its layout default.
        if (mode.getSchedulePowerLevel() != 0) {
            sbBatteryLevel.setProgress(mode.getSchedulePowerLevel());
        }
        if (mode.getSchedulePowerTopLevel() != 0) {
            String nameModeHigherBattery = (String) Util.getKeyFromValue(modeMap,
                    mode.getSchedulePowerTopLevel());
            spModeBatteryOutside.setSelection(adapterMode.getPosition(nameModeHigherBattery));
        }
        // Mirrors the switch above for later changes; any position other than 0 or 1 is treated as
        // battery, and the view scrolls down so the panel just shown can be seen.
        spSchedule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    layoutScheduleByTime.setVisibility(View.GONE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
                } else if (position == 1) {
                    layoutScheduleByTime.setVisibility(View.VISIBLE);
                    layoutScheduleByBattery.setVisibility(View.GONE);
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
            public void onClick(View v) {
                // Parts are joined without zero padding, so 7 hours and 5 minutes give "7:5".
                startTime = pkStartTime.getCurrentHour() + ":" + pkStartTime.getCurrentMinute();
                endTime = pkEndTime.getCurrentHour() + ":" + pkEndTime.getCurrentMinute();
                boolean resultValidate = Util.validateTimeRange(startTime, endTime);
                // Only a schedule by time is blocked by a failed check; other schedules save
                // whatever the pickers hold.
                if (spSchedule.getSelectedItemPosition() == 1 && resultValidate == false) {
                    Util.showWarningDialog(EditHardModeActivity.this, getString(R.string.warning_time));

                } else {
                    // update mode
                    updateHardModeSaver(modeId);
                    // The mode is re-read so the new schedule is the one applied.
                    mode = dbHelper.getModeById(modeId);
                    // A mode that is not active is only stored; the active one is applied at once,
                    // and a ParseException from scheduling is logged without stopping the save.
                    if (modeId == settingHelper.getActiveMode()) {
                        settingHelper.activeSaverMode(mode);
                        try {
                            settingHelper.startScheduleMode(mode);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cancel and Back finish without a result, so only a save returns RESULT_OK to
                    // the caller.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public String booleanToText(boolean value) {
        // Picks the ON or OFF string resource for the read-only fields.
        return (value ? getString(R.string.ON) : getString(R.string.OFF));
    }

    public String getToggleValue(ToggleButton btn) {
        // Builds one week token: the toggle's text from Util when checked, otherwise the literal
        // "OFF".
        return btn.isChecked() ? Util.getStringFromId(btn) : "OFF";
    }

    /**
     * The scroll waits 100 ms on a background thread and is then posted to a Handler made on the
     * calling UI thread, so the panel just made visible is laid out before fullScroll measures the
     * content. An interrupted sleep still scrolls.
     */
    private void sendScroll() {
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        scrollViewMode.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        }).start();
    }

    /**
     * Fields the chosen schedule does not use get defaults: empty week, battery level 0, and mode
     * id 1 for both the outside-time and higher-battery modes. For schedules 0 and 2 the time
     * fields keep the values set by the save click, so the picker times are written too.
     */
    public void updateHardModeSaver(int modeId) {
        int schedule = spSchedule.getSelectedItemPosition();
        String scheduleWeek = "";
        int schedulePowerLevel = 0;
        int schedulePowerTopLevel = 1;
        int modeOutsideTime = 1;
        if (schedule == 1) {
            startTime = pkStartTime.getCurrentHour() + ":" + pkStartTime.getCurrentMinute();
            endTime = pkEndTime.getCurrentHour() + ":" + pkEndTime.getCurrentMinute();

            scheduleWeek = getToggleValue(mon) + "#"
                    + getToggleValue(tue) + "#" + getToggleValue(wed)
                    + "#" + getToggleValue(thu) + "#"
                    + getToggleValue(fri) + "#" + getToggleValue(sat)
                    + "#" + getToggleValue(sun);
            // The selected name always comes from listModeStr, so it is a key in modeMap and the
            // lookup gives the id to unbox.
            modeOutsideTime = modeMap.get(spModeTimeOutside.getSelectedItem().toString());
        } else if (schedule == 2) {
            schedulePowerLevel = sbBatteryLevel.getProgress();
            // The seek bar's progress is stored as the battery level.
            schedulePowerTopLevel = modeMap.get(spModeBatteryOutside.getSelectedItem().toString());
        }

        // Every schedule field is written in this single call.
        dbHelper.updateHardMode(modeId, schedule, startTime, endTime,
                scheduleWeek, modeOutsideTime, schedulePowerLevel, schedulePowerTopLevel);

    }
}
