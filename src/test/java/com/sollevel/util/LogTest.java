/*
 * Exercises the file logger: level filtering, the separate troubleshoot log, the hash, compress
 * and encrypt filters, size-based rotation into a second file, temp copies for export and the
 * SDK's log extraction. Each test calls Log.createInstance before logging and reads the written
 * files back as JSON objects, keeping only the lines tagged OM.Test. Messages come back in field l
 * with a space after each argument, and the level and tag come back in field c. tearDown closes
 * the log and restores the DEBUG level, so the next test opens it afresh.
 */
package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ipass.smartconnect.SolleVel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.InflaterOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private File logDir;

    @Before
    public void setUp() {
        // Private LOG directory of the app, where the tests read the files Log writes.
        logDir = RuntimeEnvironment.getApplication().getDir("LOG", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        Log.close();
        Log.setLogLevel(Log.DEBUG);
    }

    /** The lines of a log file that the tests wrote (tag OM.Test), leaving out what the app logs. */
    public static List<String> linesOf(File file) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            // Matches the closing bracket, tag and quote that end the c field, so only lines
            // tagged OM.Test count.
            if (line.contains("] OM.Test\"")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The same lines as JSON; troubleshoot lines end with a comma. */
    static List<JSONObject> lines(File file) throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        for (String line : linesOf(file)) {
            // The trailing comma is cut off so the line parses as a single JSON object.
            lines.add(new JSONObject(line.endsWith(",") ? line.substring(0, line.length() - 1) : line));
        }
        return lines;
    }

    @Test
    public void levelsGoToTheMainLogAndDiagnosticsToTheTroubleshootLog() throws Exception {
        // Passing true turns on the troubleshoot log that logDiagInfo writes to.
        Log.createInstance(RuntimeEnvironment.getApplication(), true);
        Log.i("OM.Test", "hello", null, 3);
        Log.v("OM.Test", "below the default level");
        Log.logDiagInfo("OM.Test", "diag");
        Log.setLogLevel(Log.WARN);
        Log.i("OM.Test", "filtered out");
        Log.e("OM.Test", "kept");
        // Both logs are flushed so their files hold every line before they are read.
        Log.flush();
        Log.flushTS();

        List<JSONObject> main = lines(new File(logDir, Log.LOG1));
        // Only hello and kept pass: the verbose line is below DEBUG, and the filtered-out info
        // line comes after the level is raised to WARN.
        assertEquals(2, main.size());
        // A null argument is written as <null>, and every argument is followed by a space.
        assertEquals("hello <null> 3 ", main.get(0).getString("l"));
        assertTrue(main.get(0).getString("c").matches("i \\[\\d+-\\d+-.*] OM.Test"));
        assertEquals("kept ", main.get(1).getString("l"));
        assertTrue(main.get(1).getString("c").startsWith("E ["));
        List<JSONObject> diag = lines(new File(logDir, Log.TROUBLESHOOT1));
        assertEquals(1, diag.size());
        assertEquals("diag ", diag.get(0).getString("l"));
    }

    @Test
    public void theFiltersHideTheMessage() throws Exception {
        Log.createInstance(RuntimeEnvironment.getApplication(), false);
        Log.i(Log.FILTER_HASH, "OM.Test", "secret");
        Log.i(Log.FILTER_COMPRESSED, "OM.Test", "secret");
        Log.d(Log.FILTER_ENCRYPTED, "OM.Test", "secret");
        Log.flush();

        List<JSONObject> main = lines(new File(logDir, Log.LOG1));
        assertEquals(3, main.size());
        StringBuilder hash = new StringBuilder();
        // The hash filter writes the SHA-256 of the message, including its trailing space, as
        // lowercase hex.
        for (byte b : MessageDigest.getInstance("SHA-256").digest("secret ".getBytes("UTF-8"))) {
            hash.append(String.format("%02x", b));
        }
        assertEquals("H", main.get(0).getString("f"));
        assertEquals(hash.toString(), main.get(0).getString("l"));
        assertEquals("C", main.get(1).getString("f"));
        // The compressed form is Base64 of zlib-deflated bytes, so inflating it gives back the
        // message.
        ByteArrayOutputStream inflated = new ByteArrayOutputStream();
        try (InflaterOutputStream out = new InflaterOutputStream(inflated)) {
            out.write(Base64.getDecoder().decode(main.get(1).getString("l")));
        }
        assertEquals("secret ", inflated.toString("UTF-8"));
        assertEquals("E", main.get(2).getString("f"));
        // The encrypted form decodes to 32 bytes.
        assertEquals(32, Base64.getDecoder().decode(main.get(2).getString("l")).length);
        // None of the three lines holds the message in clear text.
        assertFalse(Files.readAllLines(new File(logDir, Log.LOG1).toPath()).toString().contains("secret"));
    }

    @Test
    public void theMainLogRotatesAtItsSizeAndTempCopiesRestartIt() throws Exception {
        Log.createInstance(RuntimeEnvironment.getApplication(), false);
        // One message of 2000001 characters pushes the main log past 2000000 bytes, so the lines
        // after it go to LOG2.
        char[] big = new char[2000001];
        Arrays.fill(big, 'x');
        Log.i("OM.Test", new String(big));
        for (int i = 0; i < 100; i++) {
            Log.i("OM.Test", "line " + i);
        }
        Log.flush();
        assertTrue(new File(logDir, Log.LOG1).length() > 2000000);
        List<JSONObject> second = lines(new File(logDir, Log.LOG2));
        assertEquals("line 99 ", second.get(second.size() - 1).getString("l"));
        // getFilteredLogLines returns the matching lines joined by newlines.
        assertEquals(1, Log.getFilteredLogLines("line 99").split("\n").length);

        // createTempLogFiles copies both logs to their temp files and restarts the main log, so
        // only the line written after it matches the tag below.
        Log.createTempLogFiles();
        Log.i("OM.Test", "after export");
        assertTrue(new File(logDir, Log.TEMP_LOG1).length() > 2000000);
        assertTrue(new File(logDir, Log.TEMP_LOG2).exists());
        String current = Log.getFilteredLogLines("OM.Test");
        assertEquals(1, current.split("\n").length);
        assertTrue(current.contains("after export"));
    }

    @Test
    public void theSdkStartsTheLogAndExportsItForTheSupportEmail() throws Exception {
        // initialize opens the log itself, without the test calling createInstance.
        SolleVel.initialize("key", RuntimeEnvironment.getApplication());
        Log.i("OM.Test", "from the sdk");
        // This one-slot array lets the callback lambda hand back the path; the stub calls the
        // listener before extractLogs returns.
        String[] path = new String[1];
        SolleVel.extractLogs((success, logs) -> path[0] = success ? logs : null);
        assertTrue(new String(Files.readAllBytes(Paths.get(path[0]))).contains("\"l\":\"from the sdk "));
    }

    @Test
    public void nothingIsWrittenBeforeCreateInstance() {
        // Closes any open log so that Log.i has no file to write to.
        Log.close();
        new File(logDir, Log.LOG1).delete();
        Log.i("OM.Test", "to logcat only");
        assertFalse(new File(logDir, Log.LOG1).exists());
    }
}
