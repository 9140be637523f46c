package com.qq.e.comm.plugin.setting;

import org.json.JSONObject;

/**
 * The settings the ad server answers with: global values at the top level and per-placement
 * values under "placements", keyed by placement id.
 */
public class SettingManager {
    private static final SettingManager INSTANCE = new SettingManager();
    /**
     * volatile so that an answer set by update on one thread is seen by readers on others. The
     * object is swapped whole and never edited.
     */
    private volatile JSONObject settings = new JSONObject();

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces every setting with the server's answer.
     */
    public void update(JSONObject answer) {
        // answer must not be null, because every getter dereferences settings.
        settings = answer;
    }

    public int getInt(String key, int defaultValue) {
        return settings.optInt(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Gives defaultValue when there is no placements object, no entry for posId, or no numeric
     * value for key.
     */
    public int getIntegerForPlacement(String key, String posId, int defaultValue) {
        JSONObject placements = settings.optJSONObject("placements");
        JSONObject placement = placements == null ? null : placements.optJSONObject(posId);
        return placement == null ? defaultValue : placement.optInt(key, defaultValue);
    }
}
