// Stand-in for the ad server's report intake, which is not part of this library: each event is
// written, with its id and values, as one JSON line to the Android log under the tag "Reporter".
package com.qq.e.comm.plugin.report;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Reporter {

    public static void send(ReportEvent event) {
        log(event.id, event.params);
    }

    public static void report(int id, ReportData data) {
        log(id, data);
    }

    private static void log(int id, ReportParams params) {
        try {
            Log.i("Reporter", new JSONObject().put("id", id).put("params", params.json).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
