/*
 * Gives typed access to the app-private SharedPreferences file named "BlueState". Each reader
 * method wraps one key with a fixed default, and edit() hands out a nested editor whose methods
 * address the same keys for writing. Reads go straight to the wrapped preferences, so a key never
 * written returns its default: false, 0, 0f or the empty string. Writes are staged on an editor
 * and reach the store only once that editor is applied, so callers chain their puts and then
 * apply. Reader and editor share only the key strings and the underlying preferences object, so
 * each key must have the same spelling and type in both halves.
 */
package com.ixtatia.blueefficiency.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.FloatPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.FloatPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Holds the one SharedPreferences object passed to the superclass. Every reader below goes through
 * it, and edit() hands the same object to the editor, so readers see what an applied editor wrote
 * without reloading anything.
 */
public final class BlueState_
    extends SharedPreferencesHelper
{


    /**
     * Android returns one SharedPreferences object per file name within a process, so BlueState_
     * instances built from different contexts still share the same "BlueState" data. MODE_PRIVATE
     * keeps the file to this application.
     */
    public BlueState_(Context context) {
        super(context.getSharedPreferences("BlueState", Context.MODE_PRIVATE));
    }

    /**
     * Each call returns a fresh editor on the same preferences. Values put on it are held until
     * that editor is applied, and an editor dropped without being applied leaves the store
     * unchanged.
     */
    public BlueStateEditor_ edit() {
        return new BlueStateEditor_(getSharedPreferences());
    }

    /**
     * Boolean keys default to false, so a flag that was never written reads the same as one stored
     * as false. These readers alone cannot tell whether a value was ever saved.
     */
    public BooleanPrefField autoSyncState() {
        return booleanField("autoSyncState", false);
    }

    public BooleanPrefField autosyncOriginalState() {
        return booleanField("autosyncOriginalState", false);
    }

    /**
     * Int keys default to 0. SharedPreferences keeps each entry with its type, so if this key were
     * ever written as a long or float, reading it here would throw ClassCastException instead of
     * falling back to 0.
     */
    public IntPrefField batteryLevel() {
        return intField("batteryLevel", 0);
    }

    /**
     * This is the only string key. A missing entry reads as the empty string, never null, because
     * the default given here stands in for it.
     */
    public StringPrefField blueLog() {
        return stringField("blueLog", "");
    }

    /**
     * Long keys default to 0, so a read before any write gives 0, and that can't be told apart
     * from a stored 0. For example, subtracting an unwritten value from the current millisecond
     * clock yields the whole clock value, not a small gap.
     */
    public LongPrefField bluetoothAutoDisableTime() {
        return longField("bluetoothAutoDisableTime", 0);
    }

    public LongPrefField bluetoothChangedByApp() {
        return longField("bluetoothChangedByApp", 0);
    }

    public LongPrefField bluetoothDisabledDailyDuration() {
        return longField("bluetoothDisabledDailyDuration", 0);
    }

    public LongPrefField bluetoothDisabledTotalDuration() {
        return longField("bluetoothDisabledTotalDuration", 0);
    }

    public BooleanPrefField bluetoothOriginalState() {
        return booleanField("bluetoothOriginalState", false);
    }

    public BooleanPrefField bluetoothState() {
        return booleanField("bluetoothState", false);
    }

    /**
     * Each brightness key is a separate int with default 0. Storing a value under one of these
     * keys leaves the other three untouched.
     */
    public IntPrefField brightnessLastMode() {
        return intField("brightnessLastMode", 0);
    }

    public IntPrefField brightnessLastValue() {
        return intField("brightnessLastValue", 0);
    }

    public IntPrefField brightnessOriginalLevel() {
        return intField("brightnessOriginalLevel", 0);
    }

    public IntPrefField brightnessOriginalMode() {
        return intField("brightnessOriginalMode", 0);
    }

    public BooleanPrefField dataOriginalState() {
        return booleanField("dataOriginalState", false);
    }

    public BooleanPrefField dataState() {
        return booleanField("dataState", false);
    }

    /**
     * Like the other longs, this reads 0 until written. Nothing in this class writes it once only,
     * so a later put through the editor overwrites it.
     */
    public LongPrefField firstRunTime() {
        return longField("firstRunTime", 0);
    }

    /**
     * Float keys default to 0f. Before any write, the max value and both registered bounds all
     * read 0, so the registered min and max read as equal.
     */
    public FloatPrefField lightSensorMaxValue() {
        return floatField("lightSensorMaxValue", 0);
    }

    public FloatPrefField lightSensorRegisteredMaxValue() {
        return floatField("lightSensorRegisteredMaxValue", 0);
    }

    public FloatPrefField lightSensorRegisteredMinValue() {
        return floatField("lightSensorRegisteredMinValue", 0);
    }

    /**
     * This int also reads 0 until written, so any caller using it as a divisor or a range size
     * gets 0 for an unwritten key.
     */
    public IntPrefField lightSensorStepsCount() {
        return intField("lightSensorStepsCount", 0);
    }

    public FloatPrefField lightSensorValue() {
        return floatField("lightSensorValue", 0);
    }

    /**
     * This is a plain boolean that defaults to false. Reading it has no effect beyond returning
     * the stored flag.
     */
    public BooleanPrefField mediaScannerBlockerState() {
        return booleanField("mediaScannerBlockerState", false);
    }

    public LongPrefField mobileDataChangedByApp() {
        return longField("mobileDataChangedByApp", 0);
    }

    public LongPrefField mobiledataAutoDisableTime() {
        return longField("mobiledataAutoDisableTime", 0);
    }

    public LongPrefField mobiledataDisabledDailyDuration() {
        return longField("mobiledataDisabledDailyDuration", 0);
    }

    public LongPrefField mobiledataDisabledTotalDuration() {
        return longField("mobiledataDisabledTotalDuration", 0);
    }

    /**
     * The two power flags are separate keys. Writing one leaves the other as stored, so they can
     * disagree until both are put.
     */
    public BooleanPrefField pluggedAc() {
        return booleanField("pluggedAc", false);
    }

    public BooleanPrefField powerConnected() {
        return booleanField("powerConnected", false);
    }

    public LongPrefField powerConnectedDailyDuration() {
        return longField("powerConnectedDailyDuration", 0);
    }

    public LongPrefField powerConnectedPreviousTime() {
        return longField("powerConnectedPreviousTime", 0);
    }

    public LongPrefField powerConnectedTime() {
        return longField("powerConnectedTime", 0);
    }

    public LongPrefField powerConnectedTotalDuration() {
        return longField("powerConnectedTotalDuration", 0);
    }

    /**
     * The byte count and its time are separate keys, and readers fetch each one independently.
     * They only match as a pair if both were put on the same editor and applied together.
     */
    public LongPrefField previouslyReceivedBytes() {
        return longField("previouslyReceivedBytes", 0);
    }

    public LongPrefField previouslyReceivedBytesTime() {
        return longField("previouslyReceivedBytesTime", 0);
    }

    /**
     * This profile key lives in the "BlueState" file. BlueStatsUpdates_ keeps its own profile key
     * in the separate "BlueStatsUpdates" file, so writing one never changes the other.
     */
    public IntPrefField profile() {
        return intField("profile", 0);
    }

    public BooleanPrefField screenState() {
        return booleanField("screenState", false);
    }

    /**
     * The four keys ending in Ms are independent longs, each defaulting to 0. Each one is written
     * only through the editor method of the same name.
     */
    public LongPrefField userChangedAutoSyncStateMs() {
        return longField("userChangedAutoSyncStateMs", 0);
    }

    public LongPrefField userChangedBluetoothStateMs() {
        return longField("userChangedBluetoothStateMs", 0);
    }

    public LongPrefField userChangedDataStateMs() {
        return longField("userChangedDataStateMs", 0);
    }

    public LongPrefField userChangedWifiStateMs() {
        return longField("userChangedWifiStateMs", 0);
    }

    public LongPrefField wifiAutoDisableTime() {
        return longField("wifiAutoDisableTime", 0);
    }

    public LongPrefField wifiDisabledDailyDuration() {
        return longField("wifiDisabledDailyDuration", 0);
    }

    public LongPrefField wifiDisabledTotalDuration() {
        return longField("wifiDisabledTotalDuration", 0);
    }

    public BooleanPrefField wifiOriginalState() {
        return booleanField("wifiOriginalState", false);
    }

    /**
     * This reader returns a field wrapper, not the value. The stored boolean is fetched each time
     * get() is called on that wrapper, so a held wrapper sees later applied writes.
     */
    public BooleanPrefField wifiState() {
        return booleanField("wifiState", false);
    }

    /**
     * Parameterised with its own type, so each field's put returns this editor and calls can
     * chain. For example, edit().wifiState().put(true).wifiAutoDisableTime().put(t).apply() stages
     * two values and writes them together.
     */
    public static final class BlueStateEditor_
        extends EditorHelper<BlueStateEditor_>
    {


        /**
         * Package-private, so code outside this package gets an editor only through
         * BlueState_.edit(). That way it always wraps the same preferences the readers use.
         */
        BlueStateEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        /**
         * Editor fields carry no defaults. Each key string must match its reader's key and type
         * exactly, or a write lands on a key no reader looks at.
         */
        public BooleanPrefEditorField<BlueStateEditor_> autoSyncState() {
            return booleanField("autoSyncState");
        }

        public BooleanPrefEditorField<BlueStateEditor_> autosyncOriginalState() {
            return booleanField("autosyncOriginalState");
        }

        public IntPrefEditorField<BlueStateEditor_> batteryLevel() {
            return intField("batteryLevel");
        }

        /**
         * Putting a string replaces the whole stored value. To grow it, a caller reads it,
         * concatenates, and puts the result back on an editor.
         */
        public StringPrefEditorField<BlueStateEditor_> blueLog() {
            return stringField("blueLog");
        }

        public LongPrefEditorField<BlueStateEditor_> bluetoothAutoDisableTime() {
            return longField("bluetoothAutoDisableTime");
        }

        public LongPrefEditorField<BlueStateEditor_> bluetoothChangedByApp() {
            return longField("bluetoothChangedByApp");
        }

        public LongPrefEditorField<BlueStateEditor_> bluetoothDisabledDailyDuration() {
            return longField("bluetoothDisabledDailyDuration");
        }

        public LongPrefEditorField<BlueStateEditor_> bluetoothDisabledTotalDuration() {
            return longField("bluetoothDisabledTotalDuration");
        }

        public BooleanPrefEditorField<BlueStateEditor_> bluetoothOriginalState() {
            return booleanField("bluetoothOriginalState");
        }

        public BooleanPrefEditorField<BlueStateEditor_> bluetoothState() {
            return booleanField("bluetoothState");
        }

        /**
         * Removing a key through its editor field, rather than putting a value, makes the matching
         * reader return its default again once the editor is applied.
         */
        public IntPrefEditorField<BlueStateEditor_> brightnessLastMode() {
            return intField("brightnessLastMode");
        }

        public IntPrefEditorField<BlueStateEditor_> brightnessLastValue() {
            return intField("brightnessLastValue");
        }

        public IntPrefEditorField<BlueStateEditor_> brightnessOriginalLevel() {
            return intField("brightnessOriginalLevel");
        }

        public IntPrefEditorField<BlueStateEditor_> brightnessOriginalMode() {
            return intField("brightnessOriginalMode");
        }

        public BooleanPrefEditorField<BlueStateEditor_> dataOriginalState() {
            return booleanField("dataOriginalState");
        }

        public BooleanPrefEditorField<BlueStateEditor_> dataState() {
            return booleanField("dataState");
        }

        public LongPrefEditorField<BlueStateEditor_> firstRunTime() {
            return longField("firstRunTime");
        }

        /**
         * Floats put here are read back through floatField, so the stored value must stay a float.
         * A long or int put under this key by other code would break the reader.
         */
        public FloatPrefEditorField<BlueStateEditor_> lightSensorMaxValue() {
            return floatField("lightSensorMaxValue");
        }

        public FloatPrefEditorField<BlueStateEditor_> lightSensorRegisteredMaxValue() {
            return floatField("lightSensorRegisteredMaxValue");
        }

        public FloatPrefEditorField<BlueStateEditor_> lightSensorRegisteredMinValue() {
            return floatField("lightSensorRegisteredMinValue");
        }

        public IntPrefEditorField<BlueStateEditor_> lightSensorStepsCount() {
            return intField("lightSensorStepsCount");
        }

        public FloatPrefEditorField<BlueStateEditor_> lightSensorValue() {
            return floatField("lightSensorValue");
        }

        public BooleanPrefEditorField<BlueStateEditor_> mediaScannerBlockerState() {
            return booleanField("mediaScannerBlockerState");
        }

        public LongPrefEditorField<BlueStateEditor_> mobileDataChangedByApp() {
            return longField("mobileDataChangedByApp");
        }

        public LongPrefEditorField<BlueStateEditor_> mobiledataAutoDisableTime() {
            return longField("mobiledataAutoDisableTime");
        }

        public LongPrefEditorField<BlueStateEditor_> mobiledataDisabledDailyDuration() {
            return longField("mobiledataDisabledDailyDuration");
        }

        public LongPrefEditorField<BlueStateEditor_> mobiledataDisabledTotalDuration() {
            return longField("mobiledataDisabledTotalDuration");
        }

        public BooleanPrefEditorField<BlueStateEditor_> pluggedAc() {
            return booleanField("pluggedAc");
        }

        public BooleanPrefEditorField<BlueStateEditor_> powerConnected() {
            return booleanField("powerConnected");
        }

        public LongPrefEditorField<BlueStateEditor_> powerConnectedDailyDuration() {
            return longField("powerConnectedDailyDuration");
        }

        public LongPrefEditorField<BlueStateEditor_> powerConnectedPreviousTime() {
            return longField("powerConnectedPreviousTime");
        }

        /**
         * The connection time and the previous time are separate entries. Moving one value into
         * the other means reading it and putting both on one editor, so the pair changes together
         * on apply.
         */
        public LongPrefEditorField<BlueStateEditor_> powerConnectedTime() {
            return longField("powerConnectedTime");
        }

        public LongPrefEditorField<BlueStateEditor_> powerConnectedTotalDuration() {
            return longField("powerConnectedTotalDuration");
        }

        public LongPrefEditorField<BlueStateEditor_> previouslyReceivedBytes() {
            return longField("previouslyReceivedBytes");
        }

        public LongPrefEditorField<BlueStateEditor_> previouslyReceivedBytesTime() {
            return longField("previouslyReceivedBytesTime");
        }

        /**
         * This writes profile in "BlueState" only. It does not update the profile key that
         * BlueStatsUpdates_ keeps.
         */
        public IntPrefEditorField<BlueStateEditor_> profile() {
            return intField("profile");
        }

        public BooleanPrefEditorField<BlueStateEditor_> screenState() {
            return booleanField("screenState");
        }

        public LongPrefEditorField<BlueStateEditor_> userChangedAutoSyncStateMs() {
            return longField("userChangedAutoSyncStateMs");
        }

        public LongPrefEditorField<BlueStateEditor_> userChangedBluetoothStateMs() {
            return longField("userChangedBluetoothStateMs");
        }

        public LongPrefEditorField<BlueStateEditor_> userChangedDataStateMs() {
            return longField("userChangedDataStateMs");
        }

        public LongPrefEditorField<BlueStateEditor_> userChangedWifiStateMs() {
            return longField("userChangedWifiStateMs");
        }

        public LongPrefEditorField<BlueStateEditor_> wifiAutoDisableTime() {
            return longField("wifiAutoDisableTime");
        }

        public LongPrefEditorField<BlueStateEditor_> wifiDisabledDailyDuration() {
            return longField("wifiDisabledDailyDuration");
        }

        public LongPrefEditorField<BlueStateEditor_> wifiDisabledTotalDuration() {
            return longField("wifiDisabledTotalDuration");
        }

        public BooleanPrefEditorField<BlueStateEditor_> wifiOriginalState() {
            return booleanField("wifiOriginalState");
        }

        /**
         * This is the last editor field. Any key added to the reader half needs a matching method
         * here, or it can be read but never written through this editor.
         */
        public BooleanPrefEditorField<BlueStateEditor_> wifiState() {
            return booleanField("wifiState");
        }

    }

}
