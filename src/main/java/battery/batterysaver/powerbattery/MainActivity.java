package battery.batterysaver.powerbattery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.text.ParseException;

/**
 * Launcher: hosts the mode list, with the Optimize button and the Schedule switch above it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The first caller's context is kept by SettingHelper, and its brightness and cache steps
        // need an Activity.
        final SettingHelper settingHelper = SettingHelper.getInstance(this);
        final DatabaseHelper dbHelper = new DatabaseHelper(this);
        dbHelper.saveCurrentSetting();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ListModeSaverFragment()).commit();
        }

        findViewById(R.id.btnOptimize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingHelper.optimizeBattery();
            }
        });

        CheckBox cbSchedule = (CheckBox) findViewById(R.id.cb_schedule);
        cbSchedule.setChecked(settingHelper.getSetupSchedule());
        cbSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingHelper.saveSetupSchedule(isChecked);
                // Sets or cancels the active mode's alarms at once.
                try {
                    settingHelper.startScheduleMode(dbHelper.getModeById(settingHelper.getActiveMode()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The list rows start ViewModeActivity and the editors from this activity, so their results
     * are passed on to the fragment. Results of the fragment's own requests (an index in the high
     * bits) have already reached it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
