/*
 * Describes one access point request by its SSID, the BSSIDs seen for it and whether it is open,
 * with helpers to print a list of such requests for logging and to copy one.
 */
package com.sollevel.themis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class ThemisAPRequest
{
	public String mSsid;
	/**
	 * Keeps BSSIDs in the order they were added, without duplicates.
	 */
	public Set<String> mBSSIDList = new LinkedHashSet<String>();
	public boolean mIsOpen = false;
	
	@Override
	public String toString()
	{
		return mSsid;
	}
	
	/**
	 * Builds text such as "[home(aa,bb),guest()]"; a null list gives "null" and an empty list
	 * gives "[]".
	 */
	public static String getLogString(ArrayList<ThemisAPRequest> apList)
	{
		synchronized(ThemisAPRequest.class)
		{
			if(apList != null)
			{
				StringBuilder sb = new StringBuilder();
				sb.append('[');
				Iterator<ThemisAPRequest> apIter = apList.iterator();
				while(apIter.hasNext())
				{
					ThemisAPRequest ap = apIter.next();
					sb.append(ap.toString());
					sb.append('(');
					Iterator<String> bssidIter = ap.mBSSIDList.iterator();
					while(bssidIter.hasNext())
					{
						sb.append(bssidIter.next());
						if(bssidIter.hasNext())
						{
							sb.append(',');
						}
					}
					sb.append(')');
					if(apIter.hasNext()) sb.append(',');
				}
				
				sb.append(']');
				return sb.toString();
			}
			else
			{
				return "null";
			}
		}
	}
	
	@Override
	public ThemisAPRequest clone()
	{
		ThemisAPRequest theClone = new ThemisAPRequest();
		// The BSSID set is shared, not copied, so a change through either object shows in both.
		theClone.mBSSIDList = this.mBSSIDList;
		theClone.mSsid = this.mSsid;
		theClone.mIsOpen = this.mIsOpen;
		return theClone;
	}
}
