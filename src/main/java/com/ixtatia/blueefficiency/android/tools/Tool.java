/*
 * Provides the shared base for the tools that switch WiFi, Bluetooth and mobile data, and tracks
 * how long each radio stays disabled. The active profile is loaded from the stored ordinal at
 * construction and replaced by start. toolAutoDisabled stamps the moment a radio goes off.
 * toolAutoEnabled later closes that interval, adds it to the total and daily disabled durations,
 * and clears the stamp. Both methods pick their state fields by testing the concrete subclass
 * type, and both do nothing while power is connected unless forced.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.text.format.DateUtils;
import android.util.Log;

import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;
import com.ixtatia.blueefficiency.android.profiles.EmergencyProfile;
import com.ixtatia.blueefficiency.android.profiles.HeavyProfile;
import com.ixtatia.blueefficiency.android.profiles.IProfile;
import com.ixtatia.blueefficiency.android.profiles.MediumProfile;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;

import java.util.Calendar;

public abstract class Tool
{
	public static final String DATE_FORMAT = "MM/dd/yy hh:mm:ss";

	protected final BlueEfficiencyService mService;

	/**
	 * This field is null when the profile is OFF, so code using it must check for null.
	 */
	protected IProfile mProfile;

	/**
	 * The profile is chosen from stored state before the subclass constructor body runs.
	 */
	public Tool(BlueEfficiencyService service)
	{
		super();
		mService = service;

		setProfileFromEnum(getProfile());
	}

	abstract protected void screenStateTimeoutEvent();

	abstract protected void screenOnEvent();

	abstract protected void screenOffEvent();

	abstract protected void stateChangedEvent();

	abstract protected void checkWifiBytesEvent();

	abstract protected void check3GBytesEvent();

	abstract protected boolean getSavedState();

	abstract protected String getLogTag();

	public abstract void saveOriginalSetting();

	public abstract void restoreOriginalSetting();

	/**
	 * Switching to OFF closes any open disabled interval, so that time is counted. Because this
	 * call is not forced, the interval stays open while power is connected.
	 */
	public void start(IProfile.Profile profile)
	{
		setProfileFromEnum(profile);

		if (profile == IProfile.Profile.OFF)
		{
			toolAutoEnabled(false);
		}
	}

	/**
	 * The stored int is used directly as an index into the enum values, so an out-of-range value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private IProfile.Profile getProfile()
	{
		int prof = mService.getState().profile().get();

		IProfile.Profile profile = IProfile.Profile.values()[prof];

		return profile;
	}

	protected void setProfileFromEnum(IProfile.Profile profile)
	{
		switch (profile)
		{
			case MEDIUM:
				mProfile = new MediumProfile();
				break;

			case HEAVY:
				mProfile = new HeavyProfile();
				break;

			case EMERGENCY:
				mProfile = new EmergencyProfile();
				break;

			case OFF:
			default:
				mProfile = null;
		}
	}

	/**
	 * This returns true when the stored time falls within the last hour. Example: a value stamped
	 * 30 minutes ago gives true, and one stamped 61 minutes ago gives false.
	 */
	protected boolean isTooRecent(LongPrefField autoEnableTime)
	{
		return (autoEnableTime.get() > System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS);
	}

	protected BlueState_ getState()
	{
		return mService.getState();
	}

	protected BluePrefs_ getPrefs()
	{
		return mService.getPrefs();
	}

	/**
	 * Closes the disabled interval that toolAutoDisabled opened. The elapsed time is added to the
	 * total duration, the daily duration is updated, and the stamp is reset to 0.
	 */
	protected void toolAutoEnabled(boolean forceEnable)
	{
		if (forceEnable || !getState().powerConnected().get())
		{
			LongPrefField autoDisableTime = null;
			LongPrefField disabledTotalDuration = null;
			LongPrefField disabledDailyDuration = null;

			if (this instanceof WifiTool)
			{
				autoDisableTime = getState().wifiAutoDisableTime();
				disabledTotalDuration = getState().wifiDisabledTotalDuration();
				disabledDailyDuration = getState().wifiDisabledDailyDuration();
			}
			else if (this instanceof BluetoothTool)
			{
				autoDisableTime = getState().bluetoothAutoDisableTime();
				disabledTotalDuration = getState().bluetoothDisabledTotalDuration();
				disabledDailyDuration = getState().bluetoothDisabledDailyDuration();
			}
			else if (this instanceof MobileDataTool)
			{
				autoDisableTime = getState().mobiledataAutoDisableTime();
				disabledTotalDuration = getState().mobiledataDisabledTotalDuration();
				disabledDailyDuration = getState().mobiledataDisabledDailyDuration();
			}

			// A subclass that is none of the three known types has no fields to update, so it is
			// ignored.
			if ((autoDisableTime == null) ||
				(disabledTotalDuration == null) ||
				(disabledDailyDuration == null))
			{
				return;
			}

			long disableTime = autoDisableTime.get();
			// A zero stamp means no disabled interval is open, so there is nothing to add.
			if (disableTime == 0)
			{
				Log.d("blue", "Tool was not disabled before, so there's no sense enabling it...");
			}
			else
			{
				long enableTime = System.currentTimeMillis();
				long totalDisableDuration = disabledTotalDuration.getOr(0);
				long dailyDisableDuration = disabledDailyDuration.getOr(0);

				// A negative daily value is treated as 0 before it is added to.
				if (dailyDisableDuration < 0)
				{
					dailyDisableDuration = 0;
				}

				disabledTotalDuration.put(enableTime - disableTime + totalDisableDuration);

				Calendar cDisable = Calendar.getInstance();
				cDisable.setTimeInMillis(disableTime);
				Calendar cEnable = Calendar.getInstance();
				cEnable.setTimeInMillis(enableTime);

				// When tool is enabled at another day, then the disabling has started at some other
				// day so not all of track's duration totally must be added to daily total. That means
				// only time from today's midnight to enabling time should be added
				if (cDisable.get(Calendar.DAY_OF_YEAR) != cEnable.get(Calendar.DAY_OF_YEAR))
				{
					cDisable.setTimeInMillis(enableTime);
					cDisable.set(Calendar.HOUR_OF_DAY, 0);
					cDisable.set(Calendar.MINUTE, 0);
					cDisable.set(Calendar.SECOND, 0);
					cDisable.set(Calendar.MILLISECOND, 0);

					disabledDailyDuration.put(enableTime - cDisable.getTimeInMillis());
				}
				else
				{
					disabledDailyDuration.put(enableTime - disableTime + dailyDisableDuration);
				}

				// Clearing the stamp ensures that a second enable event cannot count the same
				// interval again.
				autoDisableTime.put(0);
			}
		}
	}

	/**
	 * Records when a radio is switched off. This happens only if the radio is currently on and its
	 * mode is not OFF, and it keeps an existing stamp so that the interval is measured from the
	 * first disable.
	 */
	protected void toolAutoDisabled(boolean forceDisable)
	{
		if (forceDisable || !getState().powerConnected().get())
		{
			LongPrefField autoDisableTime = null;

			// When no mode preference is stored, the mode defaults to SMART.
			int mode = IProfile.ConnectionMode.SMART.ordinal();
			if (this instanceof WifiTool)
			{
				mode = getPrefs().wifiMode().getOr(mode);
				if (!getState().wifiState().get() || (mode == IProfile.ConnectionMode.OFF.ordinal()))
				{
					return;
				}

				autoDisableTime = getState().wifiAutoDisableTime();
			}
			else if (this instanceof BluetoothTool)
			{
				mode = getPrefs().bluetoothMode().getOr(mode);
				if (!getState().bluetoothState().get() || (mode == IProfile.ConnectionMode.OFF.ordinal()))
				{
					return;
				}

				autoDisableTime = getState().bluetoothAutoDisableTime();
			}
			else if (this instanceof MobileDataTool)
			{
				mode = getPrefs().dataMode().getOr(mode);
				if (!getState().dataState().get() || (mode == IProfile.ConnectionMode.OFF.ordinal()))
				{
					return;
				}

				autoDisableTime = getState().mobiledataAutoDisableTime();
			}

			if ((autoDisableTime != null) && (autoDisableTime.get() == 0))
			{
				autoDisableTime.put(System.currentTimeMillis());
			}
			else
			{
				Log.d("blue", "Tool was already disabled before, so no sense to update disable time...");
			}
		}
	}

	/**
	 * The first argument is a format string and the remaining arguments fill it in; a single
	 * argument is logged as is. At least one argument is required, and a null tag turns logging
	 * off.
	 */
	protected void log(Object... args)
	{
		String tag = getLogTag();
		if (tag != null)
		{
			// Extract string format from the parameters
			if (args.length > 1)
			{
				Object[] args2 = new Object[args.length - 1];
				System.arraycopy(args, 1, args2, 0, args2.length);

				Log.i(tag, String.format(args[0].toString(), args2));
			}
			else
			{
				Log.i(tag, args[0].toString());
			}
		}
	}
}
