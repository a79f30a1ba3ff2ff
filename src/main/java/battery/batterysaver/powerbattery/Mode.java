/*
 * Holds one saver mode as a plain data object: an id, a name, brightness and timeout values,
 * on/off flags for sound, radios and sync, and a group of schedule fields. Instances carry no
 * logic of their own; other classes read and change them through the getters and setters. For
 * example, the schedule receiver looks up a mode by id and uses getScheduleModeOutsideTime as the
 * id of a second mode to switch to.
 */
package battery.batterysaver.powerbattery;

public class Mode {
    /**
     * Identifies the mode; the active-mode setting and getModeById both work with this value.
     */
    private int id;
    private String name;
    private int brightness;
    private int timeout;
    private boolean sound;
    private boolean wifi;
    private boolean mobileData;
    private boolean blueTooth;
    private boolean autoSync;
    private int schedule;
    /**
     * Kept as text; nothing in this class parses or checks it.
     */
    private String scheduleStartTime;
    private String scheduleEndTime;
    /**
     * The schedule receiver splits this on "#" and expects seven slots in Monday-to-Sunday order,
     * each matched against a token such as "mon" or "sun".
     */
    private String scheduleWeek;
    /**
     * Used as another mode's id: the schedule receiver passes it to getModeById and activates that
     * mode when it gets command 2.
     */
    private int scheduleModeOutsideTime;
    /**
     * Neither power level is range-checked here; any int given to the constructor or a setter is
     * stored as is.
     */
    private int schedulePowerLevel;
    private int schedulePowerTopLevel;

    public int getScheduleModeOutsideTime() {
        return scheduleModeOutsideTime;
    }

    public void setScheduleModeOutsideTime(int scheduleModeOutsideTime) {
        this.scheduleModeOutsideTime = scheduleModeOutsideTime;
    }

    /**
     * All sixteen values are positional and follow the field order above. Several ints and
     * booleans sit side by side, so swapping two of them still compiles and stores the wrong
     * setting.
     */
    public Mode(int id, String name, int brightness, int timeout, boolean sound, boolean wifi, boolean mobileData, boolean blueTooth, boolean autoSync, int schedule, String scheduleStartTime, String scheduleEndTime, String scheduleWeek,int scheduleModeOutsideTime, int schedulePowerLevel,int schedulePowerTopLevel) {
        this.id = id;
        this.name = name;
        this.brightness = brightness;
        this.timeout = timeout;
        this.sound = sound;
        this.wifi = wifi;
        this.mobileData = mobileData;
        this.blueTooth = blueTooth;
        this.autoSync = autoSync;
        this.schedule = schedule;
        this.scheduleStartTime = scheduleStartTime;
        this.scheduleEndTime = scheduleEndTime;
        this.scheduleWeek = scheduleWeek;
        this.scheduleModeOutsideTime = scheduleModeOutsideTime;
        this.schedulePowerLevel = schedulePowerLevel;
        this.schedulePowerTopLevel = schedulePowerTopLevel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    public boolean isMobileData() {
        return mobileData;
    }

    public void setMobileData(boolean mobileData) {
        this.mobileData = mobileData;
    }

    public boolean isBlueTooth() {
        return blueTooth;
    }

    public void setBlueTooth(boolean blueTooth) {
        this.blueTooth = blueTooth;
    }

    public boolean isAutoSync() {
        return autoSync;
    }

    public void setAutoSync(boolean autoSync) {
        this.autoSync = autoSync;
    }

    public int getSchedule() {
        return schedule;
    }

    public void setSchedule(int schedule) {
        this.schedule = schedule;
    }

    public String getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(String scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }


    public String getScheduleWeek() {
        return scheduleWeek;
    }

    public void setScheduleWeek(String scheduleWeek) {
        this.scheduleWeek = scheduleWeek;
    }

    public int getSchedulePowerLevel() {
        return schedulePowerLevel;
    }

    public void setSchedulePowerLevel(int schedulePowerLevel) {
        this.schedulePowerLevel = schedulePowerLevel;
    }

    public int getSchedulePowerTopLevel() {
        return schedulePowerTopLevel;
    }

    public void setSchedulePowerTopLevel(int schedulePowerTopLevel) {
        this.schedulePowerTopLevel = schedulePowerTopLevel;
    }

    public String getScheduleEndTime() {
        return scheduleEndTime;
    }

    public void setScheduleEndTime(String scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }
}
