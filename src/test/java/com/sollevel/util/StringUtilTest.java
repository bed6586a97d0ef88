/*
 * Checks StringUtil's helpers by their outputs on fixed inputs: null and empty checks, masking,
 * hex and XML encodings, file name and BSSID cleanup, time and version formatting, random strings
 * and name similarity. getTimeString and getCurrentTimeInUTC are checked only by pattern, since
 * they depend on the clock and the locale.
 */
package com.sollevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void nullAndEmptyChecks() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(""));
        // A blank string counts as non-empty.
        assertFalse(StringUtil.isNullOrEmpty(" "));
        assertEquals("", StringUtil.null2Empty(null));
        // Masking gives one asterisk per character, and null stays null.
        assertEquals("****", StringUtil.maskString("pass"));
        assertNull(StringUtil.maskString(null));
        assertTrue(StringUtil.containsIgnoreCase("Free Airport WiFi", "airport"));
        assertFalse(StringUtil.containsIgnoreCase("WiFi", "Free WiFi"));
    }

    @Test
    public void hexAndEncodings() {
        // Each character becomes two hex digits, C as 43 and a space as 20.
        assertEquals("436166652035", StringUtil.asciiToHex("Cafe 5"));
        assertEquals("Cafe 5", StringUtil.hexToAscii("436166652035"));
        // An odd number of hex digits gives an empty string.
        assertEquals("", StringUtil.hexToAscii("436"));
        assertEquals("612b62", StringUtil.stringToUTF8Hex("a b"));
        assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;&apos;", StringUtil.XmlEscape("<a href=\"x\">&'"));
        assertEquals("<![CDATA[ x ]]>", StringUtil.encloseWithinCData("x"));
        // Colon, slash and question mark each become an underscore.
        assertEquals("log_2024_1_.txt", StringUtil.removeInvalidCharsOfFile("log:2024/1?.txt"));
        assertEquals("001122aabbcc", StringUtil.stripBssid("00:11:22:aa:bb:cc"));
        // The int is read low byte first: c0 = 192, a8 = 168, 01 = 1, 0a = 10.
        assertEquals("192.168.1.10", StringUtil.ipAddressToString(0x0a01a8c0));
    }

    @Test
    public void timeStrings() {
        // The input is in milliseconds: 123456 s is one day (86400 s) plus 37056 s, which is 10 h
        // 17 min 36 s.
        assertEquals("1970-01-02 10:17:36", StringUtil.getTimeSqlInUTC(123456000L));
        assertTrue(StringUtil.getCurrentTimeInUTC().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(StringUtil.getTimeString(new Date(), RuntimeEnvironment.getApplication())
                .matches("\\d{1,2}:\\d\\d( [AP]M)?"));
        // 10.4 gives 10004, while a three-part version is refused with -1.
        assertEquals(10004, StringUtil.getVersionInt("10.4"));
        assertEquals(-1, StringUtil.getVersionInt("1.2.3"));
        // 13 is the TelephonyManager code for LTE; unknown codes give UNKNOWN.
        assertEquals("LTE", StringUtil.networkType2String(13));
        assertEquals("UNKNOWN", StringUtil.networkType2String(99));
    }

    @Test
    public void randomStrings() {
        assertEquals(8, StringUtil.getRandomString().length());
        assertTrue(StringUtil.randomString(12).matches("[A-Za-z]{12}"));
        String password = StringUtil.randomPassword(10);
        assertEquals(10, password.length());
        // The password starts with an upper-case letter and holds at least one digit and at least
        // one symbol.
        assertTrue(password.matches("[A-Z].*") && password.matches(".*\\d.*") && password.matches(".*[^A-Za-z0-9].*"));
    }

    @Test
    public void similarity() {
        assertEquals(0.4, StringUtil.getSimilarityPercentage("France", "French"), 1e-9);
        // Names that differ only in letter case count as similar.
        assertTrue(StringUtil.areSimilar("Starbucks WiFi", "STARBUCKS Wifi"));
        assertFalse(StringUtil.areSimilar("Starbucks WiFi", "Airport"));
        // A null name gives false rather than an exception.
        assertFalse(StringUtil.areSimilar(null, "Airport"));
    }
}
