package battery.batterysaver.powerbattery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Cơ sở dữ liệu chính, lưu trữ các chế độ và thiết lập đang sử dụng.
 * 
 */

public class DatabaseHelper extends SQLiteAssetHelper {
	// Phiên bản CSDL hiện tại
	private static final int DATABASE_VERSION = 1;
	// Tên CSDL
	private static final String DATABASE_NAME = "batterysaver.db";
	//Tên bảng chế độ
	public static final String MODE_TABLE = "mode";
	//Tên các trường trong bảng Mode
	public static final String MODE_ID = "id";
	/**
	 * getColumnIndex returns -1 for a name the table lacks, so these constants must match the
	 * shipped schema exactly.
	 */
	public static final String MODE_NAME = "mode_name";
	public static final String MODE_BRIGHTNESS = "brightness";
	public static final String MODE_TIMEOUT = "timeout";
	public static final String MODE_SOUND = "sound";
	public static final String MODE_WIFI = "wifi";
	public static final String MODE_MOBILEDATA = "mobiledata";
	public static final String MODE_BLUETOOTH = "bluetooth";
	public static final String MODE_AUTOSYNC = "autosync";
	public static final String MODE_SCHEDULE = "schedule";
	public static final String MODE_SCHEDULE_START_TIME = "schedule_start_time";
	public static final String MODE_SCHEDULE_END_TIME = "schedule_end_time";
	public static final String MODE_SCHEDULE_WEEK = "schedule_week";
	public static final String MODE_SCHEDULE_MODE_OUTSIDE_TIME = "schedule_mode_outside_time";
	public static final String MODE_SCHEDULE_POWER_LEVEL = "schedule_power_level"; 
	public static final String MODE_SCHEDULE_POWER_TOP_LEVEL = "schedule_power_top_level";

	private SettingHelper settingHelper;

	public DatabaseHelper(Context context) {
		// SQLiteAssetHelper opens batterysaver.db shipped with the app's assets instead of
		// creating tables in code. The column names below must match that file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		settingHelper = SettingHelper.getInstance(context);
	}

	// Chuyển đổi dữ liệu boolean từ cơ sở dữ liệu thành đúng-sai
	public static boolean convertBoolean(int number) {
		// Any nonzero value counts as true, so 1, 2 and -1 all give true and only 0 gives false.
		return number != 0;
	}

	// Tạo đối tượng chế độ từ dữ liệu trong cơ sở dữ liệu.
	public ArrayList<Mode> getListMode() {
		ArrayList<Mode> listMode = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Mode m;
		// Truy vấn lấy thông tin Mode
		Cursor c = db.rawQuery("SELECT * FROM " + MODE_TABLE, null);
		// moveToFirst is false on an empty table. That skips the do-while, so no row is read from
		// an empty cursor and an empty list is returned.
		if (c.moveToFirst()) {
			do {
				// Lấy dữ liệu từ các trường trong bảng và lưu vào biến tạm
				int id = c.getInt(c.getColumnIndex(MODE_ID));
				String modeName = c.getString(c
						.getColumnIndex(DatabaseHelper.MODE_NAME));
				int brightness = c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_BRIGHTNESS));
				int timeout = c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_TIMEOUT));
				boolean sound = convertBoolean(c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_SOUND)));
				boolean wifi = convertBoolean(c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_WIFI)));
				boolean mobileData = convertBoolean(c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_MOBILEDATA)));
				boolean blueTooth = convertBoolean(c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_BLUETOOTH)));
				boolean autoSync = convertBoolean(c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_AUTOSYNC)));
				int schedule = c.getInt(c
						.getColumnIndex(DatabaseHelper.MODE_SCHEDULE));
				String startTime = c.getString(c
						.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_START_TIME));
				String endTime = c.getString(c
						.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_END_TIME));
				String scheduleWeek = c.getString(c
						.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_WEEK));
				int modeOutsideTime = c
						.getInt(c
								.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_MODE_OUTSIDE_TIME));
				int schedulePowerLevel = c.getInt(c
						.getColumnIndex(MODE_SCHEDULE_POWER_LEVEL));
				int schedulePowerTopLevel = c.getInt(c
						.getColumnIndex(MODE_SCHEDULE_POWER_TOP_LEVEL));
				// Đóng gói chế độ vào đối tượng trung gian và lưu vào List
				m = new Mode(id, modeName, brightness, timeout, sound, wifi,
						mobileData, blueTooth, autoSync, schedule, startTime,
						endTime, scheduleWeek, modeOutsideTime,
						schedulePowerLevel, schedulePowerTopLevel);
				listMode.add(m);
			} while (c.moveToNext());
		}
		c.close();
		return listMode;
	}

	// Lấy đối tượng chế độ từ id của nó
	public Mode getModeById(int id) {
		// Stays null when no row has the requested id, so callers must handle a null result.
		Mode m = null;
		SQLiteDatabase db = getReadableDatabase();
		// Truy vấn lấy thông tin Mode theo id
		Cursor c = db.rawQuery("SELECT * FROM " + MODE_TABLE + " WHERE id="
				+ id, null);
		if (c.moveToFirst()) {
			// Lấy dữ liệu từ các trường trong bảng và lưu vào biến tạm
			String modeName = c.getString(c
					.getColumnIndex(DatabaseHelper.MODE_NAME));
			int brightness = c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_BRIGHTNESS));
			int timeout = c.getInt(c.getColumnIndex(DatabaseHelper.MODE_TIMEOUT));
			boolean sound = convertBoolean(c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_SOUND)));
			boolean wifi = convertBoolean(c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_WIFI)));
			boolean mobileData = convertBoolean(c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_MOBILEDATA)));
			boolean blueTooth = convertBoolean(c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_BLUETOOTH)));
			boolean autoSync = convertBoolean(c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_AUTOSYNC)));
			int schedule = c
					.getInt(c.getColumnIndex(DatabaseHelper.MODE_SCHEDULE));
			String startTime = c.getString(c
					.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_START_TIME));
			String endTime = c.getString(c
					.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_END_TIME));
			String scheduleWeek = c.getString(c
					.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_WEEK));
			int modeOutsideTime = c.getInt(c
					.getColumnIndex(DatabaseHelper.MODE_SCHEDULE_MODE_OUTSIDE_TIME));
			int schedulePowerLevel = c.getInt(c
					.getColumnIndex(MODE_SCHEDULE_POWER_LEVEL));
			int schedulePowerTopLevel = c.getInt(c
					.getColumnIndex(MODE_SCHEDULE_POWER_TOP_LEVEL));
			// Đóng gói chế độ vào đối tượng trung gian
			m = new Mode(id, modeName, brightness, timeout, sound, wifi,
					mobileData, blueTooth, autoSync, schedule, startTime,
					endTime, scheduleWeek, modeOutsideTime, schedulePowerLevel,
					schedulePowerTopLevel);
		}
		c.close();
		return m;
	}

	// Lưu thiết lập hiện tại vào chế độ hiện tại
	public void saveCurrentSetting() {
		// Lấy dữ liệu cài đặt hiện tại
		int brightness = settingHelper.getBrightness();
		TIMEOUT timeoutEnum = settingHelper.getTimeout();
		// The timeout column holds milliseconds taken from the TIMEOUT enum, the same unit that
		// updateMode writes from Mode.getTimeout.
		int timeout = timeoutEnum.getMillis();
		// Sound is the ringtone's on/off state, as the other writers store it.
		int sound = Util.booleanToInt(settingHelper.getRingtoneStatus());
		int wifi = Util.booleanToInt(settingHelper.getWirelessStatus());
		int mobileData = Util.booleanToInt(settingHelper.getMobileDataStatus());
		int bluetooth = Util.booleanToInt(settingHelper.getBluetoothStatus());
		int autoSync = Util.booleanToInt(settingHelper.getAutoSyncStatus());
		// Chuẩn bị nội dung cập nhật các chế độ trong cơ sở dữ liệu
		ContentValues values = new ContentValues();
		values.put(MODE_BRIGHTNESS, brightness);
		values.put(MODE_TIMEOUT, timeout);
		values.put(MODE_SOUND, sound);
		values.put(MODE_WIFI, wifi);
		values.put(MODE_MOBILEDATA, mobileData);
		values.put(MODE_BLUETOOTH, bluetooth);
		values.put(MODE_AUTOSYNC, autoSync);
		// Only the row with id 1 receives the current device settings. Its name and schedule
		// columns keep their stored values.
		getReadableDatabase().update(MODE_TABLE, values, MODE_ID + "=" + 1,
				null);
		// Thông báo lưu thành công
		Log.d("Lưu thông tin hiện tại", MODE_TIMEOUT + timeout + "-"
				+ MODE_SOUND + sound + MODE_WIFI + wifi);
	}

	public void updateMode(Mode m) {
		// Chuẩn bị nội dung cập nhật các chế độ trong cơ sở dữ liệu
		ContentValues values = new ContentValues();
		values.put(MODE_NAME, m.getName());
		values.put(MODE_BRIGHTNESS, m.getBrightness());
		values.put(MODE_TIMEOUT, m.getTimeout());
		values.put(MODE_SOUND, Util.booleanToInt(m.isSound()));
		values.put(MODE_WIFI, Util.booleanToInt(m.isWifi()));
		values.put(MODE_MOBILEDATA, Util.booleanToInt(m.isMobileData()));
		values.put(MODE_BLUETOOTH, Util.booleanToInt(m.isBlueTooth()));
		values.put(MODE_AUTOSYNC, Util.booleanToInt(m.isAutoSync()));
		values.put(MODE_SCHEDULE, m.getSchedule());
		values.put(MODE_SCHEDULE_START_TIME, m.getScheduleStartTime());
		values.put(MODE_SCHEDULE_END_TIME, m.getScheduleEndTime());
		values.put(MODE_SCHEDULE_WEEK, m.getScheduleWeek());
		values.put(MODE_SCHEDULE_MODE_OUTSIDE_TIME,
				m.getScheduleModeOutsideTime());
		values.put(MODE_SCHEDULE_POWER_LEVEL, m.getSchedulePowerLevel());
		values.put(MODE_SCHEDULE_POWER_TOP_LEVEL, m.getSchedulePowerTopLevel());
		SQLiteDatabase db = getReadableDatabase();
		// Every column except id is overwritten from m. If no row has m's id, nothing changes and
		// no error is raised.
		db.update(MODE_TABLE, values, MODE_ID + "=" + m.getId(), null);
	}

	/**
	 * Only the schedule columns of the given mode change. Its name, brightness, timeout and
	 * toggles are left as stored.
	 */
	public void updateHardMode(int modeId, int scheduleType, String startTime,
			String endTime, String scheduleWeek, int modeOutsideTime,
			int powerLevel, int modePowerTopLevel) {
		// Chuẩn bị nội dung cập nhật chế độ Hard
		ContentValues values = new ContentValues();
		values.put(MODE_SCHEDULE, scheduleType);
		values.put(MODE_SCHEDULE_START_TIME, startTime);
		values.put(MODE_SCHEDULE_END_TIME, endTime);
		values.put(MODE_SCHEDULE_WEEK, scheduleWeek);
		values.put(MODE_SCHEDULE_MODE_OUTSIDE_TIME, modeOutsideTime);
		values.put(MODE_SCHEDULE_POWER_LEVEL, powerLevel);
		values.put(MODE_SCHEDULE_POWER_TOP_LEVEL, modePowerTopLevel);
		SQLiteDatabase db = getReadableDatabase();
		db.update(MODE_TABLE, values, MODE_ID + "=" + modeId, null);
	}

	// Thêm một chế độ vào cở dữ liệu, trả về mã dòng vừa thêm
	public long addMode(Mode m) {
		ContentValues values = new ContentValues();
		values.put(MODE_NAME, m.getName());
		values.put(MODE_BRIGHTNESS, m.getBrightness());
		values.put(MODE_TIMEOUT, m.getTimeout());
		values.put(MODE_SOUND, Util.booleanToInt(m.isSound()));
		values.put(MODE_WIFI, Util.booleanToInt(m.isWifi()));
		values.put(MODE_MOBILEDATA, Util.booleanToInt(m.isMobileData()));
		values.put(MODE_BLUETOOTH, Util.booleanToInt(m.isBlueTooth()));
		values.put(MODE_AUTOSYNC, Util.booleanToInt(m.isAutoSync()));
		values.put(MODE_SCHEDULE, m.getSchedule());
		values.put(MODE_SCHEDULE_START_TIME, m.getScheduleStartTime());
		values.put(MODE_SCHEDULE_END_TIME, m.getScheduleEndTime());
		values.put(MODE_SCHEDULE_WEEK, m.getScheduleWeek());
		values.put(MODE_SCHEDULE_MODE_OUTSIDE_TIME,
				m.getScheduleModeOutsideTime());
		values.put(MODE_SCHEDULE_POWER_LEVEL, m.getSchedulePowerLevel());
		values.put(MODE_SCHEDULE_POWER_TOP_LEVEL, m.getSchedulePowerTopLevel());
		// The id from m is not written, so the returned row id is the one the table assigns.
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
		return getReadableDatabase().insert(MODE_TABLE, null, values);
	}

	// Xóa chế độ theo id
	public boolean deleteMode(int id) {
		SQLiteDatabase db = getReadableDatabase();
		// Returns false when no row has this id, so deleting an unknown or already deleted mode
		// reports failure.
		return db.delete(MODE_TABLE, MODE_ID + "=" + id, null) > 0;
	}

	// Kiểm tra tên chế độ đã tồn tại chưa
	public boolean checkModeNameExist(String modeName) {
		SQLiteDatabase db = getReadableDatabase();
		// Query ko phan biet hoa thuong
		Cursor c = db.rawQuery("SELECT * FROM " + MODE_TABLE + " WHERE "
				+ MODE_NAME + " = ? COLLATE NOCASE", new String[] { String.valueOf(modeName) });
		// NOCASE matches the whole name, ignoring ASCII letter case, with no wildcards. The
		// result is true when any row matches. String.valueOf turns a null name into the text
		// "null".
		int count = c.getCount();
		c.close();
		return count > 0;
	}

}
