/*
 * Process-wide store of per-ad JSON config, written by putConfig and read by getIntValue under the
 * same trace id. The concurrent map lets one thread put while another reads.
 */
package com.qq.e.comm.plugin.config;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-ad config, keyed by the ad's trace id.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, JSONObject> configs = new ConcurrentHashMap<String, JSONObject>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * ConcurrentHashMap rejects nulls, so a null traceId or config throws NullPointerException. A
     * second put under the same id replaces the first.
     */
    public void putConfig(String traceId, JSONObject config) {
        configs.put(traceId, config);
    }

    /**
     * Returns defaultValue when no config is stored or the key is absent. optInt also parses
     * numeric strings, so {"n":"5"} yields 5.
     */
    public int getIntValue(String traceId, String key, int defaultValue) {
        JSONObject config = configs.get(traceId);
        return config == null ? defaultValue : config.optInt(key, defaultValue);
    }
}
