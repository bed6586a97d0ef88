/*
 * Immutable event, built in one constructor call, that carries a Themis access-point query's
 * requests and answers together with four timing values. The two lists are stored as the
 * references passed in, so later changes the caller makes to them show through the getters.
 */
package com.sollevel.events;

import com.sollevel.themis.ThemisAPRequest;
import com.sollevel.themis.ThemisAPResponse;

import java.util.ArrayList;

/**
 * The answer of a Themis access-point query: the requests, their answers (null on failure), the
 * result code and the times the query took.
 */
public class OMThemisFindAPResponseEvent {
    private final ArrayList<ThemisAPRequest> mAPRequestList;
    private final ArrayList<ThemisAPResponse> mAPResponseList;
    private final int mResultCode;
    /**
     * The four times are public final fields rather than getters. Nothing links them, so
     * DnsQueryTime plus HttpQueryTime need not equal EndTime minus StartTime; for example, 1000 to
     * 1250 is a span of 250.
     */
    public final long DnsQueryTime;
    public final long HttpQueryTime;
    public final long StartTime;
    public final long EndTime;

    public OMThemisFindAPResponseEvent(ArrayList<ThemisAPRequest> apRequestList, ArrayList<ThemisAPResponse> apResponseList,
                                       int resultCode, long dnsQueryTime, long httpQueryTime, long startTime, long endTime) {
        mAPRequestList = apRequestList;
        mAPResponseList = apResponseList;
        mResultCode = resultCode;
        DnsQueryTime = dnsQueryTime;
        HttpQueryTime = httpQueryTime;
        StartTime = startTime;
        EndTime = endTime;
    }

    public ArrayList<ThemisAPRequest> getAPRequestList() {
        return mAPRequestList;
    }

    public ArrayList<ThemisAPResponse> getAPResponseList() {
        return mAPResponseList;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
