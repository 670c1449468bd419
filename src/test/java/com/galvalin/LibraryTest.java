/*
 * Robolectric tests against the running app object. They cover Log's file output by level and
 * mode, how objectToString renders common value types, the app's tag, package info and font
 * assets, and the event log's size limit and listener. Log keeps its setup in static state, so
 * each file test starts a fresh log through reflection, and the @After method puts back the app's
 * own setting.
 */
package com.galvalin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;

import com.galvalin.util.EnvironmentBasicInfo;
import com.galvalin.util.FontUtil;
import com.ixtatia.blueefficiency.android.BlueEfficiencyApp;
import com.ixtatia.blueefficiency.android.util.EventLog;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The test runner's application must be a BlueEfficiencyApp, or this cast fails for every
     * test.
     */
    private final BlueEfficiencyApp app = (BlueEfficiencyApp) RuntimeEnvironment.getApplication();
    private final File logFile = new File(app.getFilesDir(), "test.log");

    /** Log decides where and how to write on the first write of a process; this starts one anew. */
    private void startLog(Log.Level level, int mode) throws Exception {
        // Setting the private static logFileFirst back to true makes the next write act as the
        // first of the process, so it applies the new level, file name and mode.
        Field first = Log.class.getDeclaredField("logFileFirst");
        first.setAccessible(true);
        first.setBoolean(null, true);
        Log.init("blue", level, logFile.getName(), mode);
    }

    private String logText() throws Exception {
        return new String(Files.readAllBytes(logFile.toPath()), "UTF-8");
    }

    @After
    public void stopLogFile() {
        // Re-inits with only the app tag and WARN, so log state set by one test does not carry
        // into the next.
        Log.init(app.getTag(), Log.Level.WARN);
    }

    @Test
    public void logFileKeepsTheLevelAndAppends() throws Exception {
        startLog(Log.Level.INFO, 0);
        // DEBUG is below INFO, so this line must not appear in the file.
        Log.d("not at this level");
        Log.i("first");
        Log.w(Arrays.asList("a", 1));
        String text = logText();
        assertTrue(text.startsWith("Log file created for " + app.getClass().getName()));
        assertFalse(text.contains("not at this level"));
        assertTrue(text.contains("\tINFO\tfirst\r\n"));
        // A list is written as a header line plus one "- index: value" line per element, and each
        // entry ends with \r\n after its text.
        assertTrue(text.contains("\tWARN\tList:\n- 0: a\n- 1: 1\n\r\n"));

        // Restarting with mode 0 keeps the earlier content and adds to it.
        startLog(Log.Level.INFO, 0);
        Log.e("second");
        text = logText();
        assertTrue(text.contains("first") && text.contains("\tERROR\tsecond"));
        // Splitting on the header text and subtracting one counts how often it occurs. A text
        // starting with the header splits into an empty piece and the rest, 2 - 1 = 1, so the
        // second start wrote no new header.
        assertEquals(1, text.split("Log file created").length - 1);
    }

    @Test
    public void logFileModesLimitAndReplaceTheFile() throws Exception {
        try (FileOutputStream big = new FileOutputStream(logFile)) {
            // Writes 61440 zero bytes, more than the 50K limit of MODE_MAX_50K.
            big.write(new byte[60 * 1024]);
        }
        startLog(Log.Level.VERBOSE, Log.MODE_MAX_50K);
        Log.i("after limit");
        // A file under 1024 bytes afterwards shows the oversized file was started over, not kept
        // and cut down.
        assertTrue(logFile.length() < 1024);
        assertTrue(logText().startsWith("Log file created"));

        startLog(Log.Level.VERBOSE, Log.MODE_DELETE_ON_START);
        Log.i("one");
        Log.v("two");
        String text = logText();
        // MODE_DELETE_ON_START drops the earlier text even though that file was well under the
        // size limit.
        assertFalse(text.contains("after limit"));
        assertTrue(text.startsWith("Log file created"));
        assertTrue(text.contains("\tINFO\tone\r\n") && text.contains("\tVERBOSE\ttwo\r\n"));
    }

    @Test
    public void objectToStringDescribesManyKinds() throws Exception {
        assertEquals("NULL", Log.objectToString(null));
        assertEquals("ok", Log.objectToString(new char[] { 'o', 'k' }));
        assertEquals("Map:\n- k: 1\n", Log.objectToString(Collections.singletonMap("k", 1)));
        assertEquals("Array (int[]):\n- 0: 7\n", Log.objectToString(new int[] { 7 }));
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        assertEquals("Bundle:\n- key: value\n", Log.objectToString(bundle));
        assertTrue(Log.objectToString(new Intent("x")).endsWith(": (EMPTY)"));
        assertTrue(Log.objectToString(new Intent("x").putExtra("n", 2)).endsWith("- n: (Integer) 2\n"));
        assertEquals("JSON:\n- a: b\n", Log.objectToString(new JSONObject().put("a", "b")));
        assertEquals("Header: Accept=text/html", Log.objectToString(new BasicHeader("Accept", "text/html")));
        // Each nesting level indents its lines by two more spaces after the dash.
        assertEquals("List:\n- 0: List:\n-   0: x\n", Log.objectToString(Collections.singletonList(Collections.singletonList("x"))));
        String error = Log.objectToString(new RuntimeException("outer", new IllegalStateException("inner")));
        assertTrue(error.startsWith("java.lang.RuntimeException: outer\nStack trace:"));
        assertTrue(error.contains("Caused by:"));
        // includes compares severity: a level set to INFO lets ERROR through but not DEBUG.
        assertTrue(Log.Level.INFO.includes(Log.Level.ERROR));
        assertFalse(Log.Level.INFO.includes(Log.Level.DEBUG));
    }

    @Test
    public void appGivesItsTagInstanceInfoAndFonts() throws Exception {
        assertSame(app, PixplicityApp.get());
        assertEquals("android", app.getTag());

        EnvironmentBasicInfo info = new EnvironmentBasicInfo(app);
        assertEquals("com.ixtatia.blueefficiency.android", info.packageName);
        assertEquals("BlueEfficiency", info.applicationName);
        assertEquals("1.0", info.versionName);
        assertEquals(1, info.versionCode);
        assertTrue(info.toString().startsWith("Package: com.ixtatia.blueefficiency.android\nVersion: 1.0\n"));

        // Every Font value must map to an asset that opens, starts with the four expected bytes
        // and loads as a Typeface.
        for (FontUtil.Font font : FontUtil.Font.values()) {
            String name = app.getFont(font);
            try (InputStream in = app.getAssets().open(name)) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                assertArrayEquals(name, new byte[] { 0, 1, 0, 0 }, head);
            }
            assertNotNull(Typeface.createFromAsset(app.getAssets(), name));
        }
    }

    @Test
    public void eventLogListsNewestFirstAndTellsItsListener() {
        EventLog log = app.getLog();
        final List<String> told = new ArrayList<>();
        log.setListener(event -> told.add(event.toString()));
        for (int i = 0; i < 60; i++) {
            log.log("blue", "event %d", i);
        }
        String[] shown = log.getLogArray();
        assertEquals(50, shown.length);
        // Newest first: index 0 is the last event, 59, and index 49 is 59 - 49 = 10. Events 0 to 9
        // fell out of the array, but the listener still heard all 60, oldest first.
        assertEquals("blue: event 59", shown[0]);
        assertEquals("blue: event 10", shown[49]);
        assertEquals(60, told.size());
        assertEquals("blue: event 0", told.get(0));
    }
}
