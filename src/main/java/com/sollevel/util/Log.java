/*
 * A static logging facade that writes each accepted message to Android logcat and also writes it
 * as one JSON object per line to a pair of alternating files in the app's private LOG directory. A
 * second pair of files takes troubleshoot entries. createInstance must run first: it stores the
 * context, initialises the other loggers, makes the more recently modified file of each pair
 * current and opens an appending writer on it. Main-log writes run through the synchronized log
 * methods and troubleshoot writes through logTS, which build a record with getJSONLogString. The
 * maintenance methods count lines, flush every hundredth line and, once a file passes its size
 * limit, switch writing to the other file and truncate it.
 */
package com.sollevel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.sollevel.permissions.RuntimePermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/** a colllection of various low level utilities for logging, maintainence etc.
 *
 */
public class Log {
	private static final String TAG = "OM.Log";
	public static String LOG1 = "smartlog1.json";
	public static String LOG2 = "smartlog2.json";
	public static String TEMP_LOG1 = "temp_log1.json";
	public static String TEMP_LOG2 = "temp_log2.json";
	/**
	 * mCurrentLog receives writes, and mOldLog is its partner, which becomes current and is
	 * truncated when doMaintenance rotates.
	 */
	private static iPassFile mCurrentLog, mOldLog;
	public static String TROUBLESHOOT1 = "troubleshoot1.json";
	public static String TROUBLESHOOT2 = "troubleshoot2.json";
	public static String TEMP_TS_LOG1 = "temp_ts_log1.json";
	public static String TEMP_TS_LOG2 = "temp_ts_log2.json";
	private static iPassFile mCurrentTSLog, mOldTSLog;
	private static PrintWriter mFw;
	private static PrintWriter mTSFw;
	private static Context mContext;
	/**
	 * Counts main-log lines since the last reset in createTempLogFiles, and doMaintenance acts on
	 * every hundredth line.
	 */
	private static int mCount;
	/**
	 * SimpleDateFormat is not thread-safe, and here it is used only from getJSONLogString, which
	 * the synchronized log and logTS call.
	 */
	private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.US);
	private static int mTSCount = 0;

	// construct the log while should be called before anything else
	// if we are in troubleShoot mode we create a separate Logfile used just for the troubleshoot info
	public static void createInstance(final Context context, boolean troubleShoot) {
		// createTempLogFiles, createTempTSLogFiles and the VERBOSE speech engine all read
		// mContext, so they depend on this call having run.
		mContext = context;
		com.sollevel.jsonlog.connection.Log.createInstance(context);
		com.sollevel.jsonlog.activation.Log.createInstance(context);
		com.sollevel.jsonlog.network.Log.createInstance(context);
		DeviceEventLog.createInstance(context);
		// The main file is opened before the troubleshoot file so that an error from
		// openTroubleShootLogFile, reported through e(), can also reach the main file.
		openLogFile(context);
		if (troubleShoot)
			openTroubleShootLogFile(context);
	}

	private static void openTroubleShootLogFile(final Context context) {
		final File logDir = context.getDir("LOG", Context.MODE_PRIVATE);
		iPassFile log1 = new iPassFile(logDir + "/" + TROUBLESHOOT1);
		iPassFile log2 = new iPassFile(logDir + "/" + TROUBLESHOOT2);
		try {
			// The newer file of the pair continues as current, and a tie picks the first file.
			if (log1.lastModified() >= log2.lastModified()) {
				mCurrentTSLog = log1;
				mOldTSLog = log2;
			} else {
				mCurrentTSLog = log2;
				mOldTSLog = log1;
			}
			// Append mode keeps earlier entries across restarts, and truncation happens only when
			// doTSMaintenance rotates.
			mTSFw = new PrintWriter(new FileWriter(mCurrentTSLog, true));
		} catch (Exception ex) {
			e(TAG, "Error opening troubleshoot log file " + ex.getMessage());
		}
	}


	private static void openLogFile(final Context context) {
		final File logDir = context.getDir("LOG", Context.MODE_PRIVATE);
		iPassFile log1 = new iPassFile(logDir + "/" + LOG1);
		iPassFile log2 = new iPassFile(logDir + "/" + LOG2);
		try {
			if (log1.lastModified() >= log2.lastModified()) {
				mCurrentLog = log1;
				mOldLog = log2;
			} else {
				mCurrentLog = log2;
				mOldLog = log1;
			}
			mFw = new PrintWriter(new FileWriter(mCurrentLog, true));
		} catch (Exception ex) {
			// This uses logcat directly because the main writer is unusable at this point.
			android.util.Log.e(TAG, "Error opening log file " + ex.getMessage());
		}
		try {
			// This runs in its own try so that a cleanup failure cannot undo the writer opened
			// above.
			deleteOldLogFiles(context);
		} catch (Exception ex) {
			android.util.Log.e(TAG, "Error deleting old log files " + ex.getMessage());
		}
	}

	/**
	 * SUPPRESS (8) lies above ASSERT (7), and isLoggable treats it as "nothing passes", whether it
	 * is the threshold or a message's level.
	 */
	public final static int SUPPRESS = 8;
	/**
	 * With the DEBUG default (3), VERBOSE messages and speak() are dropped until setLogLevel
	 * lowers the threshold.
	 */
	private static int mLogLevel = android.util.Log.DEBUG;  // default level

	public static void setLogLevel(int level) {
		// The confirming INFO line is filtered by the new level, so setting ERROR, for example,
		// drops it.
		mLogLevel = level;
		i(TAG, "setting log level to " + Integer.toString(mLogLevel));

		// VERBOSE also turns on speech, with pitch and rate applied only after the engine reports
		// a successful init, and any other level shuts an existing engine down.
		if (mLogLevel == android.util.Log.VERBOSE) {
			// The engine of an earlier VERBOSE call is shut down before it is replaced.
			if (mTts != null) {
				mTts.shutdown();
			}
			mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						mTts.setPitch(1.2f);
						mTts.setSpeechRate(0.8f);
					}
				}
			});
		} else if (mTts != null) {
			mTts.shutdown();
		}
	}

	public static int getLogLevel() {
		return mLogLevel;
	}

	/**
	 * public api
	 */
	public static final int ASSERT = android.util.Log.ASSERT;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int ERROR = android.util.Log.ERROR;
	public static final int INFO = android.util.Log.INFO;
	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int WARN = android.util.Log.WARN;

	/**
	 * This SharedPreferences key records that the one-time cleanup in deleteOldLogFiles has
	 * finished.
	 */
	public static final String OLD_LOGS_DELETED = "old_logs_deleted";

	public static void flush() {
		if (mFw != null)
			mFw.flush();
	}

	public static void flushTS() {
		if (mTSFw != null)
			mTSFw.flush();
	}

	public static void close() {
		if (mFw != null) {
			try {
				// The troubleshoot writer is closed first, and the closeTS call after this block
				// then finds it null and does nothing.
				closeTS();
				mFw.flush();
				mFw.close();
			} catch (Exception ex) {
				android.util.Log.e(TAG, ex.getMessage());
			}
			// With the writer null, later log calls reach logcat only, plus a "File handle is
			// null" notice.
			mFw = null;
		}
		// Also when the main log never opened.
		closeTS();
	}

	private static void closeTS() {
		if (mTSFw != null) {
			try {
				mTSFw.flush();
				mTSFw.close();
			} catch (Exception ex) {
				e(TAG, ex.getMessage());
			}
			mTSFw = null;
		}
	}

	/**
	 * Every argument is followed by one space, and a null argument becomes "<null>". For example,
	 * ("a", null, 5) gives "a <null> 5 ", and a null array gives "<null> ".
	 */
	public static String getConcatenatedString(Object... args) {
		StringBuilder sb = new StringBuilder();

		if (args != null) {
			for (Object arg : args) {
				if (arg != null) {
					sb.append(arg).append(" ");
				} else {
					sb.append("<null>").append(" ");
				}
			}
		} else {
			sb.append("<null>").append(" ");
		}

		return sb.toString();
	}

	/**
	 * The level shortcuts pass an empty ctx, so their records never carry the "t" field.
	 */
	public static void a(String tag, Object... args) {
		log(ASSERT, tag, "", args);
	}

	public static void e(String tag, Object... args) {
		log(ERROR, tag, "", args);
	}

	public static void w(String tag, Object... args) {
		log(WARN, tag, "", args);
	}

	public static void i(String tag, Object... args) {
		log(INFO, tag, "", args);
	}

	public static void d(String tag, Object... args) {
		log(DEBUG, tag, "", args);
	}

	public static void v(String tag, Object... args) {
		log(VERBOSE, tag, "", args);
	}

	public static void s(String tag, Object... args) {
		log(SUPPRESS, tag, "", args);
	}

	public static void ui(String tag, Object... args) {
		logui(INFO, tag, "", args);
	}

	/**
	 * The joined text goes through Util.getLogFilteredString with the filter code, and the code is
	 * recorded in the record's "f" field. The DEBUG variant below skips this work when DEBUG is
	 * filtered out.
	 */
	public static void i(int filter, String tag, Object... args) {
		log(INFO, tag, "", Util.getLogFilteredString(getConcatenatedString(args), filter), filter);
	}

	public static void d(int filter, String tag, Object... args) {
		if (!isLoggable(DEBUG)) {
			return;
		}
		log(DEBUG, tag, "", Util.getLogFilteredString(getConcatenatedString(args), filter), filter);
	}

	/**
	 * alsolog false sends the entry only to the troubleshoot file and logcat, while logDiagInfoEx
	 * below also copies it to the main log.
	 */
	public static void logDiagInfo(String tag, Object... args) {
		logTS(INFO, false, tag, "", getConcatenatedString(args));
	}

	public static void logDiagInfo(int filter, String tag, Object... args) {
		logTS(INFO, false, tag, "", Util.getLogFilteredString(getConcatenatedString(args), filter), filter);
	}

	public static void logDiagInfoEx(String tag, Object... args) {
		logTS(INFO, true, tag, "", getConcatenatedString(args));
	}

	public static void logEx(int level, String tag, Object... args) {
		log(level, tag, "", getConcatenatedString(args));
	}

	private static TextToSpeech mTts;

	/*
	 * Simple Text to Speech API - utterances are queued after whatever is currently being spoken
	 */
	public static void speak(String utterance) {
		// Speech needs the threshold at VERBOSE or below and an engine created by
		// setLogLevel(VERBOSE), and each utterance waits behind the ones already queued.
		if (mLogLevel <= android.util.Log.VERBOSE) {
			if (mTts != null) {
				mTts.speak(utterance, TextToSpeech.QUEUE_ADD, null);
			}
		}
	}

	/**
	 * generate log tag based on class name only (not including package)
	 *
	 * @param obj
	 * @return a Log tag
	 */
	public static String getTag(Object obj) {
		// For class com.x.Outer$Inner, the text after the last dot gives "OM.Outer$Inner".
		String name = obj.getClass().getName();
		int i = name.lastIndexOf(".");
		if (i != -1)
			name = name.substring(i + 1);
		return "OM." + name;
	}

	private static char level2Char(int level) {
		// The level indexes the string directly: VERBOSE 2 gives 'v', DEBUG 3 'd', INFO 4 'i',
		// WARN 5 'w' and ERROR 6 'E'. ASSERT (7), SUPPRESS (8) and anything below 2 give '?'.
		return (level < android.util.Log.VERBOSE || level > ERROR) ? '?' : "__vdiwE".charAt(level);
	}

	/**
	 * all of the following "log" calls are made thru this one, level is one of Log.VERBOSE, WARN, etc
	 * callers responsiblility to check for level before assembling huge messages.
	 *
	 * @param level
	 * @param tag
	 * @param ctx
	 * @param args
	 */
	public synchronized static void log(int level, String tag, String ctx, Object... args) {
		// Checking before joining the arguments avoids building text that would be dropped.
		if (!isLoggable(level)) {
			return;
		}
		log(level, tag, ctx, getConcatenatedString(args), 0);
	}

	public synchronized static void logui(int level, String tag, String ctx, Object... args) {
		if (!isLoggable(level)) {
			return;
		}
		// The "<UI> " prefix marks entries from ui() inside the message text itself.
		log(level, tag, ctx, "<UI> " + getConcatenatedString(args), 0);
	}

	public static boolean isLoggable(int level) {
		// With a WARN (5) threshold, ERROR (6) passes and INFO (4) is dropped. A SUPPRESS-level
		// message would clear any threshold on the >= test alone, hence the separate check.
		return (level >= mLogLevel) && (level != SUPPRESS) && (mLogLevel != SUPPRESS);
	}

	public synchronized static void log(int level, String tag, String ctx, String args, int filter) {
		try {
			// The check is repeated because the filtered variants call this overload directly.
			if (!isLoggable(level)) {
				return;
			}
			String aMsg = args != null ? args : "";
			// also debug using normal adb if running on REAL device USB
			//noinspection WrongConstant
			android.util.Log.println(level, tag, aMsg);

			// also log to our om file
			if (mFw != null) {
				// jsut log level and pid, same as android
				JSONObject jsonObj = getJSONLogString(level, tag, aMsg, ctx, new Date(), filter);
				// Printing the JSONObject writes its compact text, so each main-log entry is
				// exactly one line.
				mFw.println(jsonObj);
				// This may flush or rotate files, and an IOException from it lands in the catch
				// below, so logging never throws to callers.
				doMaintenance();
			} else {
				//noinspection WrongConstant
				android.util.Log.println(level, "OM", "File handle is null");
			}
		} catch (Exception exc) {
			//noinspection WrongConstant
			android.util.Log.println(level, "OM", tag + "(" + Thread.currentThread().getId() + ") log exception "
				+ exc.getMessage());
		}
	}

	/**
	 * diagnostic mode log (TroubleShoot)
	 *
	 * @param level
	 * @param tag
	 * @param args
	 */
	public synchronized static void logTS(int level, boolean alsolog, String tag, String ctx, String args) {
		logTS(level, alsolog, tag, ctx, args, 0);
	}

	public synchronized static void logTS(int level, boolean alsolog, String tag, String ctx, String args, int filter) {
		try {
			if (alsolog) {
				// The main-log copy is written even when no troubleshoot writer is open.
				log(level, tag, "", args);
			}
			// Without a troubleshoot writer, as after createInstance without troubleshoot mode,
			// the entry does not even reach logcat.
			if (!isLoggable(level) || mTSFw == null) {
				return;
			}
			String aMsg = args != null ? args : "";
			// also debug using normal adb if running on REAL device USB
			//noinspection WrongConstant
			android.util.Log.println(level, tag, aMsg);

			// also log to our om file
			JSONObject jsonObj = getJSONLogString(level, tag, aMsg, ctx, new Date(), filter);
			if (mTSFw != null) {
				// Troubleshoot entries end with a comma, unlike main-log lines.
				mTSFw.println(jsonObj.toString() + ",");
				doTSMaintenance();
			}
		} catch (Exception exc) {
			//noinspection WrongConstant
			android.util.Log.println(level, "OM", tag + "(" + Thread.currentThread().getId() + ") log exception "
				+ exc.getMessage());
		}
	}

	public final static int FILTER_ENCRYPTED = 1;
	public final static int FILTER_HASH = 2;
	public final static int FILTER_COMPRESSED = 3;

	private static JSONObject getJSONLogString(int level, String tag, String args, String ctx, Date date,
											   int filter) throws JSONException {
		JSONObject logJson = new JSONObject();

		logJson.put("d", mDateFormat.format(date));
		// "c" holds, for example, "i [1234-5-main] OM.Foo": the level character, process id,
		// thread id, thread name and tag.
		String tcontext = level2Char(level) + " [" + android.os.Process.myPid() + "-" + Thread.currentThread().getId() +
			"-" + Thread.currentThread().getName() + "] " + tag;

		if (filter != 0 && (filter == FILTER_ENCRYPTED || filter == FILTER_COMPRESSED ||
			filter == FILTER_HASH)) {
			logJson.put("f", getObfuscationLevel(filter));
		}

		logJson.put("c", tcontext);
		// Only direct callers of log or logTS that pass a non-empty ctx produce "t".
		if (!StringUtil.isNullOrEmpty(ctx)) {
			logJson.put("t", ctx);
		}
		logJson.put("l", args);

		return logJson;
	}

	private static String getObfuscationLevel(int filter) {
		switch (filter) {
			case FILTER_ENCRYPTED:
				return "E";
			case FILTER_HASH:
				return "H";
			case FILTER_COMPRESSED:
				return "C";
			default:
				return "?";
		}
	}

	/**
	 * The size check runs after the flush so that buffered lines count. Because the check runs
	 * only every 100 lines, a file can pass 1,000,000 bytes by up to 99 lines. Rotation truncates
	 * the other file, so at most about two files' worth survives.
	 */
	private static void doTSMaintenance() throws IOException {
		mTSCount++;
		if ((mTSCount % 100) == 0) {
			mTSFw.flush();
			// size check
			if (Log.mCurrentTSLog.length() > 1000000) {
				mTSFw.close();
				iPassFile temp = mCurrentTSLog;
				mCurrentTSLog = mOldTSLog;
				mOldTSLog = temp;
				mTSFw = new PrintWriter(new FileWriter(mCurrentTSLog, false));
			}
		}
	}

	public synchronized static void createTempLogFiles() {
		flush();
		if (mFw != null) {
			mFw.close();
		}
		String logsDir = mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
		// Flushes and closes first so that buffered lines go to the file being renamed and its
		// writer is released. Afterwards, LOG1 is always current and the counter restarts at zero.
		renameAndDelete(logsDir, LOG1, TEMP_LOG1);
		renameAndDelete(logsDir, LOG2, TEMP_LOG2);
		mCount = 0;
		// Reopening in append mode starts from whatever remains at the LOG1 path after the rename.
		createLogFiles();
	}

	/**
	 * Unlike openLogFile, this ignores modification times and always makes LOG1 current.
	 */
	private static void createLogFiles() {
		String logsDir = mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
		mCurrentLog = new iPassFile(logsDir + File.separator + LOG1);
		mOldLog = new iPassFile(logsDir + File.separator + LOG2);
		try {
			mFw = new PrintWriter(new FileWriter(mCurrentLog, true));
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public synchronized static void createTempTSLogFiles() {
		closeTS();
		String logsDir = mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
		renameAndDelete(logsDir, TROUBLESHOOT1, TEMP_TS_LOG1);
		renameAndDelete(logsDir, TROUBLESHOOT2, TEMP_TS_LOG2);
		mTSCount = 0;
		// The troubleshoot writer is opened here even if createInstance ran without troubleshoot
		// mode, so logTS writes to a file from then on.
		createTSLogFiles();
	}

	private static void createTSLogFiles() {
		String logsDir = mContext.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
		mCurrentTSLog = new iPassFile(logsDir + File.separator + TROUBLESHOOT1);
		mOldTSLog = new iPassFile(logsDir + File.separator + TROUBLESHOOT2);
		try {
			mTSFw = new PrintWriter(new FileWriter(mCurrentTSLog, true));
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * Moves fileName to newFileName within logsDir. Nothing happens when fileName does not exist.
	 */
	private static void renameAndDelete(String logsDir, String fileName, String newFileName) {
		File orig = new File(logsDir + File.separator + fileName);
		if (orig.exists()) {
			File renamed = new File(logsDir + File.separator + newFileName);
			// The result of renameTo is not checked, and if it fails, the delete below removes the
			// original, so fileName is gone in both cases.
			orig.renameTo(renamed);
			orig.delete();
		}
	}

	/**
	 * Rotation works like doTSMaintenance but with a 2,000,000-byte limit, so the main log keeps
	 * about 4 MB across its two files.
	 */
	private static synchronized void doMaintenance() throws IOException {
		mCount++;
		if ((mCount % 100) == 0) {
			mFw.flush();
			// size check
			if (Log.mCurrentLog.length() > 2000000) {
				mFw.close();
				iPassFile temp = mCurrentLog;
				mCurrentLog = mOldLog;
				mOldLog = temp;
				mFw = new PrintWriter(new FileWriter(mCurrentLog, false));

			}
		}
	}

	public static String getStackTraceString(Exception exception) {
		return android.util.Log.getStackTraceString(exception);
	}

	/**
	 * @param filter - string to search for
	 * @return - the matching lines, one "\n" per line.
	 * @throws Exception if reading a file fails for any reason
	 */
	public static String getFilteredLogLines(String filter) throws Exception {
		// The flush pushes lines still buffered in the writer into the file before it is read.
		flush(); // flush current logfile
		// Only the current file is searched, and entries already moved to mOldLog are not
		// returned.
		File[] files = new File[]{mCurrentLog};
		StringBuilder sb = new StringBuilder();
		for (File file : files) {
			getLinesFromFile(filter, file, sb);
		}
		return sb.toString();
	}


	private static void getLinesFromFile(String filter, File file, StringBuilder sb) throws IOException {
		if (sb == null) return;

		// read thru looking for the lines and accumulate them into one big "\n" delimited string
		String line;
		BufferedReader br = new BufferedReader(new FileReader(file));
		int lineCount = 0;
		try {
			while ((line = br.readLine()) != null) {
				++lineCount;
				// An empty filter matches every line, and a non-empty one is a case-sensitive
				// substring test.
				if (filter.isEmpty() || line.contains(filter)) {
					sb.append(line).append("\n");
				}
				if ((lineCount % 100) == 0) {
					// Yielding every 100 lines lets other threads run during a long read.
					Thread.yield();
				}
			}
		} finally {
			// The finally block closes the reader even when a read fails partway.
			br.close();
		}
	}

	// delete all possible old files
	private static void deleteOldLogFiles(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference makes this one-time cleanup run once per install, and commit() writes the
		// flag synchronously.
		if (!prefs.getBoolean(OLD_LOGS_DELETED, false)) {
			String logsDir = context.getDir("LOG", Context.MODE_PRIVATE).getAbsolutePath();
			deleteLogFile(logsDir + File.separator + "om1.txt");
			deleteLogFile(logsDir + File.separator + "om2.txt");
			deleteLogFile(logsDir + File.separator + "ds1.txt");
			deleteLogFile(logsDir + File.separator + "ds2.txt");
			deleteLogFile(logsDir + File.separator + "troubleshoot1.LOG");
			deleteLogFile(logsDir + File.separator + "troubleshoot2.LOG");
			deleteLogFile(logsDir + File.separator + "ConnectionInfo");
			deleteLogFile(logsDir + File.separator + "OMDiagnostic.xml");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(OLD_LOGS_DELETED, true);
			editor.commit();
		}
		// The external zip files are checked on every call, but only when storage permission is
		// held.
		RuntimePermissionHelper permHelper = RuntimePermissionHelper.getInstance(context);
		if (permHelper.hasStoragePermission()) {
			String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			try {
				iPassFile oldZip = new iPassFile(rootDir + File.separator + "Logs.zip");
				oldZip.delete();
				oldZip = new iPassFile(rootDir + File.separator + "OM.zip");
				oldZip.delete();
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	}

	public static void deleteLogFile(String fileName) {
		// Failures are logged and swallowed, so callers never see an exception from this method.
		try {
			iPassFile file = new iPassFile(fileName);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
	}
}
