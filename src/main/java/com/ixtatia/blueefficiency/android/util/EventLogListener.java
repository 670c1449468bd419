/*
 * Callback through which EventLog reports each newly logged event.
 */
package com.ixtatia.blueefficiency.android.util;

public interface EventLogListener {
	
	public void onEventHappened(EventLog.Event log);

}
