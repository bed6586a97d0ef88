package com.sollevel.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string helpers: version parsing, date and time formatting, hex conversion, random strings
 * and letter-pair similarity.
 */
public class StringUtil {

    private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private static final String SQL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final double SIMILARITY_THRESHOLD = 0.8;

    private static final SecureRandom secureRandom = new SecureRandom();
    private static final String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String AB_CAPS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String AB_SMALL = "abcdefghijklmnopqrstuvwxyz";
    private static final String AB_NUMERIC = "01234567890";
    private static final String AB_PUNCTUATIONS = "!@#$%&*()_+-=[]|,./?><";

    /**
     * An utility method which converts version string to a unique number. Taking into account floating point precision
     * number. For example version "10.4" becomes an integer "10004" and so on.
     * 
     * @param version
     * @return -1 if version is null or parsing error.
     */
    public static int getVersionInt(String version) {
        // Stays -1 unless the input has exactly two dot-separated integer parts. For example,
        // "10.4" gives 10 * 1000 + 4 = 10004, while "10" and "1.2.3" give -1. The result is unique
        // only while the minor part stays below 1000.
        int val = -1;

        if (null != version) {
            try {
                String[] temp = version.split("[.]");
                if (temp.length == 2) {
                    int major = Integer.parseInt(temp[0]);
                    int minor = Integer.parseInt(temp[1]);
                    val = major * 1000 + minor;
                }
            } catch (NumberFormatException e) {
            }
        }

        return val;
    }

    public static String XmlEscape(String xml) {
        // "&" is replaced first so that the "&" inside the entities added afterwards is not
        // escaped a second time.
        return xml.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&apos;").replace("<", "&lt;").replace(
                ">", "&gt;");
    }

    public static String getTimeString(Date date, Context context) {
        SimpleDateFormat sdf;

        // The pattern follows the device's 24-hour setting and formats in the default locale and
        // time zone.
        if (DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("HH:mm");
        } else {
            sdf = new SimpleDateFormat("h:mm a");
        }

        return sdf.format(date);
    }

    public static String getDateTimeString(Date date, Context context) {
        SimpleDateFormat sdf;

        if (DateFormat.is24HourFormat(context)) {
            sdf = new SimpleDateFormat("EEE MMM dd HH:mm");
        } else {
            sdf = new SimpleDateFormat("EEE MMM dd h:mm a");
        }

        return sdf.format(date);
    }

    public static String getCurrentTimeInUTC() {
        // Locale.US keeps the digits ASCII whatever the device locale, and the UTC zone makes the
        // result independent of the device clock zone.
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    public static String networkType2String(int type) {
        String[] networkTypeStrings = new String[] { "UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A",
                "1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE" };
        // The array index is the type value, so the order above must not change. Negative or
        // out-of-range types fall back to index 0, "UNKNOWN".
        if ((type < 0) || (type >= networkTypeStrings.length)) {
            type = 0;
        }
        return networkTypeStrings[type];
    }

    public static String getCurrentTimeSqlInUTC() {
        SimpleDateFormat df = new SimpleDateFormat(SQL_DATE_FORMAT, Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

	public static String getTimeSqlInUTC(long time)
	{
		SimpleDateFormat df = new SimpleDateFormat(SQL_DATE_FORMAT, Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));

		Date date = new Date(time);
		return df.format(date);
	}

    /**
     * Keeps at most one fractional digit and drops a trailing zero: 2.0 gives "2" and 2.26 gives
     * "2.3". The separator follows the default locale.
     */
    public static String getDecimalString(double value) {
        return new DecimalFormat("#.#").format(value);
    }

    /**
     * Helper function to convert an IP address in 'int' format into a string representation. The format of
     * dot-separated address is widely used by a variety of utilities.
     * 
     * @param intIp
     * @return string representation of the given IP address
     */
    public static String ipAddressToString(int intIp) {
        StringBuffer result = new StringBuffer();
        result.append(intIp & 0xff).append('.');
        intIp >>>= 8;
        result.append(intIp & 0xff).append('.');
        intIp >>>= 8;
        result.append(intIp & 0xff).append('.');
        intIp >>>= 8;
        result.append(intIp & 0xff);
        return result.toString();
    }

    /**
     * Helper function to return a random string.
     * 
     * @return 8 character length random string
     */
    public static String getRandomString() {
        SecureRandom random = new SecureRandom();
        // Six bytes are a multiple of three, so they encode to exactly 8 Base64 characters with no
        // padding. The result can contain '+' and '/'.
        byte[] bytes = new byte[6];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Remove the invalid charactors of file name.
     * 
     * @param fileName
     * @return file name.
     */
    public static String removeInvalidCharsOfFile(String fileName) {
        // Each of : \ / * " ? | < > is replaced by '_'; all other characters are kept.
        Pattern p = Pattern.compile("[:\\\\/*\"?|<>]");
        Matcher m = p.matcher(fileName);
        fileName = m.replaceAll("_");
        return fileName;
    }

    public static String stripBssid(String bssid) {
        String strippedBssid = "";

        // Check if bssid is null
        if (bssid == null) {
            return strippedBssid;
        }

        // Strip out the ":" from the incoming bssid and add then to the strippedBssid
        for (int i = 0; i < bssid.length(); i++) {
            // Every ':' is dropped, so "00:11:22" becomes "001122".
            if (bssid.charAt(i) != ':') {
                strippedBssid += bssid.charAt(i);
            }
        }

        return strippedBssid;
    }

    public static String hexToAscii(String hexStr) {
        StringBuilder output = new StringBuilder("");

        // Null, empty or odd-length input gives "". Each pair of hex digits becomes one char, and
        // a non-hex pair throws NumberFormatException.
        if (StringUtil.isNullOrEmpty(hexStr) || hexStr.length() % 2 != 0)
            return output.toString();

        for (int i = 0; i < hexStr.length(); i += 2) {
            String str = hexStr.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    public static String asciiToHex(String asciiValues) {
        char[] chars = asciiValues.toCharArray();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            // There is no zero padding: 'A' gives "41" but '\n' gives "a", and chars above 0xFF
            // give more than two digits.
            hex.append(Integer.toHexString(chars[i]));
        }
        return hex.toString();
    }

    public static String stringToUTF8Hex(String str) {
        StringBuffer hex;
        try {
            // The string is URL-encoded first, so spaces become '+' and non-ASCII chars become
            // %XX. Every char of that printable ASCII result then gives two hex digits, e.g. "a b"
            // becomes "a+b", which becomes "612b62".
            String encodedValue = URLEncoder.encode(str, "utf-8");
            char[] chars = encodedValue.toCharArray();
            hex = new StringBuffer();
            for (char ch : chars) {
                hex.append(Integer.toHexString(ch));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        return hex.toString();
    }

    public static String encloseWithinCData(String str) {
        // A space is added inside both ends of the CDATA section.
        return "<![CDATA[ " + str + " ]]>";
    }

    private String nullToEmpty(String val) {
        return (null == val) ? "" : val;
    }

    /**
     * generate random string of length
     * 
     * @param length
     * @return
     */
    public static String randomString(final int length) {
        // The result contains letters only; a length of 0 gives "".
        return randomString(AB, length);
    }

    /**
     * generate random string of length from the given string
     * 
     * @param string
     * @param length
     * @return
     */
    private static String randomString(final String string, final int length) {
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each char is drawn independently and uniformly from the given alphabet using the
            // shared SecureRandom.
            sb.append(string.charAt(secureRandom.nextInt(string.length())));
        }
        return sb.toString();
    }

    /**
     * generate random strong password
     * 
     * @param length
     * @return
     */
    public static String randomPassword(final int length) {
        // For length > 4 the result is 1 capital + (length - 3) lowercase + 1 digit + 1
        // punctuation, which equals length. For length <= 4 it is length + 3 chars, e.g. 4 gives
        // 7.
        final List<String> otherList = new LinkedList<String>();

        final String capital = randomString(AB_CAPS, 1);

        final int otherLength = (length > 4) ? length - 3 : length;

        for (int i = 0; i < otherLength; i++) {
            otherList.add(randomString(AB_SMALL, 1));
        }
        otherList.add(randomString(AB_NUMERIC, 1));
        otherList.add(randomString(AB_PUNCTUATIONS, 1));

        // Shuffle the chars that follow the leading capital
        Collections.shuffle(otherList);

        final StringBuilder sb = new StringBuilder();
        // The capital always comes first; only the chars after it are shuffled.
        sb.append(capital);
        for (final String other : otherList) {
            sb.append(other);
        }

        return sb.toString();
    }

    public static boolean areSimilar(String str1, String str2) {
        boolean similar = false;

        // Null or empty input on either side is never similar.
        if (StringUtil.isNullOrEmpty(str1) || StringUtil.isNullOrEmpty(str2))
            return similar;

        // The 0.8 threshold is inclusive.
        if (StringUtil.getSimilarityPercentage(str1, str2) >= SIMILARITY_THRESHOLD) {
            similar = true;
        }
        return similar;
    }

    /**
     * Gets the similarity percentage between two strings by comparing their letter pairs.
     * 
     * @param str1
     *            String 1
     * @param str2
     *            String 2
     * @return A string similarity percentage, as a double, between 0.0 and 1.0
     */
    public static double getSimilarityPercentage(String str1, String str2) {
        // This is the Dice coefficient over case-insensitive letter pairs. For example, "NIGHT"
        // and "NACHT" share only "HT" out of 8 pairs, giving 2 * 1 / 8 = 0.25. If neither string
        // has a pair (single letters only), the result is 0.0 / 0, which is NaN and never reaches
        // the threshold.
        ArrayList<String> pairs1 = wordLetterPairs(str1.toUpperCase());
        ArrayList<String> pairs2 = wordLetterPairs(str2.toUpperCase());
        int intersection = 0;
        int union = pairs1.size() + pairs2.size();

        for (int i = 0; i < pairs1.size(); i++) {
            Object pair1 = pairs1.get(i);
            for (int j = 0; j < pairs2.size(); j++) {
                Object pair2 = pairs2.get(j);
                if (pair1.equals(pair2)) {
                    intersection++;
                    pairs2.remove(j); // Must remove the match to prevent "GGGG" from being compared to "GG"
                    // more than once
                    break;
                }
            }
        }

        return (2.0 * intersection) / union; // Perform the comparison as a percentage match
    }

    /**
     * Gets all letter pairs for each individual word in a string
     * 
     * @param str
     * @return
     */
    private static ArrayList<String> wordLetterPairs(String str) {
        ArrayList<String> allPairs = new ArrayList<String>();
        // Splits on single whitespace chars, so repeated spaces produce empty words, which add no
        // pairs.
        String[] words = str.split("\\s"); // Tokenize the string and put the tokens/words into an array
        for (int w = 0; w < words.length; w++) { // For each word
            String[] pairsInWord = letterPairs(words[w]);
            Collections.addAll(allPairs, pairsInWord);
        }
        return allPairs;
    }

    /**
     * Gets all letter pairs for a word
     * 
     * @param str
     * @return An array of letter pairs for the given word
     */
    private static String[] letterPairs(String str) {
        // Words of 0 or 1 char yield no pairs.
        int numPairs = str.length() - 1;
        if (numPairs <= 0) {
            numPairs = 0;
        }
        String[] pairs = new String[numPairs];
        for (int i = 0; i < numPairs; i++) {
            pairs[i] = str.substring(i, i + 2); // Substring from i (inclusive) to i+2 (exclusive)
        }
        return pairs;
    }

    /**
     * Checks whether a string is null or has no characters.
     * 
     * @param str String to check
     * @return True if the string is null or empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return ((str == null) || (str.length() == 0));
    }

    /**
     * check searchPhrase contains in source string
     * 
     * @param source String
     * @param searchPhrase String
     * @return true if contains.false if not
     */
    public static boolean containsIgnoreCase(@Nullable String source, @Nullable String searchPhrase) {
        if (source == null || searchPhrase == null) {
            return false;
        }
        final int length = searchPhrase.length();
        // An empty phrase matches any non-null source, including "".
        if (length == 0) {
            return true;
        }
        // The scan runs from the last possible start position backward. A phrase longer than the
        // source skips the loop and returns false.
        for (int i = source.length() - length; i >= 0; i--) {
            if (source.regionMatches(true, i, searchPhrase, 0, length)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the string of asterisk equivalent to the length of the string parameter.
     * 
     * @param str Original String input.
     * @return asterisk string.
     */
    public static String maskString(String str) {
        String maskStr = "";
        String asterisk = "*";
        if (!StringUtil.isNullOrEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                maskStr = maskStr.concat(asterisk);
            }
            return maskStr;
        }
        // Null and empty input are returned unchanged, so null stays null, unlike null2Empty.
        return str;
    }

    /**
     * method to return the null string value as blank string avoid the NPE.
     * 
     * @param str String value to be checked for null.
     * @return the given string, or an empty string if it was null.
     */
    public static String null2Empty(String str) {
        return str != null ? str : "";
    }

}
