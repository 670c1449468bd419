/*
 * Typed accessor over the private SharedPreferences file "BluePrefs", with one key for each method
 * declared in BluePrefs. Reads go through the outer class's field methods, each returning a field
 * bound to one key with a default of 0 or false. Writes go through an editor from edit(), whose
 * field methods chain and take effect only when apply() is called on it. Reader and editor name
 * each key with the same literal, which is what ties a written value to its later read.
 */
package com.ixtatia.blueefficiency.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class BluePrefs_
    extends SharedPreferencesHelper
{

    /**
     * Context.MODE_PRIVATE keeps the file to this app, and getSharedPreferences returns the same
     * store for the same name within a process, so separate BluePrefs_ instances see each other's
     * applied writes.
     */
    public BluePrefs_(Context context) {
	super(context.getSharedPreferences("BluePrefs", Context.MODE_PRIVATE));
    }

    /**
     * @return {@link com.googlecode.androidannotations.api.sharedpreferences.EditorHelper} for Preferences
     */
    public BluePrefsEditor_ edit() {
	// Returns a fresh editor on each call; values put on one editor are not seen by readers or by
	// other editors until that editor's apply() runs.
	return new BluePrefsEditor_(getSharedPreferences());
    }

    public IntPrefField autoSyncMode() {
	// When the key is absent, get() yields this default, so an unset mode reads as 0 and cannot be
	// told apart from a stored 0.
	return intField("autoSyncMode", 0);
    }

    public IntPrefField autoSyncTimeout() {
	return intField("autoSyncTimeout", 0);
    }

    public IntPrefField bluetoothMode() {
	return intField("bluetoothMode", 0);
    }

    public LongPrefField bluetoothTimeout() {
	// Stored as a long; reading or writing the same key as an int makes SharedPreferences throw
	// ClassCastException, so reader and editor types must match.
	return longField("bluetoothTimeout", 0);
    }

    public IntPrefField brightnessMode() {
	return intField("brightnessMode", 0);
    }

    public IntPrefField dataDatalimit() {
	return intField("dataDatalimit", 0);
    }

    public IntPrefField dataMode() {
	return intField("dataMode", 0);
    }

    public IntPrefField dataTimeout() {
	return intField("dataTimeout", 0);
    }

    public LongPrefField dataUsageCheckInterval() {
	return longField("dataUsageCheckInterval", 0);
    }

    public LongPrefField datalimitCheckInterval() {
	return longField("datalimitCheckInterval", 0);
    }

    public BooleanPrefField isRoaming() {
	// An absent key reads as false.
	return booleanField("isRoaming", false);
    }

    public IntPrefField wifiDatalimit() {
	return intField("wifiDatalimit", 0);
    }

    public LongPrefField wifiDatalimitCheckInterval() {
	return longField("wifiDatalimitCheckInterval", 0);
    }

    public IntPrefField wifiMode() {
	return intField("wifiMode", 0);
    }

    public IntPrefField wifiTimeout() {
	return intField("wifiTimeout", 0);
    }

    public LongPrefField wifiUsageCheckInterval() {
	return longField("wifiUsageCheckInterval", 0);
    }

    public LongPrefField wifiUsageLimit() {
	return longField("wifiUsageLimit", 0);
    }

    /**
     * Type safe helper to put values in Preferences asynchronously.
     */
    public final static class BluePrefsEditor_
	extends EditorHelper<BluePrefsEditor_>
    {

	/**
	 * Package-private, so editors are obtained only through edit() on BluePrefs_.
	 */
	BluePrefsEditor_(SharedPreferences sharedPreferences) {
	    super(sharedPreferences);
	}

	/**
	 * Each editor field returns the editor itself after put, which allows chains such as
	 * edit().autoSyncMode().put(1).autoSyncTimeout().put(900000).apply() that are written
	 * together.
	 */
	public IntPrefEditorField<BluePrefsEditor_> autoSyncMode() {
	    return intField("autoSyncMode");
	}

	public IntPrefEditorField<BluePrefsEditor_> autoSyncTimeout() {
	    return intField("autoSyncTimeout");
	}

	public IntPrefEditorField<BluePrefsEditor_> bluetoothMode() {
	    return intField("bluetoothMode");
	}

	public LongPrefEditorField<BluePrefsEditor_> bluetoothTimeout() {
	    return longField("bluetoothTimeout");
	}

	public IntPrefEditorField<BluePrefsEditor_> brightnessMode() {
	    return intField("brightnessMode");
	}

	public IntPrefEditorField<BluePrefsEditor_> dataDatalimit() {
	    return intField("dataDatalimit");
	}

	public IntPrefEditorField<BluePrefsEditor_> dataMode() {
	    return intField("dataMode");
	}

	public IntPrefEditorField<BluePrefsEditor_> dataTimeout() {
	    return intField("dataTimeout");
	}

	public LongPrefEditorField<BluePrefsEditor_> dataUsageCheckInterval() {
	    return longField("dataUsageCheckInterval");
	}

	public LongPrefEditorField<BluePrefsEditor_> datalimitCheckInterval() {
	    return longField("datalimitCheckInterval");
	}

	public BooleanPrefEditorField<BluePrefsEditor_> isRoaming() {
	    return booleanField("isRoaming");
	}

	public IntPrefEditorField<BluePrefsEditor_> wifiDatalimit() {
	    return intField("wifiDatalimit");
	}

	public LongPrefEditorField<BluePrefsEditor_> wifiDatalimitCheckInterval() {
	    return longField("wifiDatalimitCheckInterval");
	}

	public IntPrefEditorField<BluePrefsEditor_> wifiMode() {
	    return intField("wifiMode");
	}

	public IntPrefEditorField<BluePrefsEditor_> wifiTimeout() {
	    return intField("wifiTimeout");
	}

	public LongPrefEditorField<BluePrefsEditor_> wifiUsageCheckInterval() {
	    return longField("wifiUsageCheckInterval");
	}

	public LongPrefEditorField<BluePrefsEditor_> wifiUsageLimit() {
	    return longField("wifiUsageLimit");
	}

    }

}
