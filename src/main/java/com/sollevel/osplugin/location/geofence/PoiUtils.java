/*
 * Converts WiFi points to and from the JSON array stored per geofence, computes the points a
 * distance due north, east, south and west of a location for the nearby-fence query, and maps
 * network security to a starting weight.
 */
package com.sollevel.osplugin.location.geofence;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.sollevel.jsonlog.activation.Log;
import com.sollevel.util.StringUtil;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PoiUtils
{
    private static final String TAG = "PoiUtils";
    private static final String SSID = "ssid";
    private static final String SECURE = "secure";
    private static final String WEIGHT = "weight";
    static final int FENCES_REREGISTER_BOUND = 5000;
    static final int FENCE_REGISTRATION_MAX_BOUND = 10000;
    private final static int SECURE_WEIGHT = 5;
    private final static int OPEN_WEIGHT = 2;

    /**
     * A null list yields "[]"; an item whose put fails is still appended with the fields already
     * set.
     */
    static String poiToJson(List<WiFiPoiItem> poiItems)
    {
        final JSONArray jsonArr = new JSONArray();
        if (poiItems != null)
        {
            for (WiFiPoiItem poi : poiItems)
            {
                JSONObject obj = new JSONObject();
                try
                {
                    obj.put(SSID, poi.getSsid());
                    obj.put(SECURE, poi.isSecure());
                    obj.put(WEIGHT, poi.getWeight());
                } catch (JSONException e)
                {
                    Log.e(TAG, e.getMessage());
                }
                jsonArr.put(obj);
            }
        }
        return jsonArr.toString();
    }

    /**
     * x carries latitude and y longitude. The float cast keeps about seven digits: near 45 degrees
     * the spacing is about 4e-6 degrees, under half a metre.
     */
    static PointF[] getQueryPoints(double lat, double lon, double radius)
    {
        PointF pointF = new PointF();
        pointF.x = (float) lat;
        pointF.y = (float) lon;
        final PointF[] points = new PointF[4];
        //N, E, S, W
        points[0] = calculatePosition(pointF, radius, 0);
        points[1] = calculatePosition(pointF, radius, 90);
        points[2] = calculatePosition(pointF, radius, 180);
        points[3] = calculatePosition(pointF, radius, 270);
        return points;
    }

    /**
     * Great-circle destination on a sphere, bearing in degrees clockwise from north; dividing by
     * the Earth's radius in metres turns distance into radians. For bearing 0 latitude grows by
     * exactly that angle and longitude stays put.
     */
    private static PointF calculatePosition(PointF initial, double distance, double bearing)
    {
        final double lat1Rad = Math.toRadians(initial.x);
        final double lon1Rad = Math.toRadians(initial.y);
        final double relativeDistance = distance / 6378137.0d;
        final double bearingRadian = Math.toRadians(bearing);

        final double lat2Rad = Math.asin(Math.sin(lat1Rad)
                * Math.cos(relativeDistance)
                + Math.cos(lat1Rad)
                * Math.sin(relativeDistance)
                * Math.cos(bearingRadian));
        final double lon2Rad = lon1Rad + Math.atan2(Math.sin(bearingRadian)
                * Math.sin(relativeDistance)
                * Math.cos(lat1Rad), Math.cos(relativeDistance)
                - Math.sin(lat1Rad)
                * Math.sin(lat2Rad));
        final double lat2 = Math.toDegrees(lat2Rad);
        final double lon2 = Math.toDegrees(lon2Rad);
        return new PointF((float) lat2, (float) lon2);
    }

    /**
     * Null or empty input yields an empty set. On malformed JSON the error is logged and points
     * parsed before it are kept; equal points collapse into one.
     */
    @NonNull
    static HashSet<WiFiPoiItem> jsonToPoi(final String jsonString)
    {
        HashSet<WiFiPoiItem> poiItems = new HashSet<>();
        if (!StringUtil.isNullOrEmpty(jsonString))
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); ++i)
                {
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    final String ssid = obj.getString(SSID);
                    final boolean secure = obj.getBoolean(SECURE);
                    final int weight = obj.getInt(WEIGHT);
                    poiItems.add(new WiFiPoiItem(ssid, secure, weight));
                }
            }
            catch (JSONException e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
        return poiItems;
    }

    /**
     * Secured networks start at 5, open ones at 2.
     */
    static int getWeight(boolean isSecure)
    {
        return isSecure ? SECURE_WEIGHT : OPEN_WEIGHT;
    }
}
