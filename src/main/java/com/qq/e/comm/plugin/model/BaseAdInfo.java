/*
 * Wraps an ad's server JSON and reads each field on demand. optString returns an empty string and
 * optInt returns zero for an absent key, so the getters do not throw for missing fields.
 */
package com.qq.e.comm.plugin.model;

import org.json.JSONObject;

/**
 * One ad as the ad server describes it.
 */
public class BaseAdInfo {
    private final JSONObject json;

    public BaseAdInfo(JSONObject json) {
        this.json = json;
    }

    public String getPosId() {
        return json.optString("posid");
    }

    public String getTraceId() {
        return json.optString("traceid");
    }

    public String getVideo() {
        return json.optString("video");
    }

    /**
     * Only the integer 1 counts as interactive; a missing key reads as 0.
     */
    public boolean isInteractive() {
        return json.optInt("interactive") == 1;
    }

    public static WeChatInfo getWeChatInfo(JSONObject json) {
        WeChatInfo info = new WeChatInfo();
        // Passes null as the fallback, so a missing ticket or nonce stays null instead of becoming
        // an empty string.
        info.ticket = json.optString("ticket", null);
        info.nonce = json.optString("nonce", null);
        return info;
    }
}
