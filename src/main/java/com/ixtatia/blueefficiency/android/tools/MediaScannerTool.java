/*
 * Puts empty ".nomedia" marker files into chosen directories on external storage so the media
 * scanner skips them, and records a persisted flag so later runs return at once. run first checks
 * that flag. It then marks each listed folder that exists, every hidden first-level directory, and
 * the cache-named subdirectories of first-level directories that have no marker of their own.
 * blockDir marks one directory. IOExceptions are caught and logged per directory, so one failure
 * does not stop the rest of the pass.
 */
package com.ixtatia.blueefficiency.android.tools;

import android.os.Environment;
import android.util.Log;

import com.ixtatia.blueefficiency.android.prefs.BlueState_;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class MediaScannerTool {

    private static final String TAG = "MediaScannerTool";

    /**
     * Paths are relative to the external storage root, and entries with a slash name nested
     * folders. An entry that is missing or is not a directory is skipped.
     */
    private static final String[] FOLDER_NAMES = { "7digital",
            "Alarms",
            "albumthumbs",
            "andlytics",
            "Android",
            "anghami",
            "appiecache",
            "AppProjects",
            "aquery",
            "aSQLiteManager",
            "backups",
            "burstlyImageCache",
            "burstlyVideoCache",
            "catlog",
            "clockworkmod",
            "Collections",
            "crosswords",
            "data",
            "domobile",
            "Evernote",
            "foursquare",
            "LazyList",
            "Llama",
            "LGEmail",
            "LOST.DIR",
            "MinimalisticTextPreferences",
            "nos",
            "Pictures/cache",
            "PresentationPal",
            "pulse",
            "rosie_scroll",
            "rssreader",
            "Simple Text",
            "soundhound",
            "SpeedSoftware",
            "system",
            "TitaniumBackup",
            "tmp",
            "Tumblr",
            "viber",
            "WhatsApp/.trash", "WhatsApp/Backups", "WhatsApp/Databases", "WhatsApp/Media/.Shared", "WhatsApp/Media/Wallpaper",
            "Yahoo!"
    };

    private static final String NO_MEDIA_FILENAME = ".nomedia";

    /**
     * Removes the completion flag through the accessor and through an editor, so the next run call
     * repeats the whole pass instead of returning early.
     */
    @Deprecated
    public static void force(final BlueState_ state) {
        Log.w("blue","REMOVING MEDIABLOCKER STATE!");
        state.mediaScannerBlockerState().remove();
        state.edit().mediaScannerBlockerState().remove();
    }

    public static void run(final BlueState_ state) {

        // The flag is only written after a complete pass with storage mounted. An unmounted card,
        // or a root that cannot be listed, leaves it unset so run tries again next time.
        if (state.mediaScannerBlockerState().get()) {
            Log.d(TAG, "Mediascanner already optimized");
            return;
        } else {
            Log.w(TAG, "Mediascanner not optimized yet!");
        }

        final File path = Environment.getExternalStorageDirectory();
        // Optimierung des MediaScanners durchführen
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // static paths, that are known to cause crap
            for (final String folderName : FOLDER_NAMES) {
                final File mediaDir = new File(path, folderName);
                if (mediaDir.isDirectory()) {
                    try {
                        blockDir(mediaDir);
                    } catch (final IOException ioex) {
                        Log.e("blue",Log.getStackTraceString(ioex));
                    }
                }
            }
            // unknown paths in external first-level
            // inside sd, we can play cowboy and just find out for ourselves
            final File[] sdMainCache = path.listFiles();
            // listFiles returns null when the root cannot be listed. Returning here also skips
            // writing the completion flag.
            if (sdMainCache == null) {
                Log.v(TAG, "No files on sd. Nothing to do here people!");
                return;
            }
            for (final File file : sdMainCache) {
                if (file.isDirectory()) {
                    // Hidden first-level directories are marked directly, without looking inside
                    // them for cache folders.
                    if (file.getName().charAt(0) == '.') {
                        // directories starting with a dot are sometimes cause of crappy stuff
                        // -> add .nomedia
                        try {
                            blockDir(file);
                        } catch (final IOException ioex) {
                            Log.e("blue",Log.getStackTraceString(ioex));
                        }
                    } else {
                        // directories NOT starting with a dot are just cause of our treatment :)
                        // but 2nd layer may either be a cache or a dir like .nomedia
                        final File nomediaFile = new File(file, NO_MEDIA_FILENAME);
                        // A directory that already holds its own marker is left alone, since the
                        // scanner already skips it. Only unmarked directories are searched for
                        // cache subfolders.
                        if (!nomediaFile.exists()) {
                            // The filter tests names only, so plain files can pass it too. The
                            // isDirectory check below keeps just the directories.
                            final File[] secondLevelCache = file.listFiles(getCacheDirFilter());
                            if (secondLevelCache != null) {
                                for (final File cache : secondLevelCache) {
                                    // only handle directories, not files
                                    if (cache.isDirectory()) {
                                        // cache found
                                        Log.v(TAG, "\t2nd level cache dir: " + file.getName() + "/"
                                                + cache.getName());
                                        try {
                                            blockDir(cache);
                                        } catch (final IOException ioex) {
                                            Log.e("blue",Log.getStackTraceString(ioex));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Log.v(TAG, "Blocking complete");

            // make this change permanent
            state.mediaScannerBlockerState().put(true);
        } else {
            Log.w("blue","Cannot run mediascanner-optimization, external media is not mounted");
        }
    }

    private static FilenameFilter getCacheDirFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                // matches must cover the whole name, hence the leading and trailing ".*". For
                // example, "imageCache" and "thumbcache" pass, but "CACHE" fails because only the
                // first letter's case may vary.
                return filename.matches(".*[Cc]ache.*");
            }
        };
    }

    private static void blockDir(final File path) throws IOException {
        final File noMediaFile = new File(path, NO_MEDIA_FILENAME);
        // An existing marker ends the work, so repeated runs create nothing new and only log.
        if (noMediaFile.exists()) {
            Log.v(TAG, "Already blocked: " + path.getAbsolutePath());
        } else {
            // the .nomedia file does not exist yet, so the directory itself must be writable
            if (!path.canWrite()) {
                Log.d(TAG, "No permission to create .nomedia file in " + path.getAbsolutePath());
            } else if (!noMediaFile.createNewFile()) {
                Log.w(TAG, "Can't create .nomedia file in directory " + path.getAbsolutePath());
            } else {
                Log.v(TAG, "Blocked dir: " + path.getAbsolutePath());
            }
        }
    }
}
