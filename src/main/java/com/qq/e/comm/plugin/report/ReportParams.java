/*
 * Collects report key-value pairs in one JSONObject. put chains, and it turns org.json's checked
 * exception (thrown, for example, for a NaN value) into an IllegalArgumentException.
 */
package com.qq.e.comm.plugin.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportParams {
    final JSONObject json = new JSONObject();

    public ReportParams put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
