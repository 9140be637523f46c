/*
 * Singleton cache state for the wechat plugin. It holds a map from key to JSONArray, sets of
 * downloading and completed keys, the last request time and an enabled flag that is fixed once at
 * construction. Instance methods forward to gdtadv with flag 0 and this. Static methods pass flag
 * 1 and take the cache explicitly, which is how FileDownloadCallback and ReportTask reach the
 * private state. ReportTask uses checkExpired, setLastRequestTime, doMarkLoaded and doReportLoad,
 * and FileDownloadCallback uses doPutArray and doReportDownload.
 */
package com.qq.e.comm.plugin.wechat;

import android.database.Cursor;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.report.ReportData;
import com.qq.e.comm.plugin.setting.SettingManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import yaq.gdtadv;

// Method bodies are dispatched by index to the gdtadv implementation.
public class ResourceCache {
    private final Map<String, JSONArray> cacheMap;
    private final Set<String> downloadingKeys;
    private final Set<String> completedKeys;
    private long lastRequestTime;
    /**
     * Final, so it is read only once from settings per instance, and the value no longer changes
     * after construction.
     */
    private final boolean enabled;


    private ResourceCache() {

        cacheMap = new HashMap<String, JSONArray>();
        downloadingKeys = new HashSet<String>();
        completedKeys = new HashSet<String>();


        final String key = "wgpde";
        // The setting is read with 1 as the fallback value.
        int value = GDTADManager.getInstance().getSM().getInteger(key, 1);
        switch (value) {
            case 0:
                enabled = false;
                break;
            case 1:
                enabled = true;
                break;
            // Any other value names a second setting. For example, 7 makes the constructor read
            // the SettingManager key "7", and the cache is enabled only if that key yields 1,
            // which is also its fallback. Every branch assigns enabled, as the final field
            // requires.
            default:
                enabled = (SettingManager.getInstance().getInt(String.valueOf(value), 1) == 1);
        }
    }

    static long setLastRequestTime(ResourceCache cache, long time) {
        // This is static and takes the cache as an argument, so ReportTask can stamp the time
        // without a private setter.
        return gdtadv.getJresult(0, 1, cache, time);
    }

    public static ResourceCache getInstance() {
        return (ResourceCache) gdtadv.getobjresult(1, 1);
    }

    public void saveFromCursor(String ticket, String nonce, Cursor cursor) {
        gdtadv.getVresult(17, 0, this, ticket, nonce, cursor);
    }

    public void saveFromJson(JSONObject json, String tag, AdType adType) {
        gdtadv.getVresult(18, 0, this, json, tag, adType);
    }

    public JSONArray getJsonArray(String ticket, String nonce) {
        return (JSONArray) gdtadv.getobjresult(19, 0, this, ticket, nonce);
    }

    public boolean isEnabled() {
        return gdtadv.getZresult(20, 0, this);
    }

    private File getCacheFile(String key) {
        return (File) gdtadv.getobjresult(2, 0, this, key);
    }

    private String buildKey(String ticket, String nonce) {
        return (String) gdtadv.getobjresult(3, 0, this, ticket, nonce);
    }

    private JSONObject queryEntry(File dataDir, String ticket, String nonce, Cursor cursor) {
        return (JSONObject) gdtadv.getobjresult(4, 0, this, dataDir, ticket, nonce, cursor);
    }


    private void markLoaded(String ticket, String nonce) {
        gdtadv.getVresult(16, 0, this, ticket, nonce);
    }

    static void doMarkLoaded(ResourceCache cache, String ticket, String nonce) {
        gdtadv.getVresult(13, 1, cache, ticket, nonce);
    }

    private boolean isExpired(String ticket, String nonce) {
        return gdtadv.getZresult(15, 0, this, ticket, nonce);
    }

    static boolean checkExpired(ResourceCache cache, String ticket, String nonce) {
        return gdtadv.getZresult(11, 1, cache, ticket, nonce);
    }

    private void reportLoad(long startTime, int resultCode, ReportData reportData) {
        gdtadv.getVresult(5, 0, this, startTime, resultCode, reportData);
    }

    static void doReportLoad(ResourceCache cache, long startTime, int resultCode, ReportData reportData) {
        gdtadv.getVresult(6, 1, cache, startTime, resultCode, reportData);
    }

    private void reportDownload(boolean success, long startTime, int mediaCount, int errorCode) {
        gdtadv.getVresult(10, 0, this, success, startTime, mediaCount, errorCode);
    }

    static void doReportDownload(ResourceCache cache, boolean success, long startTime, int mediaCount, int errorCode) {
        gdtadv.getVresult(8, 1, cache, success, startTime, mediaCount, errorCode);
    }

    private JSONArray getArray( String key) {
        return (JSONArray) gdtadv.getobjresult(12, 0, this, key);
    }

    private void storeArray(String key, JSONArray array) {
        gdtadv.getVresult(14, 0, this, key, array);
    }

    private void putArray(String key, JSONArray array) {
        gdtadv.getVresult(9, 0, this, key, array);
    }

    /**
     * Called by FileDownloadCallback once the last file of a batch passes its MD5 check.
     */
    static void doPutArray(ResourceCache cache, String key, JSONArray array) {
        gdtadv.getVresult(7, 1, cache, key, array);
    }

    /**
     * Class initialization runs only once, so this holder creates a single ResourceCache when it
     * is first used.
     */
    private static class InstanceHolder {
        private static final ResourceCache instance = new ResourceCache();

        static ResourceCache get() {
            return instance;
        }
    }
}
