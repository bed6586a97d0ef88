package com.sollevel.update;

import android.content.Context;

import com.ipass.smartconnect.ISMCPreferenceProfile;
import com.ipass.smartconnect.ISMCPreferenceProfileManager;
import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.data.PreferenceProfile;
import com.sollevel.data.PreferenceProfilesXml;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMPreferenceProfileChangeEvent;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class is responsible below functionality:
 * <li>Load Preference profiles configuration file to initialized in-memory variables</li>
 * <li>Save updated/new profiles to in-memory variable</li>
 * <li>Get/Set active profile</li>
 * <li>Add new profile to manager, only used by parser during loading existing profiles.</li>
 * @see ISMCPreferenceProfileManager
 */
public class SMCPreferenceProfileManager implements ISMCPreferenceProfileManager,
		PreferenceProfilesXml.PreferenceProfilesCallBack {
	private static final String TAG = "SMCPreferenceProfileManager";
	private static final String PREFERENCE_PROFILES_FILE_NAME = "PreferenceProfiles";
	private PreferenceProfilesXml mPreferenceProfilesXml;
	private Hashtable<String, PreferenceProfile> mSMCPreferenceProfilesTable;
	private ApplicationPrefs mApplicationPrefs;
	private Config mConfig;
	private Context mContext;
	private String mActiveID;
	private boolean mIsAllowModify;

	/**
	 * The stored active ID is read before any profiles load, so it may name a profile that is not
	 * in the file; setDefaultPreferenceProfile and getActive handle that case.
	 */
	SMCPreferenceProfileManager(Context context) {
		mContext = context;
		mConfig = Config.getInstance(context);
		mSMCPreferenceProfilesTable = new Hashtable<String, PreferenceProfile>();
		mApplicationPrefs = ApplicationPrefs.getInstance(context);
		mActiveID = mApplicationPrefs.getActivePreferenceProfileID();
		mPreferenceProfilesXml = new PreferenceProfilesXml(this);
		Config.EnumFileLocation[] preferenceProfileLocations = new Config.EnumFileLocation[] {
				Config.EnumFileLocation.AppProfile_Custom, Config.EnumFileLocation.AppProfile };
		load(preferenceProfileLocations, PREFERENCE_PROFILES_FILE_NAME);
	}

	/**
	 * Tries to find the PreferenceProfiles.xml file from the given
	 * configuration locations and then if PreferenceProfiles.xml file is
	 * present read its contents and store them into corresponding hash table.
	 * 
	 * @param locations
	 *            the locations to search for the configuration
	 * @param fileName
	 *            name of the configuration file (Preference profile file is
	 *            PreferenceProfiles.xml)
	 */
	private void load(Config.EnumFileLocation[] locations, String fileName) {
		// If no file is found or reading fails, the exception is only logged and the table keeps
		// whatever the parser added before the failure, possibly nothing.
		File file = mConfig.findConfigFile(locations, new OMFilename(fileName,
				"XML"));
		if ((file != null) && file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				mPreferenceProfilesXml.readXML(fis);
			} catch (Exception e) {
				Log.e(TAG, "Exception:", e.getMessage());
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException eIO) {
					Log.e(TAG, "IOException:", eIO.getMessage());
				}
			}
		}
	}

	@Override
	public ArrayList<ISMCPreferenceProfile> getPreferenceProfiles() {
		// The list is a new snapshot, so callers can change it without touching the table;
		// Hashtable gives no fixed order.
		ArrayList<ISMCPreferenceProfile> list = new ArrayList<ISMCPreferenceProfile>(
				mSMCPreferenceProfilesTable.values());
		Log.i(TAG, "PreferenceProfile size  ", list.size());
		return list;
	}

	/**
	 * A stored active ID that still matches a loaded profile wins over the default. Both success
	 * paths post the change event; on failure nothing is saved or posted.
	 */
	@Override
	public boolean setDefaultPreferenceProfile(String defaultProfileID) {
		// If active profile ID has been setup previously, and its corresponding
		// profile does exist, then do NOT change it anyway.
		if (mActiveID != null
				&& mSMCPreferenceProfilesTable.get(mActiveID) != null) {
			Log.w(TAG, "Default active profile already exist");
			postPreferenceProfileChangeEvent();
			return true;
		} else {
			// Check to see whether default profile ID matched with any exist
			// profile.
			if (mSMCPreferenceProfilesTable.get(defaultProfileID) != null) {
				mActiveID = defaultProfileID;
				mApplicationPrefs.setActivePreferenceProfileID(mActiveID);
				postPreferenceProfileChangeEvent();
				return true;
			} else {
				Log.e(TAG,
						"Default preference profile doesn't match with any exist profile");
				return false;
			}
		}
	}

	@Override
	public void setAllowModifyFlag(boolean allow) {
		// The flag is only stored and returned here and starts false.
		mIsAllowModify = allow;
	}

	/**
	 * Only sends the event when the app activated state is 2 or 3.
	 */
	private void postPreferenceProfileChangeEvent() {
		// In any other activated state, a new active ID is still persisted but no event is
		// broadcast.
		int appState = ApplicationPrefs.getInstance(mContext).getAppActivatedState();
		if (appState == 2 || 
				appState == 3) {
			EventCenter.getInstance().broadcast(
					new OMPreferenceProfileChangeEvent());
		}
	}

	/**
	 * Set preference profile to active state.
	 * 
	 * @param profile
	 *            represents a preference profile which you want to set it to
	 *            active. A Null profile won't be set to active profile.
	 * @return true if sets profile as active successful. Otherwise false.
	 */
	@Override
	public boolean setActive(ISMCPreferenceProfile profile) {
		// Only the ID is checked; getActive later returns the table's instance, not the object
		// passed here.
		if (profile == null) {
			Log.e(TAG, "Provided preference profile is null");
			return false;
		} else if (mSMCPreferenceProfilesTable.get(profile.getID()) != null) {
			mActiveID = profile.getID();
			mApplicationPrefs.setActivePreferenceProfileID(mActiveID);
			postPreferenceProfileChangeEvent();
			return true;
		} else {
			Log.e(TAG,
					"Preference profile doesn't match with any exist profile");
			return false;
		}
	}

	/**
	 * @return currently active preference profile. This will return null in
	 *         following conditions.
	 *         <li>If active profile has not been created yet.</li>
	 *         <li>If profile with active ID has not been saved to saved list.</li>
	 */
	@Override
	public ISMCPreferenceProfile getActive() {
		// This can still return null when the stored ID matches no loaded profile.
		if (mSMCPreferenceProfilesTable.isEmpty()
				|| StringUtil.isNullOrEmpty(mActiveID))
			return null;
		else {
			// Search active profile ID in profile table
			return mSMCPreferenceProfilesTable
					.get(mActiveID);
		}
	}

	@Override
	public boolean getAllowModifyFlag() {
		return mIsAllowModify;
	}

	@Override
	public void addPreferenceProfile(PreferenceProfile profile) {
		// A later profile with the same ID replaces the earlier one. Hashtable throws
		// NullPointerException for a null ID.
		mSMCPreferenceProfilesTable.put(profile.getID(), profile);
	}
}
