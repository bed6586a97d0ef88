package com.sollevel.jsonlog;

import android.content.Context;

import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.util.Log;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects finished JSON-log transactions. Each becomes one JSON line in COLLECTED_LOGS in the
 * LOG folder, holding the flow, the transaction id, the event, the accumulated values and, when
 * asked, the log lines written under the transaction id.
 */
public class JsonLogCollector {
    private static final String TAG = "OM.JsonLogCollector";
    public static final String COLLECTED_LOGS = "jsonlogs.json";

    private static JsonLogCollector mInstance;
    private final Context mContext;

    private JsonLogCollector(Context context) {
        mContext = context;
    }

    public static synchronized JsonLogCollector getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new JsonLogCollector(appContext);
        }
        return mInstance;
    }

    public void collectLogs(String flow, String transactionId, String eventDescription) {
        collectLogs(flow, transactionId, null, eventDescription, null, null, false, true);
    }

    public synchronized void collectLogs(String flow, String transactionId, String docId, String eventDescription,
                                         JSONObject details, OMAccumulator accumulator, boolean isImportant,
                                         boolean withLogLines) {
        try {
            JSONObject record = new JSONObject();
            record.put("flow", flow);
            record.putOpt("transactionId", transactionId);
            record.putOpt("docId", docId);
            record.putOpt("event", eventDescription);
            record.putOpt("details", details);
            if (accumulator != null) {
                record.put("accumulator", new JSONObject(accumulator.toString()));
            }
            record.put("important", isImportant);
            if (withLogLines && !StringUtil.isNullOrEmpty(transactionId)) {
                JSONArray lines = new JSONArray();
                for (String line : Log.getFilteredLogLines("\"t\":\"" + transactionId + "\"").split("\n")) {
                    if (!line.isEmpty()) {
                        lines.put(new JSONObject(line));
                    }
                }
                record.put("logs", lines);
            }
            File file = new File(mContext.getDir("LOG", Context.MODE_PRIVATE), COLLECTED_LOGS);
            try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
                writer.println(record);
            }
        } catch (Exception ex) {
            Log.e(TAG, "collecting the " + flow + " log failed: " + ex.getMessage());
        }
    }
}
