/*
 * Lists the screen-off timeout choices. Each pairs the millisecond value stored in
 * SCREEN_OFF_TIMEOUT with a display label that toString returns. fromMillis maps a stored value
 * back to its constant.
 */
package battery.batterysaver.powerbattery;

public enum TIMEOUT {
		SECOND_15(15000, "15 seconds"),
		SECOND_30(30000, "30 seconds"), 
		MINUTE_1(60000, "1 minute"),
		MINUTE_2(120000, "2 minutes"),
		MINUTE_5(300000, "5 minutes"),
		MINUTE_10(600000, "10 minutes"),
		MINUTE_30(1800000, "30 minutes"),
		/**
		 * Stores -1, and fromMillis also falls back to it.
		 */
		NEVER(-1, "Never");
		private int millis;
		private String name;
		private TIMEOUT(int millis, String name){
			this.millis = millis;
			this.name = name;
		}
		
		/**
		 * Returns the first constant whose millis match exactly. Any other value gives NEVER, for
		 * example 45000.
		 */
		public static TIMEOUT fromMillis(int millis) {
			TIMEOUT result = NEVER;
			for (TIMEOUT type : TIMEOUT.values()) {
				if(type.getMillis() == millis) {
					result = type;
					break;
				}
			}
			return result;
		}
		
		/**
		 * The timeout in milliseconds, for example 30000 for SECOND_30, as SCREEN_OFF_TIMEOUT
		 * takes it.
		 */
		public int getMillis() {
			return millis;
		}
		
		public String getName() {
			return name;
		}
		
		@Override
		public String toString() {
			return getName();
		}
	}
