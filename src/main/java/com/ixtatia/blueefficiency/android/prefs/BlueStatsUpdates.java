/*
 * Declares the five values kept in the "BlueStatsUpdates" preferences file, each with its default.
 * BlueStatsUpdates_ supplies readers and an editor under the same keys, with the file named after
 * this interface.
 */
package com.ixtatia.blueefficiency.android.prefs;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultFloat;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultInt;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultLong;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public  interface BlueStatsUpdates {
	
	@DefaultLong(0l)
	long applicationLastRunTime();


	@DefaultInt(0)
	int profile();

	@DefaultBoolean(false)
	boolean hasShownSplash();

	@DefaultFloat(0f)
	float savedDailySeconds();
	
	@DefaultFloat(0f)
	float savedTotalSeconds();
	
}
