/*
 * Application class that supplies BlueEfficiency values to the GalvaLinApp base: a WARN log level,
 * the app-name string resource, font file names and a null preferences key. It holds the injected
 * preference and state objects and a lazily created EventLog.
 */
package com.ixtatia.blueefficiency.android;

import android.util.Log;

import com.galvalin.GalvaLinApp;
import com.galvalin.util.FontUtil;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;
import com.ixtatia.blueefficiency.android.util.EventLog;
import com.googlecode.androidannotations.annotations.EApplication;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;

@EApplication
public class BlueEfficiencyApp
        extends GalvaLinApp
{
    /**
     * Injected by the generated BlueEfficiencyApp_ subclass in its init_ step before
     * super.onCreate runs.
     */
    @Pref
    BluePrefs_ mPrefs;
    @Pref
    BlueState_ mState;

    /**
     * Static, so one EventLog is shared by every instance and outlives any single application
     * object.
     */
    private static EventLog mEventLog;

    /**
     * @return BlueEfficiency specific preferences
     */
    @Deprecated
    public BluePrefs_ getPrefs()
    {
        // A warning plus the current stack trace is logged on each call, so every caller of this
        // deprecated getter can be traced.
        Log.w("blue", "NOTE: BlueEfficiencyApp.getPrefs() is called, potentially unsafe!");
        Log.w("blue", Log.getStackTraceString(new Throwable()));
        return mPrefs;
    }

    /**
     * @return BlueEfficiency specific state
     */
    @Deprecated
    public BlueState_ getState()
    {
        Log.w("blue", "NOTE: BlueEfficiencyApp.getState() is called, potentially unsafe!");
        Log.w("blue", Log.getStackTraceString(new Throwable()));
        return mState;
    }

    @Override
    protected com.galvalin.Log.Level getLevel()
    {
        return com.galvalin.Log.Level.WARN;
    }

    /**
     * @return EventLog specific for BlueEfficiency, created on first use
     */
    public EventLog getLog()
    {
        if(mEventLog == null)
            mEventLog = new EventLog();
        return mEventLog;
    }

    @Override
    public int getAppName()
    {
        return R.string.app_name;
    }

    @Override
    public String getFont(final FontUtil.Font font)
    {
        // Only the three named roles map to bundled font files; any other Font value defers to the
        // base class.
        switch(font)
        {
            case DEFAULT:
                return "CorporateS-Regular.otf";
            case TITLE:
                return "CorporateACon-Reg.otf";
            case BOLD:
                return "CorporateS-Demi.otf";
            default:
                return super.getFont(font);
        }
    }

    @Override
    public String getPrefsKey()
    {
        return null;
    }
}
