/*
 * Tracks CA certificates in two stages, each kept both in memory and in its own database. Pending
 * certificates read from .cer or .crt files sit in the static sRegistry list and in
 * CertRegistrationDb. Installed certificates live in mCertTable, where each CertKey maps to a list
 * sorted by valid-from date, and are saved through CertificateDb. The constructor opens both
 * databases and then calls initialize(), which reloads the table and the registry from them. Files
 * enter through registerCertFileForInstall or registerCertDirForInstall, callers read the head
 * with getNextCertToInstall, and addInstalledCert moves that certificate from the registry into
 * the table.
 */
package com.sollevel.cert;

import android.content.Context;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class CertificateManager {
	public static final int CERT_INSTALL_RESULT = 1;
	public static final String CA_CERTIFICATE = "keystore://CACERT_";
	private static final String noError = "";
	private static final String TAG = "OM.CertificateManager";
	/**
	 * Together with the maximum below, this bounds the requested size in initialize(int): 1000 is
	 * clamped to 512, and any value of 16 or less keeps the default and skips the table reload.
	 */
	private static final int HASH_MAP_DEFAULT_CAPACITY = 16;
	private static final int HASH_MAP_MAX_CAPACITY = 512;
	/**
	 * Each list is kept in ascending valid-from order, because both add methods re-sort after
	 * appending; remove(Certificate) and the two lookups drop a key whose list has become empty.
	 */
	private Map<CertKey, LinkedList<Certificate>> mCertTable = null;
	private Context mContext = null;
	/**
	 * Because this is true, the table dumps run, while the logging guarded by !mDebug in both add
	 * methods is skipped.
	 */
	private boolean mDebug = true;
	/**
	 * Used as the initial capacity when restoreFromDb builds a new table.
	 */
	private int mHashTableSize = HASH_MAP_DEFAULT_CAPACITY;
	/**
	 * Static, so every instance shares this one list of certificates waiting to be installed, and
	 * each instance's initialize replaces it with the contents of the registration database.
	 */
	private static LinkedList<Certificate> sRegistry = new LinkedList<Certificate>();
	private final String mIPassSuffix = "_i";
	/**
	 * Only initialize(int) checks this flag; initialize() sets it unconditionally.
	 */
	private boolean mInitialized = false;
	private ApplicationPrefs mAppPrefs = null;
	/**
	 * The same version goes to both database constructors and to every CertDbFactory.getDb call,
	 * so the rows written and the rows queried share one format.
	 */
	private final CertDbFactory.CM_DB_VERSION mDbVersion = CertDbFactory.CM_DB_VERSION.VERSION_1;
	private CertificateDb mCertDb = null;
	private CertRegistrationDb mCertRegDb = null;

	/**
	 * Both databases must be created before initialize(), because restoreFromDb and
	 * restoreRegFromDb query them; if the certificate database is empty, the empty HashMap created
	 * here stays in place.
	 */
	public CertificateManager(Context context) {
		Entry("CertificateManager(): ");

		mContext = context;
		mCertTable = new HashMap<CertKey, LinkedList<Certificate>>();
		mAppPrefs = ApplicationPrefs.getInstance(mContext);
		mCertDb = new CertificateDb(mContext, mDbVersion);
		mCertRegDb = new CertRegistrationDb(mContext, mDbVersion);
		initialize();
		Exit("CertificateManager(): ");
	}

	private static void Entry(String method) {
		Log.d(TAG, method + "Entry");
	}

	private static void Entry(String method, String params) {
		Log.d(TAG, method + "Entry: " + params);
	}

	private static void Exit(String method) {
		Log.d(TAG, method + "Exit");
	}

	private static void Exit(String method, String msg) {
		Log.d(TAG, method + "Exit: " + msg);
	}

	private static void Error(String method, String msg) {
		Log.e(TAG, method + msg);
	}

	private static void Debug(String method, String msg) {
		Log.d(TAG, method + msg);
	}

	/**
	 * Logs each certificate with a counter starting at 0; a null list logs nothing.
	 */
	private void debugListPrettyPrint(LinkedList<Certificate> list) {
		synchronized (this) {
			ListIterator<Certificate> iterator;
			int i = 0;
			String fromFunc = "debugListPrettyPrint(): ";
			if (list == null) {
				return;
			}

			iterator = list.listIterator();
			while (iterator.hasNext()) {
				Certificate cert = iterator.next();
				String dbg = cert.toString();
				Debug(fromFunc, "Certificate " + i + "\n");
				Debug(fromFunc, dbg);
				Debug(fromFunc, "\n*****************************\n");
				i++;

			}
		}
	}

	/**
	 * Logs a dump of every key and its list, but only when mDebug is set.
	 */
	private void debugCertTablePrettyPrint(Map<CertKey, LinkedList<Certificate>> table) {
		synchronized (this) {
			String fromFunc = "debugCertTablePrettyPrint(): ";
			if (mDebug) {
				CertKey key;
				LinkedList<Certificate> list;

				for (Map.Entry<CertKey, LinkedList<Certificate>> entry : table.entrySet()) {
					key = entry.getKey();
					list = entry.getValue();

					Debug(fromFunc, "- - - - - - - - - - - - - - -");
					Debug(fromFunc, key.toString());
					Debug(fromFunc, "-----------------------------");
					debugListPrettyPrint(list);
				}
			}
		}
	}

	/**
	 * A null cert clears the whole list; otherwise only the first entry equal to cert is removed.
	 * The result is true only if at least one entry was removed, so an empty list gives false.
	 */
	private boolean remove(LinkedList<Certificate> list, Certificate cert) {
		synchronized (this) {
			ListIterator<Certificate> iterator;
			Certificate tmpCert = null;
			boolean result = false;
			String fromFunc = "remove(): ";

			Entry(fromFunc);

			if (list == null) {
				Exit(fromFunc, "List is null");
				return false;
			}

			iterator = list.listIterator();

			if (cert == null) {
				Debug(fromFunc, "Removing all entries");
				while (iterator.hasNext()) {
					tmpCert = iterator.next();
					Debug(fromFunc, "Removed entry: " + tmpCert.toString());
					iterator.remove();
					result = true;
				}
			} else {
				while (iterator.hasNext()) {
					tmpCert = iterator.next();
					if (tmpCert.equals(cert)) {
						Debug(fromFunc, "Removed entry: " + tmpCert.toString());
						iterator.remove();
						result = true;
						break;
					}
				}

			}

			Exit(fromFunc);

			return result;
		}
	}

	/**
	 * Returns the first entry that both matches the key and reports isValid. Since lists are
	 * sorted oldest valid-from first, a cert starting at 100 is picked over one starting at 200
	 * when both are valid.
	 */
	private Certificate findCert(CertKey key, LinkedList<Certificate> list) {
		synchronized (this) {
			ListIterator<Certificate> iterator;
			Certificate cert = null;
			String fromFunc = "findCert(): ";

			Entry(fromFunc);

			if (list == null || key == null) {
				Exit(fromFunc, list == null ? "Exit: List is null" : "Exit: Key is null");
				return null;
			}

			iterator = list.listIterator();

			while (iterator.hasNext()) {
				Certificate tmpCert = iterator.next();

				if (tmpCert.match(key) && tmpCert.isValid()) {
					Debug(fromFunc, "Found entry: " + tmpCert.toString());
					cert = tmpCert;
					break;
				}
			}

			Exit(fromFunc);

			return cert;
		}
	}

	/**
	 * Compares by equals. A null list, which is what mCertTable.get returns for an unknown key,
	 * gives false rather than an error.
	 */
	private boolean findMatch(Certificate cert, LinkedList<Certificate> list) {
		synchronized (this) {
			ListIterator<Certificate> iterator;
			boolean result = false;
			String fromFunc = "findMatch(): ";

			Entry(fromFunc);

			if (list == null || cert == null) {
				Exit(fromFunc, list == null ? "Exit: List is null" : "Exit: Cert is null");
				return false;
			}

			iterator = list.listIterator();

			Debug(fromFunc, "List length: " + list.size());

			while (iterator.hasNext()) {
				Certificate tmpCert = iterator.next();

				if (tmpCert.equals(cert)) {
					Debug(fromFunc, "Found matching certificate");
					result = true;
					break;
				}
			}

			Exit(fromFunc);

			return result;
		}
	}

	/*
	 * Initialize the certificate table and our pending
	 * cert list
	 */
	private synchronized void initialize() {
		// A null result from restoreFromDb means the database is empty, so the existing table is
		// kept; the registry is reloaded in either case.
		String fromFunc = "initialize(): ";
		Map<CertKey, LinkedList<Certificate>> db = null;

		Entry(fromFunc);

		db = restoreFromDb();
		if (db != null) {
			mCertTable = db;
			debugCertTablePrettyPrint(mCertTable);
		}

		sRegistry = restoreRegFromDb();
		mInitialized = true;

		Exit(fromFunc);
	}

	/**
	 * Returns at once when mInitialized is already set, which initialize() does during
	 * construction.
	 */
	private synchronized void initialize(int hashTableSize) {
		String fromFunc = "initialize(hashTableSize): ";
		Map<CertKey, LinkedList<Certificate>> db = null;

		Entry(fromFunc, "Hash Table Size: " + hashTableSize);

		if (true == mInitialized) {
			Exit(fromFunc, "Exit: Already initialized");
			return;
		}

		// Only sizes above the default trigger a clamp and a table rebuild; with 10, for example,
		// the table is not touched here and only the registry is reloaded.
		if (hashTableSize > HASH_MAP_DEFAULT_CAPACITY) {
			if (hashTableSize > HASH_MAP_MAX_CAPACITY) {
				hashTableSize = HASH_MAP_MAX_CAPACITY;
			}

			Debug(fromFunc, "Reallocating hash map of size: " + hashTableSize);

			mHashTableSize = hashTableSize;

			db = restoreFromDb();
			if (db != null) {
				Debug(fromFunc, "Replacing cert table with db version");
				mCertTable = db;
				debugCertTablePrettyPrint(mCertTable);
			} else {
				Debug(fromFunc, "Not replacing cert table with db version");
				mCertTable = new HashMap<CertKey, LinkedList<Certificate>>(mHashTableSize);
			}
		}

		sRegistry = restoreRegFromDb();

		mInitialized = true;

		Exit(fromFunc);
	}

	/**
	 * Builds a versioned row with id -1 from the key's issuer and subject fields, the cert's uname
	 * and its raw bytes. If no row can be built, the method returns quietly; an insert failure is
	 * logged and rethrown as a new RuntimeException that carries only the message.
	 */
	private synchronized void commit(CertificateDb db, CertKey key, Certificate cert) {
		final String fromFunc = "commit(): ";
		Entry(fromFunc);

		CertDbBaseVersion dbElement = CertDbFactory.getDb(mDbVersion, -1, key.mIssuedBy, key.mIssuedTo, cert.getUname(), cert.getBytes());
		if (dbElement == null) {
			Exit(fromFunc, "Failed to generate a db entry");
			return;
		}

		Debug(fromFunc, "Adding entry into DB");

		try {
			db.insert(dbElement);
		} catch (RuntimeException e) {
			Exit(fromFunc, e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		Exit(fromFunc);
	}

	/**
	 * Builds the row exactly as commit does, so the delete targets the entry that commit wrote for
	 * the same key and certificate.
	 */
	private synchronized void remove(CertificateDb db, CertKey key, Certificate cert) {
		final String fromFunc = "remove(db): ";
		Entry(fromFunc);

		CertDbBaseVersion dbElement = CertDbFactory.getDb(mDbVersion, -1, key.mIssuedBy, key.mIssuedTo, cert.getUname(), cert.getBytes());
		if (dbElement == null) {
			Exit(fromFunc, "Failed to generate a db entry");
			return;
		}

		Debug(fromFunc, "Removing entry from DB");

		try {
			db.delete(dbElement);
		} catch (RuntimeException e) {
			Exit(fromFunc, e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		Exit(fromFunc);
	}

	/**
	 * Groups the certificate under its own CertKey. If an equal certificate is already stored, the
	 * key is returned without a database write; otherwise the certificate is appended, the list is
	 * re-sorted and the row is committed.
	 */
	public synchronized CertKey add(Certificate cert) {
		LinkedList<Certificate> list = null;
		String fromFunc = "add(Certificate): ";
		CertKey key = null;

		Entry(fromFunc);

		if (cert == null) {
			Exit(fromFunc, "Exit: Cert is null");
			return null;
		}

		key = cert.getCertKey();

		debugCertTablePrettyPrint(mCertTable);
		// The first certificate seen for a key gets a fresh, empty list.
		if (!mCertTable.containsKey(key)) {
			if (!mDebug) {
				Debug(fromFunc, "Adding list for Issued by/to: " + key.toString());
			}

			list = new LinkedList<Certificate>();
			mCertTable.put(key, list);
		} else {
			if (true == findMatch(cert, mCertTable.get(key))) {
				Exit(fromFunc, "Cert is already registered");
				return key;
			}
		}

		// LinkedList.add returns true under the Collection contract, so key normally stays set
		// here.
		if (!mCertTable.get(key).add(cert)) {
			key = null;
		}

		if (!mDebug) {
			Debug(fromFunc, "Adding to key: " + key.toString());
			Debug(fromFunc, "Adding cert: " + cert.toString());
		}

		/*
		 * Sort list by valid-from date, oldest first
		 */
		Collections.sort(mCertTable.get(key), new Comparator<Certificate>() {
			// Orders ascending by valid-from time; 100 against 200 gives -1, so 100 comes first.
			// Equal times give 0, and Collections.sort is stable, so tied certificates keep their
			// insertion order.
			public int compare(Certificate cert1, Certificate cert2) {
				return (cert1.getValidFromLong() < cert2.getValidFromLong()) ? -1 : ((cert1.getValidFromLong() == cert2.getValidFromLong()) ? 0 : 1);
			}
		});
		
		debugCertTablePrettyPrint(mCertTable);

		// The database write happens after the in-memory insert, so if the insert throws, the
		// table already holds the certificate.
		commit(mCertDb, key, cert);

		Exit(fromFunc);

		return key;
	}

	/**
	 * Used while restoring, this parses the stored bytes, copies the database uname onto the new
	 * Certificate and inserts it into the given table without committing, so loading never writes
	 * rows back. A duplicate counts as success and returns true.
	 */
	private synchronized boolean add(Map<CertKey, LinkedList<Certificate>> table, CertDbBaseVersion dbElement) {
		LinkedList<Certificate> list = null;
		String fromFunc = "add(Map, Certificate): ";
		CertKey key = null;
		Certificate cert = null;

		Entry(fromFunc);

		if (table == null || dbElement == null) {
			Exit(fromFunc, table == null ? "Exit: Table is null" : "Exit: dbElement is null");
			return false;
		}

		try {
			byte[] certData = dbElement.getCert();
			// A parse failure is rethrown and aborts the whole restore, not just this row.
			cert = new Certificate(certData);
		} catch (RuntimeException e) {
			Exit(fromFunc, e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}

		key = cert.getCertKey();

		debugCertTablePrettyPrint(table);
		if (!table.containsKey(key)) {
			if (!mDebug) {
				Debug(fromFunc, "Adding list for Issued by/to: " + key.toString());
			}

			list = new LinkedList<Certificate>();
			table.put(key, list);
		} else {
			if (true == findMatch(cert, table.get(key))) {
				Exit(fromFunc, "Cert is already registered");
				return true;
			}
		}

		/*
		 * Store uname from database
		 */
		cert.setUname(dbElement.getUname());

		// The uname was set just above, before insertion, so every restored entry carries the name
		// it was saved with.
		if (!table.get(key).add(cert)) {
			return false;
		}

		if (!mDebug) {
			Debug(fromFunc, "Adding to key: " + key.toString());
			Debug(fromFunc, "Adding cert: " + cert.toString());
		}

		/*
		 * Sort list by valid-from date, oldest first
		 */
		Collections.sort(table.get(key), new Comparator<Certificate>() {
			public int compare(Certificate cert1, Certificate cert2) {
				return (cert1.getValidFromLong() < cert2.getValidFromLong()) ? -1 : ((cert1.getValidFromLong() == cert2.getValidFromLong()) ? 0 : 1);
			}
		});
		
		debugCertTablePrettyPrint(table);

		Exit(fromFunc);

		return true;
	}

	/**
	 * Any RuntimeException raised while building the Certificate from the file becomes a null
	 * result. Unlike getCert(File), no filename suffix check is made, and database exceptions from
	 * add(Certificate) still propagate.
	 */
	public synchronized CertKey add(File fileName) {
		Certificate cert =null;
		CertKey key = null;
		String fromFunc = "add(File): ";
		Entry(fromFunc);

		if (fileName == null) {
			Exit(fromFunc, "File is null");
			return null;
		}
		
		try {
			cert = new Certificate(fileName);
		} catch (RuntimeException e) {
			Exit(fromFunc, e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		key = add(cert);

		Exit(fromFunc);

		return key;
	}

	/**
	 * The result is true whenever the key exists, even if no equal certificate was found in its
	 * list.
	 */
	private synchronized boolean remove(Certificate cert) {
		boolean result = false;
		String fromFunc = "remove(): ";

		Entry(fromFunc);

		if (cert == null) {
			Exit(fromFunc, "Cert is null");
			return false;
		}

		CertKey key = cert.getCertKey();

		if (mCertTable.containsKey(key)) {
			debugCertTablePrettyPrint(mCertTable);
			/*
			 * Key found
			 */

			result = true;

			// Passing a non-null cert removes only the first equal entry, not the whole list.
			remove(mCertTable.get(key), cert);

			/*
			 * If list is empty remove
			 */
			if (mCertTable.get(key).isEmpty()) {
				// Dropping the emptied list keeps the table free of keys that have no
				// certificates.
				Debug(fromFunc, "Removing list for: " + key.toString());
				mCertTable.remove(key);
			}
			
			debugCertTablePrettyPrint(mCertTable);
		}
		Exit(fromFunc);

		return result;
	}

	/**
	 * Joins prefix, "_i" and the current suffix from ApplicationPrefs; prefix "abc" with suffix 7
	 * gives "abc_i7". The suffix is read here but not changed.
	 */
	private synchronized String appendSuffix(String prefix) {
		long suffix = 0;
		String uname = null;
		String fromFunc = "appendSuffix(): ";

		Entry(fromFunc);

		suffix = mAppPrefs.getSuffix();

		Debug(fromFunc, "Current suffix: " + suffix);

		uname = prefix + mIPassSuffix + suffix;

		Exit(fromFunc, "Uname: " + uname);

		return uname;
	}

	/**
	 * Returns CA_CERTIFICATE plus the uname of the earliest-starting valid certificate for the
	 * key, or null if the key is unknown, its list is empty or no entry is valid. An empty list is
	 * also removed from the table as a side effect.
	 */
	public synchronized String getValidCertUname(CertKey key) {
		Certificate cert = null;
		String uname = null;
		String fromFunc = "getValidCertUname(): ";

		Entry(fromFunc);

		if (key == null) {
			Exit(fromFunc, "Key is null");
			return null;
		}

		debugCertTablePrettyPrint(mCertTable);

		/*
		 * First search by Issued by/to organization
		 */
		if (mCertTable.get(key) == null) {
			Exit(fromFunc, "Key not found: " + key);
			return null;
		}

		if (mCertTable.get(key).isEmpty()) {
			Exit(fromFunc, "List is empty. Removing key");
			mCertTable.remove(key);
			return null;
		}

		/*
		 * Found if non-null is returned
		 */
		cert = findCert(key, mCertTable.get(key));

		if (cert != null) 	uname = CA_CERTIFICATE + cert.getUname();

		debugCertTablePrettyPrint(mCertTable);

		Exit(fromFunc, "Exit: Uname = " + (uname == null ? "NULL. NO MATCH FOUND!" : uname));

		return uname;
	}

	/**
	 * Performs the same lookup as getValidCertUname, including the removal of an empty list, but
	 * returns the Certificate itself.
	 */
	public synchronized Certificate getValidCert(CertKey key) {
		Certificate cert = null;
		String fromFunc = "getValidCert(): ";

		Entry(fromFunc);

		if (key == null) {
			Exit(fromFunc, "Key is null");
			return null;
		}

		debugCertTablePrettyPrint(mCertTable);

		/*
		 * First search by Issued by/to organization
		 */
		if (mCertTable.get(key) == null) {
			Exit(fromFunc, "Key not found: " + key);
			return null;
		}

		if (mCertTable.get(key).isEmpty()) {
			Exit(fromFunc, "List is empty. Removing key");
			mCertTable.remove(key);
			return null;
		}

		/*
		 * Found if non-null is returned
		 */
		return findCert(key, mCertTable.get(key));

	}

	/**
	 * Returns null for an empty database so that callers keep their current table. Otherwise it
	 * builds a new map sized by mHashTableSize; rows for which add returns false are only logged,
	 * while parse exceptions propagate.
	 */
	private Map<CertKey, LinkedList<Certificate>> restoreFromDb() {
		final String fromFunc = "restoreFromDb(): ";
		synchronized (this) {

			Map<CertKey, LinkedList<Certificate>> table = null;

			Entry(fromFunc);
			CertDbVersionedList list = mCertDb.query();

			if (list.isEmpty()) {
				Exit(fromFunc, "Nothing returned from db");
				return null;
			}

			table = new HashMap<CertKey, LinkedList<Certificate>>(mHashTableSize);

			for (CertDbBaseVersion element : list) {
				Debug(fromFunc, "Adding db entry: " + element);
				if (!add(table, element)) {
					Debug(fromFunc, "Unable to add entry");
				}
			}

			Exit(fromFunc);

			return table;
		}
	}

	/**
	 * Always returns a non-null list, empty when the registration database has no rows, holding
	 * the entries in query order with their saved unames.
	 */
	private LinkedList<Certificate> restoreRegFromDb() {
		synchronized (this) {
			LinkedList<Certificate> list = new LinkedList<Certificate>();

			final String fromFunc = "restoreRegFromDb(): ";

			Entry(fromFunc);

			CertDbVersionedList dbList = mCertRegDb.query();

			if (dbList.isEmpty()) {
				Exit(fromFunc, "Nothing returned from db");
				return list;
			}
			for (CertDbBaseVersion element : dbList) {
				Certificate cert = CertificateManager.getCert(element.getCert());
				Debug(fromFunc, "Adding db entry: " + element);
				cert.setUname(element.getUname());
				if (!list.add(cert)) {
					Debug(fromFunc, "Unable to add entry");
				}
			}

			Exit(fromFunc);

			return list;
		}
	}

	/**
	 * A bad filename suffix is rethrown as an IOException; a null file or unparsable content gives
	 * null instead.
	 */
	public static CertKey getKey(File certFile) throws IOException {
		Certificate cert = null;
		CertKey key = null;
		final String fromFunc = "getKey(): ";

		Entry(fromFunc);

		try {
			cert = getCert(certFile);
		} catch (IOException e) {
			Exit(fromFunc, e.getMessage());
			throw e;
		}

		if (cert == null) {
			Exit(fromFunc, "Unable to generate cert from file");
			return null;
		}

		Debug(fromFunc, "Found valid key for: " + certFile);

		key = cert.getCertKey();

		Exit(fromFunc, "Returned key: " + key);

		return key;
	}

	/**
	 * Null input gives null, and a parse RuntimeException is logged and turned into null rather
	 * than thrown.
	 */
	public static Certificate getCert(byte []data) {
		final String fromFunc = "getCert(byte[]): ";
		Certificate cert = null;
		Entry(fromFunc);

		if (data == null) {
			Exit(fromFunc, "Array is null");
			return null;
		}

		try {
			cert = new Certificate(data);
			Debug(fromFunc, "Was able to instantiate cert");
		} catch (RuntimeException e) {
			Debug(fromFunc, e.getMessage());
			e.printStackTrace();
			Exit(fromFunc, "Unable to instantiate cert");
			return null;
		}

		Exit(fromFunc);

		return cert;
	}

	/**
	 * The suffix test is case-sensitive and runs before any parsing, so "ca.CER" throws an
	 * IOException while an unreadable "ca.cer" returns null.
	 */
	public static Certificate getCert(File certFile) throws IOException {
		Certificate cert = null;
		final String fromFunc = "getCert(File): ";

		Entry(fromFunc);

		if (certFile == null) {
			Exit(fromFunc, "File is null");
			return null;
		}

		String fileName = certFile.getName();

		if (!(fileName.endsWith(".cer") || fileName.endsWith(".crt"))) {
			throw new IOException("Invalid cert filename suffix");
		}

		try {
			cert = new Certificate(certFile);
			Debug(fromFunc, "Was able to instantiate cert: " + certFile);
		} catch (RuntimeException e) {
			Debug(fromFunc, e.getMessage());
			e.printStackTrace();
			Exit(fromFunc, "Unable to instantiate cert: " + certFile);
			return null;
		}

		Exit(fromFunc);

		return cert;
	}

	/**
	 * Returns true without any writes when the certificate is already installed or already
	 * pending. A new certificate gets its uname, is committed to the registration database and is
	 * then appended to sRegistry, so if the commit throws, the registry is left unchanged.
	 */
	public boolean registerCertFileForInstall(File certFile) {
		synchronized (this) {
			Certificate cert = null;
			String fromFunc = "registerCertFileForInstall(): ";
			Entry(fromFunc);

			if (certFile == null) {
				Exit(fromFunc, "File is null");

				return false;
			}

			Debug(fromFunc, "Registering file: " + certFile);

			try {
				cert = getCert(certFile);
			} catch (IOException e) {
				Exit(fromFunc, e.getMessage());
				return false;
			}

			if (cert == null) {
				Exit(fromFunc, "Unable to create cert. File: " + certFile);
				return false;
			}

			/*
			 * Check if we've already installed this guy
			 */

			if (true == findMatch(cert, mCertTable.get(cert.getCertKey()))) {
				Exit(fromFunc, "Cert is already installed. File: " + certFile);
				return true;
			}

			for (Certificate c : sRegistry) {
				if (cert.equals(c)) {
					Exit(fromFunc, "Already registered file: " + certFile);
					return true;
				}
			}

			// The uname assigned here is the one that later appears in getValidCertUname's
			// keystore name, once the certificate has been installed.
			cert.setUname(appendSuffix(cert.getPrefix()));
			commit(mCertRegDb, cert.getCertKey(), cert);

			Exit(fromFunc);

			return sRegistry.add(cert);
		}
	}

	/**
	 * A path that is not a directory is handed to registerCertFileForInstall. Registration stops
	 * at the first failing file, and files registered before it stay pending; a directory with no
	 * matching names yields an empty array and returns true.
	 */
	public boolean registerCertDirForInstall(File certDir) {
		synchronized (this) {
			String fromFunc = "registerCertDirForInstall(): ";
			Entry(fromFunc);

			if (certDir == null) {
				Exit(fromFunc, "Directory is null");
				return false;
			}

			if (!certDir.isDirectory()) {
				Exit(fromFunc, "Not a directory. Try installing as a file");
				return registerCertFileForInstall(certDir);
			}

			FilenameFilter certFilter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (name.endsWith(".cer") || name.endsWith(".crt")) {
						return true;
					} else {
						return false;
					}
				}
			};

			String[] dirContents = certDir.list(certFilter);

			// File.list returns null when the directory cannot be read, and that case is reported
			// as a failure.
			if (dirContents == null) {
				Exit(fromFunc, "No files in directory");
				return false;
			}

			for (int i = 0; i < dirContents.length; i++) {
				// The child path is built by joining the directory and the name with "/".
				File certFile = new File(certDir + "/" + dirContents[i]);

				if (!registerCertFileForInstall(certFile)) {
					Exit(fromFunc, "Failed to register file: " + certFile);
					return false;
				}
			}

			Exit(fromFunc, "Registered files in: " + certDir);

			return true;
		}
	}

	/**
	 * Static, so it reports whether the shared registry is empty without needing an instance.
	 */
	public static boolean needToInstallCerts() {
		return !sRegistry.isEmpty();
	}

	/**
	 * Returns the head of the registry without removing it, so repeated calls return the same
	 * certificate until addInstalledCert removes it.
	 */
	public synchronized Certificate getNextCertToInstall() {
		Certificate cert = null;
		String fromFunc = "getNextCertToInstall(): ";

		Entry(fromFunc);

		if (!needToInstallCerts()) {
			Exit(fromFunc, "No registered certs");
			return null;
		}

		cert = sRegistry.getFirst();
		if (cert == null) {
			Exit(fromFunc, "Couldn't find registry entry");
			return null;
		}

		Exit(fromFunc, cert == null ? "Unable to get registered cert" : noError);

		return cert;

	}

	/**
	 * Finds the pending entry equal to newCert, adds it to the table, which commits it to the
	 * certificate database, removes it from sRegistry and then deletes its registration row. If
	 * nothing pending matches, it returns false and nothing changes.
	 */
	public boolean addInstalledCert(Certificate newCert) {
		synchronized (this) {
			boolean result = false;
			Certificate cert = null;
			String fromFunc = "addInstalledCert(): ";

			Entry(fromFunc);

			if (sRegistry == null || newCert == null) {
				Exit(fromFunc, newCert == null ? "Cert is null" : "Pending cert list is null");
				return false;
			}

			for (Certificate c : sRegistry) {
				if (c.equals(newCert)) {
					Debug(fromFunc, "Found cert: " + newCert.getFile());
					cert = c;
					break;
				}
			}

			if (cert != null) {
				// The registry's own object is added rather than newCert, so the table keeps the
				// uname assigned at registration.
				add(cert);
				result = sRegistry.remove(cert);
				/*
				 * Remove the cert from the registration db
				 */
				remove(mCertRegDb, cert.getCertKey(), cert);
			}

			Exit(fromFunc, !result ? "Unable to remove cert" : noError);

			return result;
		}
	}

	/**
	 * Returns null for a null certificate; otherwise it returns whatever uname the certificate
	 * currently holds.
	 */
	public String getUname(Certificate cert) {
		String uname = null;
		String fromFunc = "getUname(): ";

		Entry(fromFunc);

		if (cert != null) {
			uname = cert.getUname();
			Debug(fromFunc, "Got uname: " + uname + " for " + cert.getFile());
		}

		Exit(fromFunc, uname == null ? "Unable to get uname" : noError);

		return uname;
	}
}
