/*
 * Controls the phone's radios, screen, ringer, sync and rotation settings through one shared
 * object, and also schedules weekly alarms and runs a background clean of memory and cache. Each
 * turnOnOff method changes the system setting and stores the requested value in a field. Wi-Fi,
 * mobile data and Bluetooth have no-argument getters that return only that stored field; the
 * reload variants and the other getters read the system again. optimizeBattery and activeSaverMode
 * apply several of these changes in a fixed order. startScheduleMode first calls stopScheduleMode,
 * then registers start and end alarms for each chosen weekday, and saves their request codes
 * through TinyDB so a later stop can cancel them.
 */
package battery.batterysaver.powerbattery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import battery.batterysaver.powerbattery.DBLib.TinyDB;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Use getInstance to get the object; the constructor is private.
 */
public class SettingHelper {
	private static final String KEY_TIME_OUT = "timeout";
	private static final String KEY_BRIGHTNESS = "brightness";
	private static final String KEY_GPS = "gps";
	private static final String KEY_BLUETOOTH = "bluetooth";
	private static final String KEY_MOBILE_DATA = "mobile-data";
	private static final String KEY_WIRELESS = "wireless";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_RINGTONE = "ringtone";
	private static final String KEY_AUTOSYNC = "autosync";
	private static final String PREFERENCE_NAME = "quick-charging";
	private static final String KEY_ROTATION = "rotation";
	/**
	 * TinyDB key where startScheduleMode saves the alarm request codes and where stopScheduleMode
	 * reads them back.
	 */
	private static final String PREFERENCE_LIST_NAME = "list_alarm";
	/**
	 * Request codes of the alarms setAlarmByTime has registered since the last stop. The list is
	 * static, and stopScheduleMode replaces it with the saved list before it cancels anything.
	 */
	private static ArrayList<Integer> listIdPendingIntent = new ArrayList<>();
	/**
	 * The first Context given to getInstance is kept for the life of the object. setBrightness
	 * casts it to Activity, and DeleteCache builds a ProgressDialog from it.
	 */
	private Context context;
	/**
	 * These flags hold the last requested or last read state of each setting, and the status
	 * getters return them.
	 */
	private boolean wireless;
	private boolean mobileData;
	private boolean bluetooth;
	private boolean vibrate;
	private boolean ringtone;
	private boolean autoSync;
	private boolean autoRotation;
	/**
	 * Set by startScheduleMode and stopScheduleMode; setAlarmByTime uses it and expects it to be
	 * set already.
	 */
	private AlarmManager manager;
	private PendingIntent pendingIntent = null;
	TinyDB tinydb;

	private static SettingHelper instance = null;

	private SettingHelper(Context context) {
		this.context = context;
		tinydb = new TinyDB(context);
	}

	/**
	 * Creates the instance on the first call. Later calls ignore their context argument and return
	 * that same object.
	 */
	public static SettingHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SettingHelper(context);
		}
		return instance;
	}

	/**
	 * Everything here runs in sequence on the caller's thread except deleteCache, which starts an
	 * AsyncTask and returns at once. A brightness of 40 percent becomes 255*40/100 = 102.
	 */
	public void optimizeBattery() {
		turnOnOffMobileData(false);
		turnOnOffWireless(false);
		turnOnOffGPS(false);

		turnOnOffBluetooth(false);

		setTimeout(TIMEOUT.SECOND_30);
		deleteCache();
		setBrightness(40);
	}

	public void turnOnOffWireless(boolean enable) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The return value of setWifiEnabled is not checked, so wireless stores the request even
		// if the system does not apply it.
		wifiManager.setWifiEnabled(enable);
		wireless = enable;
	}

	public boolean getWirelessStatus() {
		return wireless;
	}

	/**
	 * With reload true, the stored flag is refreshed from WifiManager; with false, the stored
	 * value is returned.
	 */
	public boolean getWirelessStatus(boolean reload) {
		if (reload) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			wireless = wifiManager.isWifiEnabled();
		}
		return wireless;
	}

	/**
	 * Reads the connectivity service's internal binder from the private mService field, then calls
	 * its setMobileDataEnabled by reflection. If any step throws, the stack trace is printed and
	 * mobileData keeps its old value, because the assignment comes after invoke.
	 */
	public void turnOnOffMobileData(boolean enable) {
		ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Field iConnectivityManagerField = Class.forName(
					conman.getClass().getName()).getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField
					.get(conman);

			Class<?> iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass()
							.getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled",
							boolean.class);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod.invoke(iConnectivityManager,
					enable);
			mobileData = enable;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean getMobileDataStatus() {
		return mobileData;
	}

	/**
	 * On reload, the flag shows whether the mobile network is connected or connecting at that
	 * moment.
	 */
	public boolean getMobileDataStatus(boolean reload) {
		if (reload) {
			mobileData = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
					.isConnectedOrConnecting();
		}
		return mobileData;
	}

	/**
	 * This call forces the brightness mode to manual before it reads the level, and returns it as
	 * the percentage that setBrightness takes. If the setting is missing, it returns 1.
	 */
	public int getBrightness() {
		int brightness = 1;
		ContentResolver cResolver = context.getContentResolver();
		try {
			// Get the current system brightness
			Settings.System.putInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			// For example, a stored level of 128 gives 128*100/255f = 50.196, which rounds to 50.
			brightness = Math.round(Settings.System.getInt(cResolver,
					Settings.System.SCREEN_BRIGHTNESS) * 100 / 255f);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	/**
	 * A value of -1 switches to automatic mode and leaves the level as it is. Any other value is a
	 * percentage scaled to 0–255 with integer division, for example 50 gives 12750/100 = 127.
	 * getBrightness turns 127 back into 50.
	 */
	public void setBrightness(int brightness) {
		try {
			ContentResolver cResolver = context.getContentResolver();
			((Activity) context).getWindow();
			if (brightness == -1) {
				Settings.System.putInt(cResolver,
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				int sb = (255 * brightness) / 100;
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, sb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns early when the GPS provider already matches the request.
	 */
	public void turnOnOffGPS(boolean enabled) {
		if ((getGPSStatus() && enabled) || (!getGPSStatus() && !enabled)) {
			return;
		}

		try {
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings",
					"com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			// This broadcast is always sent. The second broadcast to the Settings widget provider
			// follows only if the allowed-providers setting still disagrees with the request.
			Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
			intent.putExtra("enabled", enabled);
			context.sendBroadcast(intent);

			String provider = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if ((enabled && !provider.contains("gps"))
					|| (!enabled && provider.contains("gps"))) {
				context.sendBroadcast(poke);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If any step fails, the location settings screen opens so the user can change GPS by
			// hand.
			context.startActivity(new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		}
	}

	/**
	 * Reads the live provider state each time and stores nothing.
	 */
	public boolean getGPSStatus() {
		return ((LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * A missing setting leaves -1, and any value not in TIMEOUT also maps to NEVER through
	 * fromMillis. For example, 45000 gives NEVER.
	 */
	public TIMEOUT getTimeout() {
		int timeOut = -1;
		try {
			timeOut = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();

		}
		return TIMEOUT.fromMillis(timeOut);
	}

	/**
	 * NEVER writes -1.
	 */
	public void setTimeout(TIMEOUT screenOffTimeout) {

		int time = screenOffTimeout.getMillis();
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, time);
	}

	/**
	 * Writes the raw millisecond value without checking it against TIMEOUT. activeSaverMode uses
	 * this with a mode's timeout.
	 */
	public void setTimeOutByMillis(int time) {
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, time);
		Log.d("set timeout", time + "");
	}

	/**
	 * enable or disable is called only when the adapter's current state differs from the request.
	 * The flag stores the request either way.
	 */
	public void turnOnOffBluetooth(boolean enabled) {

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		boolean isEnabled = bluetoothAdapter.isEnabled();

		if (enabled && !isEnabled) {
			bluetoothAdapter.enable();
		} else if (!enabled && isEnabled) {
			bluetoothAdapter.disable();
		}
		bluetooth = enabled;
	}

	public boolean getBluetoothStatus() {
		return bluetooth;
	}

	/**
	 * Vibrate mode gives true; silent and normal give false. For any other ringer value, the
	 * stored flag is returned unchanged. The normal case falls into default, which only breaks.
	 */
	public boolean getVibrateStatus() {
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrate = true;
			break;
		case AudioManager.RINGER_MODE_SILENT:
			vibrate = false;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			vibrate = false;
		default:
			break;
		}
		return vibrate;
	}

	/**
	 * Enabling switches to vibrate. Disabling from vibrate switches to silent, not normal, so the
	 * sound stays off.
	 */
	public void turnOnOffVibrate(boolean enabled) {

		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		boolean isEnabled = getVibrateStatus();
		if (enabled && !isEnabled) {
			audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else if (!enabled && isEnabled) {
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		vibrate = enabled;
	}

	/**
	 * True only in normal ringer mode. Like getVibrateStatus, it refreshes the stored field from
	 * the system.
	 */
	public boolean getRingtoneStatus() {
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		switch (audio.getRingerMode()) {
		case AudioManager.RINGER_MODE_VIBRATE:
			ringtone = false;
			break;
		case AudioManager.RINGER_MODE_SILENT:
			ringtone = false;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			ringtone = true;
		default:
			break;
		}
		return ringtone;
	}
	
	/**
	 * Returns the raw AudioManager ringer mode constant.
	 */
	public int getSoundCurrent(){
		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		return audio.getRingerMode();
	}

	/**
	 * Passing false moves the ringer to silent, the same as turnOnOffVibrate(false).
	 */
	public void turnOnOffRingtone(boolean enabled) {

		AudioManager audio = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		boolean isEnabled = getRingtoneStatus();
		// Enabling from either vibrate or silent switches to normal mode.
		if (enabled && !isEnabled) {
			audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else if (!enabled && isEnabled) {
			audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		ringtone = enabled;
	}

	/**
	 * Reads the master sync flag, which covers all accounts, and refreshes the stored field.
	 */
	public boolean getAutoSyncStatus() {
		autoSync = ContentResolver.getMasterSyncAutomatically();
		return autoSync;
	}

	public void turnOnOffAutoSync(boolean enabled) {
		boolean isEnabled =  getAutoSyncStatus();

		if (enabled && !isEnabled) {
			ContentResolver.setMasterSyncAutomatically(true);
		} else if (!enabled && isEnabled) {
			ContentResolver.setMasterSyncAutomatically(false);
		}
		autoSync = enabled;
	}

	/**
	 * A missing setting is read as 0, so it counts as rotation off.
	 */
	public boolean getRotationStatus() {
		if (Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
			autoRotation = true;
		} else {
			autoRotation = false;
		}
		return autoRotation;
	}

	public void turnOnOffAutoRotation(boolean enabled) {
		boolean isEnabled = getRotationStatus();
		if (enabled && !isEnabled) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		} else if (!enabled && isEnabled) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}
		autoRotation = enabled;
	}

	public boolean getBluetoothStatus(boolean reload) {
		if (reload) {
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			bluetooth = bluetoothAdapter.isEnabled();
		}

		return bluetooth;
	}

	/**
	 * Applies the mode's settings in this order. A brightness of -1 switches to automatic mode.
	 * The mode's sound flag goes through turnOnOffRingtone, so false silences the ringer. GPS,
	 * vibrate and rotation are not changed.
	 */
	public void activeSaverMode(Mode m) {
		setBrightness(m.getBrightness());
		setTimeOutByMillis(m.getTimeout());
		turnOnOffRingtone(m.isSound());
		turnOnOffWireless(m.isWifi());
		turnOnOffMobileData(m.isMobileData());
		turnOnOffBluetooth(m.isBlueTooth());
		turnOnOffAutoSync(m.isAutoSync());
	}
	
	/**
	 * Alarms are set only when the mode's schedule is 1 and the saved enable_schedule preference
	 * is true. Otherwise the call only cancels the old alarms and saves an empty list. A bad time
	 * string throws ParseException to the caller.
	 */
	public void startScheduleMode(Mode mode) throws ParseException {
		stopScheduleMode();
		manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Log.d("start schedule", "" + mode.getSchedule() + "--" + getSetupSchedule());
		if (mode.getSchedule() == 1 && getSetupSchedule()) {
			String scheduleWeek = mode.getScheduleWeek();
			Date startDate = null;
			Date endDate = null;
			if (mode.getScheduleStartTime() != null && mode.getScheduleEndTime() != null) {
				// Parsing "22:30" gives a Date on the epoch day at 22:30. setAlarmByTime uses only
				// its hour and minute.
				startDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleStartTime());
				endDate = new SimpleDateFormat("HH:mm").parse(mode.getScheduleEndTime());
			}

			// Days are scheduled only when both times are stored.
			if (startDate != null && endDate != null && scheduleWeek != null && !scheduleWeek.isEmpty()) {

				// The string must split on '#' into at least seven parts, Monday first; otherwise
				// the indexing below throws. A part enables its day only if it is that day's exact
				// token. For example, "mon#x#wed#x#x#x#sun" schedules Monday, Wednesday and
				// Sunday.
				String[] scheduleWeekArray = mode.getScheduleWeek().split("#");

				if (scheduleWeekArray[0].equals("mon")) {
					// Command 1 marks the start alarm and command 2 the end alarm. Each is passed
					// to ModeServiceSchedule as the "command" extra.
					setAlarmByTime(Calendar.MONDAY, startDate, 1);
					setAlarmByTime( Calendar.MONDAY, endDate, 2);
				}
				if (scheduleWeekArray[1].equals("tue")) {
					setAlarmByTime(Calendar.TUESDAY, startDate, 1);
					setAlarmByTime( Calendar.TUESDAY, endDate, 2);
				}
				if (scheduleWeekArray[2].equals("wed")) {
					setAlarmByTime(Calendar.WEDNESDAY, startDate, 1);
					setAlarmByTime( Calendar.WEDNESDAY, endDate, 2);
				}
				if (scheduleWeekArray[3].equals("thu")) {
					setAlarmByTime( Calendar.THURSDAY, startDate, 1);
					setAlarmByTime( Calendar.THURSDAY, endDate, 2);
				}
				if (scheduleWeekArray[4].equals("fri")) {
					setAlarmByTime( Calendar.FRIDAY, startDate, 1);
					setAlarmByTime( Calendar.FRIDAY, endDate, 2);
				}
				if (scheduleWeekArray[5].equals("sat")) {
					setAlarmByTime( Calendar.SATURDAY, startDate, 1);
					setAlarmByTime( Calendar.SATURDAY, endDate, 2);
				}
				if (scheduleWeekArray[6].equals("sun")) {
					setAlarmByTime( Calendar.SUNDAY, startDate, 1);
					setAlarmByTime( Calendar.SUNDAY, endDate, 2);
				}

			}

		}
		// Saves the codes so a later stopScheduleMode can cancel these alarms.
		tinydb.putListInt(PREFERENCE_LIST_NAME, listIdPendingIntent);


	}

	/**
	 * Rebuilds each PendingIntent from a saved code with an intent for the same component. Extras
	 * are not part of intent matching, so cancel finds both the start and end alarms
	 * setAlarmByTime registered.
	 */
	public void stopScheduleMode() {
		Intent alarmIntent = new Intent(context, ModeServiceSchedule.class);
		Log.d("bat dau stop",listIdPendingIntent.size()+"");
		listIdPendingIntent = tinydb.getListInt(PREFERENCE_LIST_NAME);
		manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (manager != null ) {
			for(int i = 0; i< listIdPendingIntent.size(); i++){
				pendingIntent = PendingIntent.getBroadcast(context, listIdPendingIntent.get(i), alarmIntent, 0);
				manager.cancel(pendingIntent);
				Log.d("cancel alarm",""+listIdPendingIntent.get(i));
			}

		}
		// Clears both the in-memory list and the saved copy, so a second stop cancels nothing.
		listIdPendingIntent.removeAll(listIdPendingIntent);
		tinydb.remove(PREFERENCE_LIST_NAME);
	}

	/**
	 * The request code comes from the current time in milliseconds, cast to int, plus the number
	 * of codes already recorded, so calls within one millisecond still get distinct codes. It is
	 * recorded so stopScheduleMode can cancel the alarm.
	 */
	public void setAlarmByTime(int dayOfWeek, Date d, int command) {
		int idPending = (int) System.currentTimeMillis() + listIdPendingIntent.size();
		listIdPendingIntent.add(idPending);
		Intent alarmIntent = new Intent(context, ModeServiceSchedule.class);
		alarmIntent.putExtra("command",command);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,idPending , alarmIntent, 0);
		// Each alarm repeats every seven days.
		long interval = AlarmManager.INTERVAL_DAY * 7;
		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
		// Moves the calendar to the given weekday in the current calendar week, at the parsed hour
		// and minute with seconds set to zero.
		alarmCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		alarmCalendar.set(Calendar.HOUR_OF_DAY, d.getHours());
		alarmCalendar.set(Calendar.MINUTE, d.getMinutes());
		alarmCalendar.set(Calendar.SECOND, 0);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar current = Calendar.getInstance();
		// A time already past moves one week ahead. For example, when the calendar week starts on
		// Sunday and the call runs on Wednesday, a Monday 08:00 alarm first fires next Monday.
		if(alarmCalendar.compareTo(current) < 0){
			alarmCalendar.add(Calendar.DAY_OF_WEEK,7);
		}

		Log.d("set alarm", format1.format(alarmCalendar.getTime()) + "--"+idPending);

		// RTC_WAKEUP wakes the device when the alarm fires.
		manager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), interval, pendingIntent);

	}

	public void saveSetupSchedule(boolean status) {
		SharedPreferences sharedPref = context.getSharedPreferences("app_pref",
			Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("enable_schedule", status);
		// commit writes the value synchronously before it returns.
		editor.commit();
	}

	public boolean getSetupSchedule() {
			return context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getBoolean("enable_schedule", false);
	}

	public int getActiveMode() {
		// The mode id is saved under the key "app_pref" in the "app_pref" file. If none is saved,
		// this returns 1.
		return context.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("app_pref", 1);
	}

	public void saveActiveModeID(int idMode) {
		SharedPreferences sharedPref = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("app_pref", idMode);
		editor.commit();
	}

	//Clean
	public void deleteCache(){
		new DeleteCache(context).execute();
	}
	/**
	 * Shows a progress dialog and kills the background processes of other packages. It then asks
	 * the package manager to free storage and shows the change in available memory in a toast.
	 */
	private static class DeleteCache extends AsyncTask<Void, Void, Float> {
		private Context context;
		ProgressDialog dialog;

		public DeleteCache(Context context) {
			this.context = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
		}

		@Override
		protected Float doInBackground(Void... params) {
			// Stays 0 if an exception is thrown, and then the toast shows lbl_kill.
			float size = 0;
			try {
				PackageManager pm = context.getPackageManager();
				// Get a reference to the ActivityManager
				ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(memoryinfo);
				//available memory before killing
				long first_memory = memoryinfo.availMem;
				List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

				for (int i = 0; i < runningAppProcesses.size(); i++) {
					ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
					String processName = runningAppProcessInfo.processName;
					// Matches the app's own process by name and skips it.
					if (!context.getPackageName().equalsIgnoreCase(processName)) {
						am.killBackgroundProcesses(processName);
						DebugLog.i("kill component name : %s", processName);
					} else {
						DebugLog.i("My component : %s", processName);
					}
				}


				CachePackageDataObserver mClearCacheObserver = new CachePackageDataObserver();
				// Clear cache

				Class[] classes = new Class[]{Long.TYPE, IPackageDataObserver.class};

				try {
					// freeStorageAndNotify is found by reflection. Passing Long.MAX_VALUE asks for
					// the largest possible amount of free space.
					Method method = pm.getClass().getMethod("freeStorageAndNotify", classes);
					try {
						method.setAccessible(true);
						Object[] args = {Long.MAX_VALUE, mClearCacheObserver};
						DebugLog.i("" + method.invoke(pm, args));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}


				// available memory after killing
				am.getMemoryInfo(memoryinfo);
				long last_memory = memoryinfo.availMem;
				// The long values are divided with integer division before the result becomes a
				// float, so fractions are dropped. A gain of 3,500,000 bytes gives 3. If available
				// memory went down, the result is negative.
				size = (last_memory - first_memory) / (1048576); // Convert into MB
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}

		@Override
		protected void onPostExecute(Float size) {
			dialog.dismiss();
			// Any non-zero size, even a negative one, uses lbl_delete_memory. Only zero uses
			// lbl_kill.
			Toast.makeText(context,
					(size != 0 ? context.getString(R.string.lbl_delete_memory, String.valueOf(size)) : context.getString(R.string.lbl_kill)),Toast.LENGTH_SHORT).
					show();
		}
	}
	/**
	 * Observer that logs the result of the cache deletion
	 */
	private static class CachePackageDataObserver extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) {
			DebugLog.i("remove success: %b", succeeded);
		}
	}

}
