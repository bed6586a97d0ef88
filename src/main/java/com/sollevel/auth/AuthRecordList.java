/*
 * Holds the ordered list of AuthNetworkRecord entries for one session, with an exclusive flag that
 * it only stores and returns. One constructor can drop entries whose toString(context) repeats an
 * earlier one. After construction, the list's methods that read or change mList hold the instance
 * monitor, and all iteration happens inside it. Some operations only switch records off (offload
 * and Themis probe filtering), and enableAllRecords switches them all back on. discardRecords and
 * dropAllRecords remove entries. Records are shared objects, so enabling or disabling them affects
 * every other holder too.
 */
package com.sollevel.auth;

import android.content.Context;

import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecordList;
import com.sollevel.jsonlog.connection.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds the list of authentication records we will use to authenticate a particular session and contain logic to help
 * us get the results we are looking for.
 */
public class AuthRecordList
{
    private final static String TAG = "SMC.AuthRecordList";

    // whether or not the auth types in this list are exclusive.
    private boolean mExclusive;

    // the list of authentication records to use.
    private final ArrayList<AuthNetworkRecord> mList = new ArrayList<AuthNetworkRecord>();

    /**
     * The duplicate key is the record's placeholder string, which holds no SSID. Two records with
     * the same method and NAI template, such as two GIS-"" entries from different networks,
     * collapse to the first one. The order of the kept entries is preserved.
     */
    public AuthRecordList(Context context, List<AuthNetworkRecord> records, boolean excludeDuplicates, boolean exclusive)
    {
        mExclusive = exclusive;
        Set<String> addedSet = new HashSet<String>();
        for (AuthNetworkRecord record : records)
        {
            // check for duplicates
            String recString = record.toString(context);
            if (excludeDuplicates && addedSet.contains(recString))
            {
                continue;
            }
            mList.add(record);
            addedSet.add(recString);
        }
    }

    /**
     * A null list gives an empty collection; the contents are logged once built.
     */
    public AuthRecordList(List<AuthNetworkRecord> records, boolean exclusive)
    {
        mExclusive = exclusive;
        if (records != null)
        {
            mList.addAll(records);
        }
        log();
    }

    /**
     * Each record must carry a network record, since its SSID is read for every line.
     */
    public void log()
    {
        synchronized (this)
        {
            int ii = 0;
            for (AuthNetworkRecord record : mList)
            {
                Log.d(TAG, "Network: " + record.getNwRecord().getSsid() + "-" + "AuthRecord (" + ii + ") => "
                        + record.getAuthMethod().name());
                ii++;
            }
        }
    }

    /**
     * One line per record, each ending in a newline; an empty list returns "".
     */
    public String getLogString()
    {
        StringBuffer buf;
        synchronized (this)
        {
            buf = new StringBuffer();
            int ii = 0;
            for (AuthNetworkRecord record : mList)
            {
                buf.append(String.format("Network:%s -AuthRecord(%s)  => %s\n", record.getNwRecord().getSsid(), ii,
                        record.getAuthMethod().name()));
                ii++;
            }
        }
        return buf.toString();
    }

    public synchronized void add(AuthNetworkRecord record)
    {
        mList.add(record);
    }

    public synchronized int size()
    {
        return mList.size();
    }

    public void enableAllRecords()
    {
        synchronized (this)
        {
            for (AuthNetworkRecord record : mList)
            {
                record.setEnabled(true);
            }
        }
    }

    /**
     * -1 and indexes past the end return null; any other negative index reaches ArrayList.get,
     * which throws IndexOutOfBoundsException.
     */
    public synchronized AuthNetworkRecord get(int index)
    {
        if (index == -1)
        {
            return null;
        }
        return (index < mList.size()) ? mList.get(index) : null;
    }

    /**
     * Null entries are skipped; the loop stops at the first non-probe record. For example,
     * [userProbe, normal] gives false, and an empty list also gives false.
     */
    public boolean hasOnlyUserProbeAuthRecord()
    {
        synchronized (this)
        {
            boolean hasUserProbe = false;
            boolean hasOthers = false;
            for (int ii = 0; ii < mList.size(); ii++)
            {
                if (mList.get(ii) != null)
                {
                    if (mList.get(ii).isThemisUserProbe())
                    {
                        hasUserProbe = true;
                    }
                    else
                    {
                        hasOthers = true;
                        break;
                    }
                }
            }
            return hasUserProbe && !hasOthers;
        }
    }

    /**
     * Records are disabled rather than removed, so enableAllRecords can bring them back.
     */
    public void skipNonOffloadRecords(Context context)
    {
        synchronized (this)
        {
            for (AuthNetworkRecord record : mList)
            {
                if (!record.getNwRecord().isForcedAutoConnectEnabled(context))
                {
                    record.setEnabled(false);
                }
            }
        }
    }

    /**
     * Disabled records are ignored, so a list whose credential-needing records were all switched
     * off reports false.
     */
    public boolean requiresCredentialsVerification()
    {
        synchronized (this)
        {
            boolean requiresCredentials = false;
            for (AuthNetworkRecord record : mList)
            {
                if (record.isEnabled() && record.requiresCreds())
                {
                    requiresCredentials = true;
                    break;
                }
            }
            return requiresCredentials;
        }
    }

    /**
     * Counts enabled records only, unlike hasAuthMethod, which also counts disabled ones.
     */
    public boolean isContainsAuthMethod(EnumAuthenticationMethod authMethod)
    {
        synchronized (this)
        {
            boolean isPresent = false;
            for (AuthNetworkRecord record : mList)
            {
                if (record.isEnabled() && record.getAuthMethod() == authMethod)
                {
                    isPresent = true;
                    break;
                }
            }
            return isPresent;
        }
    }

    /**
     * Dedup uses the HashSet's equals and hashCode on IpassNwRecord; the result keeps the order in
     * which each record was first seen.
     */
    public IpassNwRecordList getUniqueNwRecords()
    {
        synchronized (this)
        {
            IpassNwRecordList records = new IpassNwRecordList();
            Set<IpassNwRecord> recSet = new HashSet<IpassNwRecord>();
            for (AuthNetworkRecord record : mList)
            {
                // avoid records with multiple auth methods.
                IpassNwRecord rec = record.getNwRecord();
                if (!recSet.contains(rec))
                {
                    recSet.add(rec);
                    records.add(rec);
                }
            }
            return records;
        }
    }

    public void setExclusive(boolean exclusive)
    {
        mExclusive = exclusive;
    }

    public boolean isExclusive()
    {
        return mExclusive;
    }

    /**
     * Get the auth record(s) for an authentication method.
     * 
     * @param authMethod the authentication method
     * @return the auth record(s)
     */
    public List<AuthNetworkRecord> getAuthRecordsForAuthMethod(EnumAuthenticationMethod authMethod)
    {
        // Disabled records are included; the result is a new list, so the caller can iterate it
        // outside the lock.
        synchronized (this)
        {
            ArrayList<AuthNetworkRecord> authRecords = new ArrayList<AuthNetworkRecord>();
            for (AuthNetworkRecord record : mList)
            {
                if (record.getAuthMethod() == authMethod)
                {
                    authRecords.add(record);
                }
            }
            return authRecords;
        }
    }

    /**
     * Get all authentication records we will use.
     */
    public synchronized List<AuthNetworkRecord> getAllRecords()
    {
        // The copy protects the list itself, but the records inside are shared with this list.
        return new ArrayList<>(mList);
    }

    public synchronized void dropAllRecords()
    {
        mList.clear();
    }

    /**
     * @param caller       - Connection service for logging purpose.
     * @param forceProbeOn - forceProbeOn=
     *                     true  - do not disable ThemisProbe records if the record is FHIS2.
     *                     false - disable all ThemisProbe records.
     */
    public void skipThemisProbeRecords(String caller, boolean forceProbeOn)
    {
        // With forceProbeOn true, a probe record whose method is FHIS2 stays enabled while other
        // probe records are disabled; with false, every probe record is disabled.
        synchronized (this)
        {
            for (AuthNetworkRecord record : mList)
            {
                if (record.isThemisProbe() && (!forceProbeOn || record.getAuthMethod() != EnumAuthenticationMethod.FHIS2))
                {
                    Log.w(TAG, "Disabling auth record for::", caller);
                    record.setEnabled(false);
                }
            }
        }
    }

    /**
     * @param discardableMethods - discard all records in this list except one.
     */
    public void discardRecords(List<EnumAuthenticationMethod> discardableMethods)
    {
        // Keeps the first record whose method is in the list and removes each later one, whichever
        // listed method it has. For example, [A, C, B, A] with discardable {A, B} becomes [A, C].
        synchronized (this)
        {
            boolean hasMethod = false;
            Iterator<AuthNetworkRecord> itr = mList.iterator();
            while (itr.hasNext())
            {
                EnumAuthenticationMethod authMethod = itr.next().getAuthMethod();
                if (discardableMethods.contains(authMethod))
                {
                    if (hasMethod)
                    {
                        itr.remove();
                    }
                    else
                    {
                        hasMethod = true;
                    }
                }
            }
        }
    }

    /**
     * @param authMethod - authentication method to look for.
     * 
     * @return - true, if the list has this method. false, otherwise.
     */
    public synchronized boolean hasAuthMethod(EnumAuthenticationMethod authMethod)
    {
        // Wraps the single method in a list; the nested synchronized block re-enters the same
        // monitor.
        return hasAuthMethod(Collections.singletonList(authMethod));
    }

    /**
     * @param authMethodList - authentication method list to look for.
     *
     * @return - true, if the list has at least one method in the authMethodList. false, otherwise.
     */
    public boolean hasAuthMethod(List<EnumAuthenticationMethod> authMethodList)
    {
        // Disabled records count as well; an empty authMethodList always gives false.
        synchronized (this)
        {
            for (AuthNetworkRecord authNetworkRecord : mList)
            {
                if (authMethodList.contains(authNetworkRecord.getAuthMethod()))
                {
                    return true;
                }
            }
        }
        return false;
    }
}
