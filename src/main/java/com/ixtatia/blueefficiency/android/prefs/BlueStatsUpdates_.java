/*
 * Wraps the app-private "BlueStatsUpdates" preferences file with typed readers whose keys and
 * defaults match the BlueStatsUpdates declarations, plus an editor reached through edit(). A key
 * reads as its default until written, and edits reach the file only when the editor is applied.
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

public final class BlueStatsUpdates_
    extends SharedPreferencesHelper
{


    /**
     * This is the file name that UNIQUE scope gives the interface. Android hands back one object
     * per name in a process, so every instance shares one store.
     */
    public BlueStatsUpdates_(Context context) {
        super(context.getSharedPreferences("BlueStatsUpdates", Context.MODE_PRIVATE));
    }

    public BlueStatsUpdatesEditor_ edit() {
        return new BlueStatsUpdatesEditor_(getSharedPreferences());
    }

    public LongPrefField applicationLastRunTime() {
        return longField("applicationLastRunTime", 0L);
    }

    public BooleanPrefField hasShownSplash() {
        return booleanField("hasShownSplash", false);
    }

    public IntPrefField profile() {
        return intField("profile", 0);
    }

    /**
     * The saved-seconds keys are floats defaulting to 0f. Adding to one takes a read, a sum and a
     * put; for example, reading 12.5 and adding 3 means putting 15.5 back and applying it.
     */
    public FloatPrefField savedDailySeconds() {
        return floatField("savedDailySeconds", 0F);
    }

    public FloatPrefField savedTotalSeconds() {
        return floatField("savedTotalSeconds", 0F);
    }

    public static final class BlueStatsUpdatesEditor_
        extends EditorHelper<BlueStatsUpdatesEditor_>
    {


        /**
         * Only edit() constructs this editor, so it always wraps this helper's own preferences.
         */
        BlueStatsUpdatesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<BlueStatsUpdatesEditor_> applicationLastRunTime() {
            return longField("applicationLastRunTime");
        }

        public BooleanPrefEditorField<BlueStatsUpdatesEditor_> hasShownSplash() {
            return booleanField("hasShownSplash");
        }

        public IntPrefEditorField<BlueStatsUpdatesEditor_> profile() {
            return intField("profile");
        }

        public FloatPrefEditorField<BlueStatsUpdatesEditor_> savedDailySeconds() {
            return floatField("savedDailySeconds");
        }

        public FloatPrefEditorField<BlueStatsUpdatesEditor_> savedTotalSeconds() {
            return floatField("savedTotalSeconds");
        }

    }

}
