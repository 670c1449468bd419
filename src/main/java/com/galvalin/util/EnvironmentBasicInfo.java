/*
 * Collects the app's name, package and version details and the device's Android release,
 * manufacturer and model once, when constructed, and keeps them in final fields. The package
 * lookup first asks for the activity list and retries with no flags if that fails. toString
 * renders the package, version and device fields as one line each, joined by EOL.
 */
package com.galvalin.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvalin.Log;

public class EnvironmentBasicInfo
{
    public final static String EOL = "\n";

    public final String applicationName;
    public final String packageName;
    public final String versionName;
    public final int versionCode;

    public final String androidVersion;
    public final String manufacturer;
    public final String phoneModel;

    /**
     * Kept so callers can reuse the same PackageManager and PackageInfo through the getters after
     * construction.
     */
    private PackageManager pm = null;
    private PackageInfo pi = null;

    public EnvironmentBasicInfo(Context context)
    {
        String appName = null;

        try
        {
            pm = context.getPackageManager();
            try
            {
                // GET_ACTIVITIES fills pi.activities, which the label search below walks when the
                // application label gives no name.
                pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if(pi.applicationInfo != null)
                {
                    appName = pi.applicationInfo.loadLabel(pm).toString();
                    if(appName == null && pi.activities != null)
                    {
                        for(ActivityInfo act : pi.activities)
                        {
                            appName = act.loadLabel(pm).toString();
                            if(appName != null)
                                break;
                        }
                    }
                }
            }
            catch(Throwable t)
            {
                // Any failure of the activity-list lookup lands here, and the package info is
                // fetched again with no flags. A NameNotFoundException from this retry is caught
                // by the outer handler.
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            Log.e(e);
        }

        // With no label found, the package name doubles as the application name.
        if(appName == null)
            appName = pi.packageName;

        applicationName = appName;
        packageName = pi.packageName;
        versionName = pi.versionName;
        versionCode = pi.versionCode;

        androidVersion = Build.VERSION.RELEASE;
        manufacturer = Build.MANUFACTURER;
        phoneModel = Build.MODEL;
    }

    public PackageManager getPackageManager()
    {
        return pm;
    }

    public PackageInfo getPackageInfo()
    {
        return pi;
    }

    @Override
    public String toString()
    {
        // Application name is not included; each line ends with EOL, e.g. "Package: x\nVersion:
        // 1.0\n...".
        String ret = "";
        ret += "Package: " + packageName + EOL;
        ret += "Version: " + versionName + EOL;
        ret += "Version code: " + versionCode + EOL;
        ret += "Android version: " + androidVersion + EOL;
        ret += "Manufacturer: " + manufacturer + EOL;
        ret += "Phone model: " + phoneModel + EOL;
        return ret;
    }
}
