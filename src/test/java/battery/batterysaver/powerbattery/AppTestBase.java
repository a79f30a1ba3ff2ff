package battery.batterysaver.powerbattery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.List;

/** Starts the app as a person would: MainActivity first, then the screens that it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        // SettingHelper keeps the first caller's context for the process; each test is a new one.
        Field instance = SettingHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    protected MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ListView modeList(Activity main) {
        return (ListView) main.findViewById(R.id.listMode);
    }

    /** The list row of a mode: rows are tagged with their mode's id. */
    protected View row(Activity main, int modeId) {
        ListView list = modeList(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ((int) list.getChildAt(i).getTag() == modeId) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for mode " + modeId);
    }

    /** Clicks a view of a mode's row and builds the screen that the click started. */
    protected <T extends Activity> T open(MainActivity main, int modeId, int viewId, Class<T> type) {
        View target = viewId == 0 ? row(main, modeId) : row(main, modeId).findViewById(viewId);
        target.performClick();
        IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to MainActivity, as Android does. */
    protected void returnResult(MainActivity main, Activity finished) {
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(finished).getResultCode(), null);
        idle();
    }

    /** Stores a custom mode before the app starts, leaving SettingHelper to the app. */
    protected int addMode(String name, int brightness, boolean wifi, int schedule, String week, int outsideMode)
            throws ReflectiveOperationException {
        Mode m = new Mode(0, name, brightness, 60000, true, wifi, false, false, false, schedule,
                "8:0", "17:0", week, outsideMode, 20, 1);
        int id = (int) new DatabaseHelper(app).addMode(m);
        newProcess();
        return id;
    }

    protected int system(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -100);
    }

    protected void putSystem(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    protected List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }
}
