/*
 * Room row for the amionHistory table holding one login result per network name and auth method,
 * keyed by timestamp; Gson serializes the two hash fields under the short names cloc and kloc.
 */
package com.sollevel.conn.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * Room Entity representing login history result for later use
 */
@Entity(tableName = "amionHistory")
public class LoginHistory {

    /**
     * deleteExpiredEntries compares this value with a caller-given value and deletes the row when
     * ttl is smaller.
     */
    private long ttl;

    @SerializedName("cloc")
    private String clocHash;

    @SerializedName("kloc")
    private String klocHash;

    private String ssid;

    private int errorCode;

    private String authMethod;

    /**
     * timestamp is the primary key, so two records with equal timestamps collide, and the REPLACE
     * insert keeps only the later one.
     */
    @NonNull
    @PrimaryKey
    private long timestamp;

    /**
     * Argument order differs from field order: ssid, authMethod, timestamp, ttl, errorCode, then
     * the two hashes. A swap of the two long or the two hash arguments still compiles.
     */
    public LoginHistory(String ssid, String authMethod, long timestamp, long ttl, int errorCode, String clocHash, String klocHash) {
        this.ssid = ssid;
        this.timestamp = timestamp;
        this.ttl = ttl;
        this.errorCode = errorCode;
        this.clocHash = clocHash;
        this.klocHash = klocHash;
        this.authMethod = authMethod;
    }

    @Override
    public String toString() {
        return "LoginHistory{" +
                "ttl=" + ttl +
                ", clocHash=\"" + clocHash + "\"" +
                ", klocHash=\"" + klocHash + "\"" +
                ", ssid=\"" + ssid + "\"" +
                ", errorCode=" + errorCode +
                ", authMethod=\"" + authMethod + "\"" +
                "}";
    }

    public String getAuthMethod() {
        return authMethod;
    }

    public String getClocHash() {
        return clocHash;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getKlocHash() {
        return klocHash;
    }

    public String getSsid() {
        return ssid;
    }

    public long getTtl() {
        return ttl;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
