package com.galvalin;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.galvalin.util.FontUtil;

@TargetApi(Build.VERSION_CODES.DONUT)
public abstract class PixplicityApp extends Application {
	
	protected static final String KEY_FIRST_RUN = "first_run";
	public static final String SUPPORT_EMAIL = "support@developer.example";
	
	private static PixplicityApp instance;
	private String tagName;
	
	/**
	 * This runs before subclass field initialisers, so overrides of getTag, getLevel, getLogFile
	 * and getLogFileMode must not rely on subclass fields. instance is set first so Log can reach
	 * get().
	 */
	public PixplicityApp() {
		PixplicityApp.instance = this;
		Log.init(getTag(), getLevel(), getLogFile(), getLogFileMode());
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static void setStrictMode() {
	}
	
	/**
	 * Throws until an instance has been constructed.
	 */
	public static PixplicityApp get() {
		if (instance == null) {
			throw new RuntimeException("GalvaLinApp instance not set; did you forget to declare"
					+ " the application in the manifest and let it inherit " + "GalvaLinApp?");
		}
		return instance;
	}
	
	/**
	 * Get the tag name for {@link Log} messages
	 */
	public String getTag() {
		// The value is cached and is the last package segment, e.g. "com.example.app" gives "app";
		// a package name without a dot leaves it null.
		if (tagName == null) {
			String pkg = this.getClass().getPackage().getName();
			int pos = pkg.lastIndexOf('.');
			if (pos >= 0) {
				tagName = pkg.substring(pos + 1);
			}
		}
		return tagName;
	}
	
	/**
	 * Get the {@link Log.Level} (instance)
	 */
	protected abstract Log.Level getLevel();
	
	/**
	 * Override this to get a log file written.
	 */
	protected String getLogFile() {
		return null;
	}
	
	/**
	 * Override this to use a log file.
	 * 
	 * @return a bitmap that consists of modes that include
	 *         {@link Log#MODE_DELETE_ON_START}, {@link Log#MODE_SDCARD}
	 *         {@link Log#MODE_MAX_50K} and {@link Log#MODE_MAX_100K}
	 */
	protected int getLogFileMode() {
		return 0;
	}
	
	/**
	 * Get the font that is used for a specific style, see {@link FontUtil.Font}
	 * 
	 * @param font
	 *            The font style
	 * @return Asset filename for the font to use
	 */
	public String getFont(FontUtil.Font font) {
		return null;
	}
	
	/**
	 * Get the preferences key where to store preferences for this application
	 */
	public abstract String getPrefsKey();
	
	/**
	 * Get the default application name for use in prompts, titles, etc.
	 */
	public abstract int getAppName();
	
	/**
	 * By default this returns a new empty array on each call.
	 */
	public int[] getReservedNotifications() {
		return new int[]{};
	}
	
}
