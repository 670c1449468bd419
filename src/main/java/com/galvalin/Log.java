package com.galvalin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom logging class that enables logging to file as well. It simplifies
 * logging any object, and makes it easy to enable and disable logging based on
 * level.
 * 
 */
public class Log {
	
	/**
	 * Passed as showTrace by error(), so plain error calls log without a caller stack trace.
	 */
	private static final boolean SHOW_ERROR_ORIGIN = false;
	
	/**
	 * Mode flags combine with bitwise OR, e.g. MODE_SDCARD | MODE_MAX_50K gives 6.
	 */
	public static final int MODE_DELETE_ON_START = 1;
	public static final int MODE_SDCARD = 2;
	public static final int MODE_MAX_50K = 4;
	public static final int MODE_MAX_100K = 8;
	
	private static boolean addContactInformation = true;
	
	public enum Level {
		VERBOSE(android.util.Log.VERBOSE), DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO), WARN(
				android.util.Log.WARN), ERROR(android.util.Log.ERROR);
		
		public final int logLevel;
		
		private Level(int logLevel) {
			this.logLevel = logLevel;
		}
		
		/**
		 * True when a logger set to level one should emit a message of level two, judged by enum
		 * order rather than the android value. With one = INFO, DEBUG fails (2 <= 1 is false)
		 * while ERROR passes.
		 */
		public static boolean ok(Level one, Level two) {
			return (one.ordinal() <= two.ordinal());
		}
		
		public boolean includes(Level other) {
			return Log.Level.ok(this, other);
		}
	}
	
	private final String mTag;
	private final Level mLevel;
	private boolean mDidExternalStorageCheck;
	private static Log instance;
	private static int logFileMode;
	private static String logFileName;
	private static File logFile;
	private static boolean logFileFirst = true;
	
	private Log(String tag, Level level) {
		mTag = tag;
		mLevel = level;
	}
	
	/**
	 * Initialise the utility class that can be called statically.
	 * 
	 * @param tag
	 *            The tag to show in the logs
	 * @param level
	 *            The log level
	 */
	public static void init(final String tag, final Level level) {
		init(tag, level, null, 0);
	}
	
	/**
	 * Initialise the utility class that can be called statically.
	 * 
	 * @param tag
	 *            The tag to show in the logs
	 * @param level
	 *            The log level
	 * @param logFile
	 *            The filename inside the data directory to write a file to; or
	 *            null to write no file
	 * @param logFileMode
	 *            A bitmap that consists of modes that include
	 *            {@link #MODE_DELETE_ON_START},{@link #MODE_SDCARD},
	 *            {@link #MODE_MAX_50K} and {@link #MODE_MAX_100K}
	 */
	public static void init(final String tag, final Level level,
			String logFile, int logFileMode) {
		// Only the instance and file settings are replaced; the static first-write state is kept,
		// so the file setup in writeLog runs once per process.
		Log.instance = new Log(tag, level);
		Log.logFileName = logFile;
		Log.logFileMode = logFileMode;
	}
	
	/**
	 * Enable or disable whether a disclaimer is shown at the start of the log
	 * file, in which the application name and contact information is shown.
	 * 
	 * @param addContactInformation
	 *            true to include contact information; false otherwise
	 */
	public static void setShowContactInformation(boolean addContactInformation) {
		Log.addContactInformation = addContactInformation;
	}
	
	public void verbose(final Object... o) {
		if (!Level.ok(this.mLevel, Level.VERBOSE)) {
			return;
		}
		for (Object obj : o) {
			String str = objectToString(obj);
			android.util.Log.v(this.mTag, str);
			writeLog(Level.VERBOSE, str);
		}
	}
	
	public static String objectToString(final Object obj) {
		return objectToString(obj, 0);
	}
	
	/**
	 * Return a string representation of any object. Supports objects of the
	 * following classes:
	 * <p>
	 * {@link Boolean}, {@link Integer}, {@link Long}, {@link Float},
	 * {@link Double}, {@link Character}, {@link String},
	 * {@link SparseArray}, {@link List}, {@link Bundle}, {@link Intent}, Array
	 * object.
	 * 
	 * @param obj
	 * @param depth
	 *            The current nesting depth
	 * @return A string that represents the object
	 */
	public static String objectToString(final Object obj, final int depth) {
		// At depth 2 the prefix is "- " plus four spaces: each of the depth NUL chars becomes two
		// spaces.
		String localTab = "- ", line = "\n";
		if (depth > 0) {
			localTab = localTab
					+ new String(new char[depth]).replace("\0", "  ");
		}
		String res = "";
		if (obj == null) {
			res += "NULL";
		} else {
			// Branch order matters: List and Map must stay ahead of the general Collection case,
			// and arrays fall through to the last branch.
			if (obj instanceof Boolean || obj instanceof Integer
					|| obj instanceof Long || obj instanceof Float
					|| obj instanceof Double || obj instanceof Character
					|| obj instanceof char[]) {
				res += obj instanceof char[] ? new String((char[]) obj) : String.valueOf(obj);
			} else if (obj instanceof String) {
				res += obj.toString();
			} else if (obj instanceof Throwable) {
				Throwable t = (Throwable) obj;
				res += t.getClass().getName() + ": " + t.getMessage() + line;
				// The top exception is headed "Stack trace:"; each cause, rendered one level
				// deeper, is headed "Caused by:".
				res += depth == 0 ? "Stack trace:" : "Caused by:";
				for (StackTraceElement ste : t.getStackTrace()) {
					res += line + Log.stackTraceElement(ste);
				}
				if (t.getCause() != null) {
					res += line + objectToString(t.getCause(), depth + 1);
				} else {
					res += line;
				}
			} else if (obj instanceof SparseArray) {
				SparseArray<?> list = (SparseArray<?>) obj;
				res += "SparseArray:" + line;
				for (int i_list = 0; i_list < list.size(); i_list++) {
					int key = list.keyAt(i_list);
					res += localTab + key + ": "
							+ objectToString(list.get(key), depth + 1);
				}
			} else if (obj instanceof List) {
				List<?> list = (List<?>) obj;
				res += "List:" + line;
				for (int i_list = 0; i_list < list.size(); i_list++) {
					res += localTab + i_list + ": "
							+ objectToString(list.get(i_list), depth + 1);
				}
			} else if (obj instanceof Map) {
				Map<?, ?> list = (Map<?, ?>) obj;
				res += "Map:" + line;
				for (Map.Entry<?, ?> entry : list.entrySet()) {
					res += localTab + entry.getKey() + ": "
							+ objectToString(entry.getValue(), depth + 1);
				}
			} else if (obj instanceof Collection) {
				Collection<?> coll = (Collection<?>) obj;
				res += "Collection (" + obj.getClass().getName() + "):" + line;
				int i = 0;
				for (Object o : coll) {
					res += localTab + i++ + ": " + objectToString(o, depth + 1);
				}
			} else if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				res += "JSON:" + line;
				for (Iterator<String> i = json.keys(); i.hasNext();) {
					String subO = i.next();
					try {
						res += localTab + subO.toString() + ": "
								+ objectToString(json.get(subO), depth + 1);
					} catch (JSONException e) {
						// A key that fails is logged on its own and skipped; the remaining keys
						// are still printed.
						Log.e(e);
					}
				}
			} else if (obj instanceof Bundle) {
				Bundle bundle = (Bundle) obj;
				res += "Bundle:" + line;
				for (String key : bundle.keySet()) {
					res += localTab + key + ": "
							+ objectToString(bundle.get(key), depth + 1);
				}
			} else if (obj instanceof Intent) {
				Intent intent = (Intent) obj;
				res += intent + ":";
				Bundle extras = intent.getExtras();
				if (extras == null || extras.size() == 0) {
					res += " (EMPTY)";
				} else {
					res += line;
					Set<String> keys = extras.keySet();
					for (String key : keys) {
						Object value = extras.get(key);
						res += localTab + key + ": " + "("
								+ (value == null ? "null" : value.getClass().getSimpleName()) + ") "
								+ objectToString(value, depth + 1);
					}
				}
			} else if (obj instanceof Header) {
				Header header = (Header) obj;
				res += "Header: " + header.getName() + "=" + header.getValue();
			} else {
				String cnSimpleName = obj.getClass().getSimpleName();
				if (cnSimpleName.length() == 0) {
					// if empty (probably anonymous), use the class's toString
					// instead
					cnSimpleName = obj.getClass().toString();
				}
				if (obj instanceof Object[] || obj instanceof boolean[]
						|| obj instanceof byte[] || obj instanceof short[]
						|| obj instanceof int[] || obj instanceof long[]
						|| obj instanceof float[] || obj instanceof double[]) {
					res += "Array (" + cnSimpleName + "):" + line;
					for (int i = 0; i < Array.getLength(obj); i++) {
						Object o = Array.get(obj, i);
						res += localTab + i + ": "
								+ objectToString(o, depth + 1);
					}
				} else {
					res += "(" + obj.getClass().getName() + ") "
							+ obj.toString();
				}
			}
		}
		// Nested results always end in a newline so each child entry sits on its own line; the
		// top-level result is left as is.
		if (depth > 0 && !res.endsWith(line)) {
			res += line;
		}
		return res;
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string
	 * 
	 * @param o
	 *            The object(s)
	 */
	public void debug(final Object... o) {
		if (!Level.ok(this.mLevel, Level.DEBUG)) {
			return;
		}
		for (Object obj : o) {
			// This resolves to debug(String) rather than back to the varargs method, because the
			// non-varargs overload is chosen first.
			debug(Log.objectToString(obj));
		}
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string,
	 * appending a tag to the beginning.
	 * 
	 * @param prefix
	 *            The tag
	 * @param o
	 *            The object(s)
	 */
	public void debugPrefix(final String prefix, final Object... o) {
		if (!Level.ok(this.mLevel, Level.DEBUG)) {
			return;
		}
		for (Object obj : o) {
			debug(prefix + "\t" + Log.objectToString(obj));
		}
	}
	
	/**
	 * No level check here; the varargs callers filter before reaching it, so direct calls always
	 * log and write the file.
	 */
	public void debug(final String str) {
		android.util.Log.d(this.mTag, str);
		writeLog(Level.DEBUG, str);
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string
	 * 
	 * @param o
	 *            The object(s)
	 */
	public void info(final Object... o) {
		if (!Level.ok(this.mLevel, Level.INFO)) {
			return;
		}
		for (Object obj : o) {
			String str = objectToString(obj);
			android.util.Log.i(this.mTag, str);
			writeLog(Level.INFO, str);
		}
	}
	
	public void warn(final Object... o) {
		if (!Level.ok(this.mLevel, Level.WARN)) {
			return;
		}
		for (Object obj : o) {
			String str = objectToString(obj);
			android.util.Log.w(this.mTag, str);
			writeLog(Level.WARN, str);
		}
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string
	 * 
	 * @param o
	 *            The object(s)
	 */
	public void error(final Object... o) {
		errorTrace(SHOW_ERROR_ORIGIN, o);
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string
	 * plus a stack trace
	 * 
	 * @param showTrace
	 *            Whether or not to add a stack trace
	 * @param o
	 *            The object(s)
	 */
	public void errorTrace(final boolean showTrace, final Object... o) {
		// default to at most 10 lines of stack trace
		errorTraceMaxLines(showTrace, 10, o);
	}
	
	/**
	 * Run {@link Log#objectToString(Object)} on each object and log the string
	 * plus a stack trace
	 * 
	 * @param showTrace
	 *            Whether or not to add a stack trace
	 * @param maxLines
	 *            The maximum number of lines for the stacktrace
	 * @param o
	 *            The object(s)
	 */
	public void errorTraceMaxLines(final boolean showTrace,
			final int maxLines, final Object... o) {
		if (!Level.ok(this.mLevel, Level.ERROR)) {
			return;
		}
		String str = "";
		for (Object obj : o) {
			if (str.length() > 0) {
				str += "\n";
			}
			str += objectToString(obj);
		}
		if (str == "") {
			str = "Stack trace:";
		}
		if (showTrace) {
			// Frames before index 4 are never printed, and maxLines counts only the frames after
			// them. With 20 frames and maxLines 10, indices 4 to 13 print and "and 6 more"
			// follows.
			int first = 4, more;
			int count;
			StackTraceElement[] trace = Thread.currentThread()
					.getStackTrace();
			
			count = trace.length;
			if (count > first + maxLines) {
				count = first + maxLines;
				more = trace.length - count;
			} else {
				more = 0;
			}
			for (int i = 4; i < count; ++i) {
				StackTraceElement element = trace[i];
				str += "\n\tat " + element.getClassName() + "."
						+ element.getMethodName() + "("
						+ element.getFileName() + ":"
						+ element.getLineNumber() + ")";
					
				}
			if (more > 0) {
				str += "\n\tand " + more + " more";
			}
		}
		android.util.Log.e(this.mTag, str);
		writeLog(Level.ERROR, str);
	}
	
	protected static String stackTraceElement(StackTraceElement ste) {
		return "\tat " + ste.getClassName() + "." + ste.getMethodName() + "("
				+ ste.getFileName() + ":" + ste.getLineNumber() + ")";
	}
	
	/**
	 * Writes one timestamped line per call, and does nothing while logFileName is null.
	 */
	private void writeLog(Level level, String str) {
		if (logFileName != null) {
			PixplicityApp app = PixplicityApp.get();
			boolean needLogFileHeader = false;
			// The private file is opened in append mode; MODE_DELETE_ON_START clears it on the
			// first write only.
			int mode = Context.MODE_PRIVATE | Context.MODE_APPEND;
			// This block runs only on the first write in the process, so permission, location,
			// size limit and header are decided once.
			if (logFileFirst) {
				if ((logFileMode & Log.MODE_SDCARD) != 0) {
					String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
						if (PixplicityApp.get().checkCallingOrSelfPermission(
								permission) != PackageManager.PERMISSION_GRANTED) {
							android.util.Log
									.w(this.mTag,
											"No permission to write log file to SD card; writing to data storage");
							// Clearing the flag sends every later write to internal storage.
							logFileMode &= ~Log.MODE_SDCARD;
						}
					}
				logFileFirst = false;
				File file;
				if ((logFileMode & Log.MODE_SDCARD) != 0) {
					file = new File(Environment.getExternalStorageDirectory()
							+ "/" + logFileName);
					// Only the external path is kept in logFile; while it is null, writes go
					// through openFileOutput.
					logFile = file;
				} else {
					file = new File(app.getFilesDir() + "/" + logFileName);
				}
				android.util.Log.i(this.mTag, "Writing log file to: " + file);
				needLogFileHeader = true;
				if ((logFileMode & Log.MODE_DELETE_ON_START) != 0) {
					file.delete();
				}
				if (file.exists()) {
					// Either limit triggers deletion; with both flags set, the 50 KB test (51200
					// bytes) decides. A deleted file is recreated with a header.
					if (((logFileMode & Log.MODE_MAX_50K) != 0 && file
							.length() > 50 * 1024)
							|| ((logFileMode & Log.MODE_MAX_100K) != 0 && file
									.length() > 100 * 1024)) {
						file.delete();
						android.util.Log.w(this.mTag,
								"Log file size exceeded limit; deleted");
					} else {
						// An existing file under the limit is appended to without another header.
						needLogFileHeader = false;
						
					}
						}
					}
			FileOutputStream fo = null;
			try {
				if (logFile == null) {
					fo = app.openFileOutput(logFileName, mode);
				} else {
					// The external file is always opened for appending.
					fo = new FileOutputStream(logFile, true);
						}
				OutputStreamWriter osw = new OutputStreamWriter(fo);
				// The header needs both a newly created file and addContactInformation.
				if (needLogFileHeader && addContactInformation) {
					osw.write("Log file created for " + app.getClass().getName() + "\r\n");
					osw.write("Contact information: Example Developer, http://developer.example\r\n");
					osw.write("======================================================\r\n");
				}
				osw.write(new Date().toGMTString() + "\t" + level + "\t" + str + "\r\n");
				osw.flush();
				osw.close();
				fo.flush();
				fo.close();
			} catch (Exception e) {
				if (fo != null) {
					try { fo.close(); } catch (Exception ignored) { }
				}
				// File logging is switched off before reporting, so the e() call below writes only
				// to logcat and cannot re-enter this handler.
				String file = logFileName;
				logFileName = null;
				logFile = null;
				e(new Exception("Failed writing log file " + file
						+ ". No sd card present?", e));
			}
		}
	}
	
	/**
	 * The static shortcuts do nothing until init has run.
	 */
	public static void v(Object... o) {
		if (Log.instance != null) {
			Log.instance.verbose(o);
		}
	}
	
	public static void d(Object... o) {
		if (Log.instance != null) {
			Log.instance.debug(o);
		}
	}
	
	public static void i(Object... o) {
		if (Log.instance != null) {
			Log.instance.info(o);
		}
	}
	
	public static void w(Object... o) {
		if (Log.instance != null) {
			Log.instance.warn(o);
		}
	}
	
	public static void e(Object... o) {
		if (Log.instance != null) {
			Log.instance.error(o);
		}
	}
	
	/**
	 * Logs at ERROR level with a caller trace of at most 10 frames.
	 */
	public static void trace(Object... o) {
		if (Log.instance != null) {
			Log.instance.errorTrace(true, o);
		}
	}
	
	public static void traceMaxLines(int maxLines, Object... o) {
		if (Log.instance != null) {
			Log.instance.errorTraceMaxLines(true, maxLines, o);
		}
	}
	
	/**
	 * Debug messages regarding an issue. For easy identification of these
	 * messages in logcat you can filter on '[#issue number]'.
	 * 
	 * @param issueId
	 *            The issue number
	 * @param o
	 *            The object(s)
	 */
	public static void debugIssue(int issueId, Object... o) {
		// Each line gets the "[#id]" prefix and a tab, e.g. issue 12 gives "[#12]\t...".
		if (Log.instance != null) {
			Log.instance.debugPrefix("[#" + issueId + "]", o);
		}
	}
}
