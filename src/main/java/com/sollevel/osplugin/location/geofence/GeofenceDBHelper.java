/*
 * Keeps geofences in a local SQLite table, one row per fence with its id, centre coordinates, a
 * JSON array of WiFi points, a last-used time and an entry count. createGeofence writes a row;
 * insertPoiItem and removePoi decode a row's JSON, change the set and write it back; the other
 * methods only read. Every method besides the constructor is synchronized on this object and opens
 * the database through the one shared open helper, so threads using one instance can't interleave
 * these read-modify-write steps. Each method catches any exception, logs it and returns -1 or the
 * list built so far.
 */
package com.sollevel.osplugin.location.geofence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;

import com.sollevel.jsonlog.activation.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class GeofenceDBHelper
{
    private static final String TAG = "GeofenceDB";

    private static final String DATABASE_NAME = "geofence.db";
    private static final String TABLE_NAME = "Geofences";

    private static final String ID = "id";
    private static final String NETWORK_INFO = "network_info";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String LAST_RECENTLY_USED = "lru";
    private static final String NUMBER_OF_ENTRIES = "noe";

    private static final int DB_VERSION = 1;

    /**
     * id is the primary key, so inserting an existing id fails. The "long" declared type gets
     * NUMERIC affinity in SQLite, so fractional coordinates stay REAL and compare numerically in
     * getNearbyPois.
     */
    private static final String CREATE_TABLE =
            "create table " + TABLE_NAME + "(" +
                    ID + " char(100) primary key, " +
                    NETWORK_INFO + " text," +
                    LATITUDE + " long," +
                    LONGITUDE + " long," +
                    LAST_RECENTLY_USED + " long," +
                    NUMBER_OF_ENTRIES + " int);";

    private final DBHelper mDbHelper;

    GeofenceDBHelper(final Context ctx)
    {
        mDbHelper = new DBHelper(ctx);
    }

    /**
     * Stores the WiFi points as JSON, the current time as last-used and an entry count of 1.
     * Returns the new row id, or -1 on any failure, including a duplicate id rejected by the
     * primary key.
     */
    synchronized long createGeofence(final GeofencePoiItem poiItem)
    {
        try
        {
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ArrayList<WiFiPoiItem> poiList = new ArrayList<>();
            // Copied into an ArrayList because poiToJson takes a List.
            poiList.addAll(poiItem.getWiFiPoiItems());
            final String jsonResult = PoiUtils.poiToJson(poiList);
            final ContentValues values = new ContentValues();
            values.put(ID, poiItem.getId());
            values.put(NETWORK_INFO, jsonResult);
            values.put(LATITUDE, poiItem.getLatitude());
            values.put(LONGITUDE, poiItem.getLongitude());
            values.put(LAST_RECENTLY_USED, System.currentTimeMillis());
            values.put(NUMBER_OF_ENTRIES, 1);
            return db.insertOrThrow(TABLE_NAME, null, values);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            return -1L;
        }
    }

    /**
     * Returns id and centre of every fence, without the WiFi JSON; after a failure midway, the
     * fences read so far are returned.
     */
    synchronized List<GeofencePoiItem> getAllGeofences()
    {
        List<GeofencePoiItem> geofences = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            final SQLiteDatabase db = mDbHelper.getReadableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{ID, LATITUDE, LONGITUDE}, null, null, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    // Indexes follow the projection order: 0 id, 1 latitude, 2 longitude.
                    final String id = cursor.getString(0);
                    final double lat = cursor.getDouble(1);
                    final double lon = cursor.getDouble(2);
                    geofences.add(new GeofencePoiItem(id, lat, lon));
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return geofences;
    }

    /**
     * Removes the WiFi point from every fence. A row whose set still has entries is re-encoded and
     * written back with a fresh last-used time, even if it never held the item; a row left empty
     * is deleted and its id collected. A row whose JSON is null or empty decodes to an empty set,
     * so it is deleted too. Returns the deleted ids.
     */
    synchronized List<String> removePoi(final WiFiPoiItem item)
    {
        Cursor cursor = null;
        List<String> removedIds = new ArrayList<>();
        try
        {
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();
            cursor = db.query(TABLE_NAME, new String[]{ID, NETWORK_INFO}, null, null, null, null, null);

            if(cursor != null)
            {
                while (cursor.moveToNext())
                {
                    final String id = cursor.getString(0);
                    final String jsonStr = cursor.getString(1);
                    final HashSet<WiFiPoiItem> poiSet = PoiUtils.jsonToPoi(jsonStr);
                    if (poiSet.contains(item))
                    {
                        poiSet.remove(item);
                    }
                    final String whereClause = String.format("%s = ?", ID);
                    if (poiSet.size() > 0)
                    {
                        final String jsonInfo = PoiUtils.poiToJson(new ArrayList<>(poiSet));
                        final ContentValues values = new ContentValues();
                        values.put(NETWORK_INFO, jsonInfo);
                        values.put(LAST_RECENTLY_USED, System.currentTimeMillis());
                        db.update(TABLE_NAME, values, whereClause, new String[]{id});
                    }
                    else
                    {
                        db.delete(TABLE_NAME, whereClause, new String[]{id});
                        removedIds.add(id);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return removedIds;
    }

    /**
     * Matches fences whose centre lies strictly inside the box spanned by the points closeRadius
     * metres due north, east, south and west. The box corners reach beyond the radius, so the
     * result can include fences outside the circle.
     */
    synchronized List<GeofencePoiItem> getNearbyPois(final double latitude, final double longitude, final int closeRadius)
    {
        List<GeofencePoiItem> nearbyPoiItems = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            final PointF[] points = PoiUtils.getQueryPoints(latitude, longitude, closeRadius);
            final SQLiteDatabase db = mDbHelper.getReadableDatabase();
            final String where = "latitude < ? AND longitude > ? AND latitude > ? AND longitude < ? ";
            // x holds latitude and y longitude: north gives the upper latitude, west the lower
            // longitude, south the lower latitude, east the upper longitude. At latitude 0 with a
            // 1000 m radius the box spans about ±0.009 degrees.
            final String[] whereArgs = new String[]{String.valueOf(points[0].x),
                    String.valueOf(points[3].y),
                    String.valueOf(points[2].x),
                    String.valueOf(points[1].y)};
            cursor = db.query(TABLE_NAME, new String[]{ID, LATITUDE, LONGITUDE}, where, whereArgs, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    final String id = cursor.getString(0);
                    final double lat = cursor.getDouble(1);
                    final double lon = cursor.getDouble(2);
                    nearbyPoiItems.add(new GeofencePoiItem(id, lat, lon));
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return nearbyPoiItems;
    }

    /**
     * Unions the WiFi points of the given fences; the HashSet merges points that compare equal
     * across fences. Ids with no row are skipped, and a null array gives an empty list.
     */
    synchronized List<WiFiPoiItem> getWifiPois(String[] ids)
    {
        HashSet<WiFiPoiItem> poiSet = new HashSet<>();
        Cursor cursor = null;
        try
        {
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();
            if (ids != null)
            {
                for (final String id : ids)
                {
                    // release the cursor of the previous id before querying the next one
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    final String whereClause = String.format("%s = ?", ID);
                    cursor = db.query(TABLE_NAME,
                            new String[]{NETWORK_INFO},
                            whereClause,
                            new String[]{id},
                            null, null, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        final String jsonStr = cursor.getString(0);
                        poiSet.addAll(PoiUtils.jsonToPoi(jsonStr));
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return new ArrayList<>(poiSet);
    }

    /**
     * Updates only the first id that has a row, then returns the update's affected-row count;
     * later ids are untouched. Returns -1 when ids is null, no id has a row, or anything fails.
     */
    synchronized long insertPoiItem(final WiFiPoiItem item, final String[] ids)
    {
        Cursor cursor = null;
        try
        {
            final SQLiteDatabase db = mDbHelper.getWritableDatabase();

            if (ids != null)
            {
                for (final String id : ids)
                {
                    // release the cursor of the previous id before querying the next one
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    final String whereClause = String.format("%s = ?", ID);
                    cursor = db.query(TABLE_NAME,
                            new String[]{NETWORK_INFO},
                            whereClause,
                            new String[]{id},
                            null, null, null);
                    //It should only be 1
                    if (cursor != null && cursor.moveToFirst())
                    {
                        final String jsonStr = cursor.getString(0);
                        HashSet<WiFiPoiItem> poiSet = PoiUtils.jsonToPoi(jsonStr);
                        if (poiSet.contains(item))
                        {
                            // A HashSet can't return its stored element, so the loop finds the
                            // equal one and calls incrementWeight on it with the new point's
                            // weight.
                            for (WiFiPoiItem existingPoi : poiSet)
                            {
                                if (existingPoi.equals(item))
                                {
                                    existingPoi.incrementWeight(item.getWeight());
                                }
                            }
                        }
                        else
                        {
                            poiSet.add(item);
                        }
                        final String jsonInfo = PoiUtils.poiToJson(new ArrayList<>(poiSet));
                        final ContentValues values = new ContentValues();
                        values.put(NETWORK_INFO, jsonInfo);
                        values.put(LAST_RECENTLY_USED, System.currentTimeMillis());
                        // Returning inside try still runs the finally block, which closes the
                        // cursor.
                        return db.update(TABLE_NAME, values, whereClause, new String[]{id});
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return -1L;
    }

    private static class DBHelper extends SQLiteOpenHelper
    {
        DBHelper(Context context)
        {
            // SQLiteOpenHelper calls onCreate only when the database file is first created.
            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
                // A failure is only logged, leaving no table; later queries then throw and each
                // method falls back to its error result.
                db.execSQL(CREATE_TABLE);
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }
}
