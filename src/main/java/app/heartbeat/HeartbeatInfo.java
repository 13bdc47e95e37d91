/*
 * Reports which heartbeat is due for a user agent (none, SDK, global or both), with each code
 * carrying an integer value.
 */
package app.heartbeat;

public interface HeartbeatInfo {
	
	 HeartbeatCode getHeartbeatCode(String userAgent);
	 
	 
	  enum HeartbeatCode {
		NONE(0),
		SDK(1),
		GLOBAL(2),
		COMBINED(3);
		
		private final int value;
		
		HeartbeatCode(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
}
