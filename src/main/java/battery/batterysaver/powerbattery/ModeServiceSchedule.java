/*
 * Receives scheduled broadcasts and switches the active saver mode. Each broadcast reloads the
 * active mode from the database, then looks up a second mode through that mode's
 * getScheduleModeOutsideTime id. The "command" extra picks which of the two SettingHelper
 * activates. A helper also builds a Calendar for an "HH:mm" time on a chosen weekday.
 */
package battery.batterysaver.powerbattery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ModeServiceSchedule extends BroadcastReceiver {

    private PendingIntent pendingIntent;
    private AlarmManager manager;
    DatabaseHelper databaseHelper;
    SettingHelper settingHelper;


    @Override
    public void onReceive(final Context context, Intent intent) {
        Toast.makeText(context, "Battery Mode Saver schedule is running", Toast.LENGTH_SHORT).show();
        databaseHelper = new DatabaseHelper(context);
        settingHelper = SettingHelper.getInstance(context);
        // A missing extra counts as 1, so a bare broadcast activates the stored mode; any value
        // other than 1 or 2 only shows the first toast.
        int command = intent.getIntExtra("command", 1);
        Log.d("command",""+command);
        int activeModeId = settingHelper.getActiveMode();
        Mode scheduleActiveMode = databaseHelper.getModeById(activeModeId);
        // Both lookups run before the command is checked, even for command 1, where only the first
        // mode is used.
        Mode scheduleDisableMode = databaseHelper.getModeById(scheduleActiveMode.getScheduleModeOutsideTime());

        if(command==1) {
            settingHelper.activeSaverMode(scheduleActiveMode);
            Toast.makeText(context, scheduleActiveMode.getName() + " "+context.getString(R.string.notify_active), Toast.LENGTH_SHORT).show();
        } else if(command==2) {
            settingHelper.activeSaverMode(scheduleDisableMode);
            Toast.makeText(context, scheduleActiveMode.getName() + " "+context.getString(R.string.notify_disable)+scheduleDisableMode.getName() +" "+context.getString(R.string.notify_active), Toast.LENGTH_SHORT).show();
        }
    }
    public void getMiliTimeFromDate(String strTime,String scheduleWeek) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date d = sdf.parse(strTime);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Starting a day ahead puts a time that has already passed today on tomorrow; the weekday
        // set below then moves the date within that calendar week.
        c.add(Calendar.DAY_OF_YEAR, 1); // start from tomorrow
        c.set(Calendar.HOUR_OF_DAY, d.getHours());
        c.set(Calendar.MINUTE, d.getMinutes());
        c.set(Calendar.SECOND, 0);
        if(scheduleWeek!=null && !scheduleWeek.isEmpty()){
            // Expects at least seven "#"-separated slots; each slot holding its day token
            // overwrites the weekday, so for "mon#x#wed#x#x#x#x" the result is Wednesday.
            String[] sch = scheduleWeek.split("#");
            if(sch[0].equals("mon"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
            if(sch[1].equals("tue"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);
            if(sch[2].equals("wed"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);
            if(sch[3].equals("thu"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);
            if(sch[4].equals("fri"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);
            if(sch[5].equals("sat"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
            if(sch[6].equals("sun"))
                c.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        }
    }

}
