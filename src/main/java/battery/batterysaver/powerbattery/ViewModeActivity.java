/*
 * Shows one stored power-saving mode read-only and lets the user switch to it. onCreate looks up
 * the mode through DatabaseHelper using the "modeId" extra. It fills the text views with the
 * mode's settings, week days and follow-up modes, and uses the schedule index to pick which
 * schedule panel is visible. Apply passes the mode to SettingHelper to activate it, store its id
 * and start its schedule, then returns RESULT_OK and closes. Cancel only closes.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ViewModeActivity extends Activity {
    TextView tvModeName, tvFrom, tvTo;
    LinearLayout layoutScheduleByTime, layoutScheduleByBattery;
    ScrollView scrollViewMode;
    TextView tvBrightness, tvTimeOut, tvSound, tvWifi, tvMobileData, tvBluetooth, tvAutoSync;
    TextView tvScheduleBy, tvModeUseAfter, tvBatteryLevel, tvModeUsedBatteryAfter;
    ToggleButton sun, mon, tue, wed, thu, fri, sat;
    Button btnApply, btnCancel;
    int modeId;
    String modeName;
    /**
     * Stays null until onCreate loads it, and onCreate finishes early when it is still null, so
     * the Apply listener always sees a loaded mode.
     */
    Mode mode;
    DatabaseHelper dbHelper;
    /**
     * Rebuilt on every onCreate from TIMEOUT.values(). Two constants with the same millisecond
     * value would leave only the later name.
     */
    HashMap<Integer, String> timeOutMap;
    SettingHelper settingHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_mode_dialog);

        dbHelper = new DatabaseHelper(this);
        settingHelper = SettingHelper.getInstance(this);

        tvModeName = (TextView) findViewById(R.id.tv_mode_name);
        tvFrom = (TextView) findViewById(R.id.tv_from);
        tvTo = (TextView) findViewById(R.id.tv_to);
        layoutScheduleByTime = (LinearLayout) findViewById(R.id.layout_schedule_by_time);
        layoutScheduleByBattery = (LinearLayout) findViewById(R.id.layout_schedule_by_battery);
        tvBrightness = (TextView) findViewById(R.id.tv_brightness);
        tvTimeOut = (TextView) findViewById(R.id.tv_timeout);
        btnApply = (Button) findViewById(R.id.btnSave);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        tvSound = (TextView) findViewById(R.id.tv_sound);
        tvWifi = (TextView) findViewById(R.id.tv_wifi);
        tvMobileData = (TextView) findViewById(R.id.tv_mobile_data);
        tvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        tvAutoSync = (TextView) findViewById(R.id.tv_autosync);
        tvScheduleBy = (TextView) findViewById(R.id.scheduleby);
        tvModeUseAfter = (TextView) findViewById(R.id.tv_mode_use_after);
        tvBatteryLevel = (TextView) findViewById(R.id.tv_battery_level);
        tvModeUsedBatteryAfter = (TextView) findViewById(R.id.tv_mode_use_battery_after);
        sun = (ToggleButton) findViewById(R.id.sun);
        mon  = (ToggleButton) findViewById(R.id.mon);
        tue  = (ToggleButton) findViewById(R.id.tue);
        wed  = (ToggleButton) findViewById(R.id.wed);
        thu  = (ToggleButton) findViewById(R.id.thu);
        fri  = (ToggleButton) findViewById(R.id.fri);
        sat  = (ToggleButton) findViewById(R.id.sat);
        scrollViewMode = (ScrollView) findViewById(R.id.scroll_mode);



        // The mode is loaded only when the intent carries extras. getInt returns 0 when the
        // "modeId" key is absent. With no stored mode the screen closes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            modeId = extras.getInt("modeId");
            mode = dbHelper.getModeById(modeId);
        }
        if (mode == null) {
            finish();
            return;
        }


        //set name view
        modeName = mode.getName();
        // modeName is kept in a field because the Apply toast reuses it.
        tvModeName.setText("Mode: " + modeName);

        //brightness
        if (mode.getBrightness() == -1) {
            // A stored brightness of -1 means automatic. Any other value is shown as the raw
            // number.
            tvBrightness.setText(getString(R.string.brightness_auto));
        } else {
            tvBrightness.setText(mode.getBrightness() + "");
        }
        // set timeout view
        timeOutMap = new HashMap<>();
        // The map is keyed by milliseconds so the stored timeout can be turned into its display name.
        for (TIMEOUT timeOut : TIMEOUT.values()) {
            timeOutMap.put(timeOut.getMillis(), timeOut.getName());
        }
        // get returns null when the stored timeout matches no TIMEOUT entry.
        tvTimeOut.setText(timeOutMap.get(mode.getTimeout()));

        //other view
        tvSound.setText(booleanToText(mode.isSound()));
        tvWifi.setText(booleanToText(mode.isWifi()));
        tvMobileData.setText(booleanToText(mode.isMobileData()));
        tvBluetooth.setText(booleanToText(mode.isBlueTooth()));
        tvAutoSync.setText(booleanToText(mode.isAutoSync()));

        List<String> listScheduleBy = Arrays.asList(getResources().getStringArray(R.array.option_schedule));
        int scheduleBy = mode.getSchedule();
        // The schedule value is used directly as an index into the option_schedule array, so it
        // must lie inside that array's bounds or get throws.
        tvScheduleBy.setText(listScheduleBy.get(scheduleBy));

        // The start and end times are always set. The visibility chosen below decides whether they
        // are seen.
        tvFrom.setText(getString(R.string.from) + ": "+mode.getScheduleStartTime());
        tvTo.setText(getString(R.string.to) + ": "+mode.getScheduleEndTime());


        // week
        String scheduleWeek = mode.getScheduleWeek();
        if (!(scheduleWeek == null || scheduleWeek.isEmpty())) {
            // Indexes 0 to 6 are read in Monday-to-Sunday order, so the stored string needs at
            // least seven parts. String.split also drops trailing empty parts, which shortens the
            // array. A day is checked only when its part equals the string Util.getStringFromId
            // returns for that toggle.
            String[] scheduleWeekArray = mode.getScheduleWeek().split("#");
            for (String swa: scheduleWeekArray) {
                Log.d("schedule week array", swa);
            }
            mon.setChecked(scheduleWeekArray[0].equals(Util.getStringFromId(mon)));
            tue.setChecked(scheduleWeekArray[1].equals(Util.getStringFromId(tue)));
            wed.setChecked(scheduleWeekArray[2].equals(Util.getStringFromId(wed)));
            thu.setChecked(scheduleWeekArray[3].equals(Util.getStringFromId(thu)));
            fri.setChecked(scheduleWeekArray[4].equals(Util.getStringFromId(fri)));
            sat.setChecked(scheduleWeekArray[5].equals(Util.getStringFromId(sat)));
            sun.setChecked(scheduleWeekArray[6].equals(Util.getStringFromId(sun)));
            // Clicks are disabled so the week display cannot be changed on this screen.
            sun.setClickable(false);
            mon.setClickable(false);
            tue.setClickable(false);
            wed.setClickable(false);
            thu.setClickable(false);
            fri.setClickable(false);
            sat.setClickable(false);
        }

        // Schedule 0 hides both panels, 1 shows the time panel, and any other value shows the
        // battery panel.
        if (scheduleBy == 0) {
            layoutScheduleByTime.setVisibility(View.GONE);
            layoutScheduleByBattery.setVisibility(View.GONE);
        }
        else if (scheduleBy == 1) {
            layoutScheduleByTime.setVisibility(View.VISIBLE);
            layoutScheduleByBattery.setVisibility(View.GONE);
        } else {
            layoutScheduleByTime.setVisibility(View.GONE);
            layoutScheduleByBattery.setVisibility(View.VISIBLE);
        }

        //schedule mode after
        int idOutsideTimeMode = mode.getScheduleModeOutsideTime();

        // An id of 0 means no mode follows outside the scheduled time, and the label is blanked.
        // Otherwise the name is appended to the label's layout text, or only a space when the id
        // no longer matches a stored mode.
        if(idOutsideTimeMode!=0) {
            Mode outsideTimeMode = dbHelper.getModeById(idOutsideTimeMode);
            String s = "";
            if (outsideTimeMode == null) {
                s = "";
            } else {
                s = outsideTimeMode.getName();
            }
            tvModeUseAfter.setText(tvModeUseAfter.getText()+" "+s);
        } else {
            tvModeUseAfter.setText("");
        }

        // battery level
        if(mode.getSchedulePowerLevel()!=0) {
            // The level number is appended to the label's existing text. For example, a level of
            // 20 adds " 20". A level of 0 is treated as unset and blanks the label.
            tvBatteryLevel.setText(tvBatteryLevel.getText()+" "+ mode.getSchedulePowerLevel());
        } else {
            tvBatteryLevel.setText("");
        }

        //battery top level
        if (mode.getSchedulePowerTopLevel()!=0) {
            // getSchedulePowerTopLevel holds a mode id, not a percentage. It is looked up and
            // appended the same way as the outside-time mode.
            Mode higherBatteryMode = dbHelper.getModeById(mode.getSchedulePowerTopLevel());
            String s = "";
            if (higherBatteryMode == null ) {
                s = "";
            } else {
                s = higherBatteryMode.getName();
            }
            tvModeUsedBatteryAfter.setText(tvModeUsedBatteryAfter.getText() + " " + s);
        } else {
            tvModeUsedBatteryAfter.setText("");
        }

        //btn apply
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is applied first and its id is stored as the active one before its
                // schedule starts.
                settingHelper.activeSaverMode(mode);
                settingHelper.saveActiveModeID(mode.getId());
                // A ParseException from startScheduleMode is only printed. The toast, result and
                // finish below still run even when the schedule could not start.
                try {
                    settingHelper.startScheduleMode(mode);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), modeName + " " + getString(R.string.notify_active), Toast.LENGTH_SHORT).show();
                // RESULT_OK lets the caller know a mode was applied. Cancel sets no result, so the
                // caller gets the Activity default, RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        //btn cancel
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching SettingHelper, so the active mode stays as it was.
                finish();
            }
        });
    }

    /**
     * Maps each on/off flag of the mode to the localized ON or OFF string used by the sound,
     * Wi-Fi, mobile data, Bluetooth and auto-sync rows.
     */
    public String booleanToText(boolean b) {
        if (b) {
            return getString(R.string.ON);
        } else {
            return getString(R.string.OFF);
        }
    }
}
