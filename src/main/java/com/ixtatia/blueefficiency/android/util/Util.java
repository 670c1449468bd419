package com.ixtatia.blueefficiency.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class Util {

	/**
	 * @return true when mobile data is on, as the phone's TelephonyManager reports it. Before API
	 *         26 only a connected data link counts as on.
	 */
	public static boolean mobileDataEnabled(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return tm.isDataEnabled();
		}
		return tm.getDataState() == TelephonyManager.DATA_CONNECTED;
	}
}
