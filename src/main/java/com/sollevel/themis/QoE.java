/*
 * Holds four quality-of-experience measurements and converts them to and from a compact JSON
 * object with the keys "up" (upload speed), "ds" (download speed), "l" (latency) and "pl" (packet
 * loss). Failures are logged and reported as null, or as an empty string from
 * getResponseJsonString, rather than thrown, so callers must check the result.
 */
package com.sollevel.themis;

import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QoE
{
	private static final String TAG = "OM.QoE";
	private long uploadSpeed = 0;
	private long downloadSpeed = 0;
	private int latency = 0;
	private int packetLoss = 0;
	
	public long getUploadSpeed()
	{
		return uploadSpeed;
	}
	public void setUploadSpeed(long uploadSpeed)
	{
		this.uploadSpeed = uploadSpeed;
	}
	public long getDownloadSpeed()
	{
		return downloadSpeed;
	}
	public void setDownloadSpeed(long downloadSpeed)
	{
		this.downloadSpeed = downloadSpeed;
	}
	public int getLatency()
	{
		return latency;
	}
	public void setLatency(int latency)
	{
		this.latency = latency;
	}
	public int getPacketLoss()
	{
		return packetLoss;
	}
	public void setPacketLoss(int packetLoss)
	{
		this.packetLoss = packetLoss;
	}
	
	
	/**
	 * Returns "" when qoe is null or the object could not be built.
	 */
	public static String getResponseJsonString(QoE qoe)
	{
		JSONObject jsonObject = getResponseJsonObject(qoe);
		String jsonObjectString = "";

		if (jsonObject != null)
		{
			jsonObjectString = jsonObject.toString();
		}

		return jsonObjectString;
	}

	public static JSONObject getResponseJsonObject(QoE qoe)
	{
		if(qoe == null)
		{
			return null;
		}
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("up", qoe.getUploadSpeed());
			jsonObject.put("ds", qoe.getDownloadSpeed());
			jsonObject.put("l", qoe.getLatency());
			jsonObject.put("pl", qoe.getPacketLoss());
			return jsonObject;
		}
		catch(JSONException e)
		{
			Log.e(TAG, "Exception occurred : ", e);
			return null;
		}
	}
	
	/**
	 * Null or empty text returns null; malformed JSON is caught and logged, which also gives null.
	 */
	public static QoE parseJson(String qoe)
	{
		try
		{
			if(StringUtil.isNullOrEmpty(qoe))
			{
				return null;
			}
			JSONObject jsonObject = new JSONObject(qoe);
			return loadJsonObject(jsonObject);
		}
		catch(Exception e)
		{
			Log.e(TAG, "Exception occurred : ", e);
		}
		return null;
	}
	
    public static QoE loadJsonObject(final JSONObject jsonObject)
    {
    	if(jsonObject == null)
    	{
    		return null;
    	}
    	// An object with no keys yields null rather than a QoE of zeros; for example, "{}" parses
    	// to null.
    	if(jsonObject.names() == null || jsonObject.names().length() == 0)
    	{
    		Log.i(TAG, "QoE json object is empty, returning null.");
    		return null;
    	}
    	QoE qoe = new QoE();
    	        
    	try
        {
        	// An absent or JSON-null key leaves its field at the default of 0; a value of the
        	// wrong type throws JSONException, and the whole object is then discarded.
        	if(!jsonObject.isNull("up"))
        	{
        		qoe.setUploadSpeed(jsonObject.getLong("up"));
        	}
        	if(!jsonObject.isNull("ds"))
        	{
        		qoe.setDownloadSpeed(jsonObject.getLong("ds"));
        	}
        	
        	if(!jsonObject.isNull("l"))
        	{
            	qoe.setLatency(jsonObject.getInt("l"));
        	}
        	
        	if(!jsonObject.isNull("pl"))
        	{
            	qoe.setPacketLoss(jsonObject.getInt("pl"));
        	}
        	return qoe;
        }
        catch(JSONException e)
        {
        	Log.e(TAG, "Exception occurred : ", e);
        	return null;
        }
    }
}
