/*
 * Records tagged messages to the Android log and to a list shared by every instance, tells this
 * instance's listener about each new event, and turns recent events into display strings.
 */
package com.ixtatia.blueefficiency.android.util;

import android.util.Log;

import java.util.ArrayList;

public class EventLog {

	public static class Event {
		String tag;
		String message;
		long timestamp;
		
		public Event(String tag, String message) {
			this.tag = tag;
			this.message = message;
			timestamp = System.currentTimeMillis();
		}
		
		@Override
		public String toString() {
			return tag + ": " + message;
		}
	}
	
	private EventLogListener listener;

	/**
	 * Static, so every instance appends to and reads the same list; the constructor creates it
	 * only for the first instance.
	 */
	private static ArrayList<Event> logs;

	public EventLog() {
		Log.v("blue", "NEW EVENTLOG CREATED");
		if (logs == null) {
			logs = new ArrayList<Event>();
		}
	}

	public void setListener(EventLogListener listener) {
		this.listener = listener;
	}

	public void log(String tag, String message) {
		Log.d(tag, message);
		Event event = new Event(tag, message);
		logs.add(event);
		if (listener != null)
			listener.onEventHappened(event);
	}

	public void log(String tag, String message, Object... params) {
		log(tag, String.format(message, params));
	}

	public String[] getLogArray() {
		if (logs.size() == 0) {
			return new String[] { "no logs yet" };
		} else {
			// newest events first, at most 50
			String[] ret = new String[Math.min(logs.size(), 50)];
			for (int i = 0; i < ret.length; i++) {
				// Walks backward from the end: with 120 events, i=0 reads index 119 and i=49 reads
				// index 70.
				Event e = logs.get(logs.size() - 1 - i);
				ret[i] = e.toString();
			}
			return ret;
		}
	}

}
