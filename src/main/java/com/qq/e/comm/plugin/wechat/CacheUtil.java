/*
 * Static entry points that pass their arguments unchanged to gdtadv, each under its own fixed
 * index from 21 to 37 with 1 as the second argument. Int results come straight from
 * gdtadv.getIresult, and object results are cast from gdtadv.getobjresult. The class keeps no
 * fields, so any state or required call order lives behind gdtadv. In the shown code, ReportTask
 * calls buildJson on a WeChatInfo, passes the JSONObject it gets back straight to saveJson, and
 * reports saveJson's int as the load result code.
 */
package com.qq.e.comm.plugin.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.qq.e.comm.plugin.model.WeChatInfo;

import org.json.JSONObject;

import yaq.gdtadv;

// Method bodies are dispatched by index to the gdtadv implementation.
public class CacheUtil {

    public static int getStatus() {
        return gdtadv.getIresult(21, 1);
    }

    public static int queryStatus(Context context, String extraParam, String dstLink) {
        return gdtadv.getIresult(22, 1, context, extraParam, dstLink);
    }

    private static int resolveCode(Context context, String extraParam, String dstLink, String fallbackLink, String note) {
        return gdtadv.getIresult(23, 1, context, extraParam, dstLink, fallbackLink, note);
    }

    private static int resolveCodeWithFlag(Context context, String extraParam, String dstLink, String fallbackLink, String note, boolean callbackFlag) {
        return gdtadv.getIresult(24, 1, context, extraParam, dstLink, fallbackLink, note, callbackFlag);
    }

    private static int resolveCodeWithData(Context context, String extraParam, String dstLink, String fallbackLink, String note, byte[] bytes) {
        return gdtadv.getIresult(25, 1, context, extraParam, dstLink, fallbackLink, note, bytes);
    }

    private static int resolveObjectCode(Object value) {
        return gdtadv.getIresult(26, 1, value);
    }

    private static int compareCode(@NonNull Object first, @NonNull Object second) {
        return gdtadv.getIresult(27, 1, first, second);
    }

    private static int matchCode(Object value, String name) {
        return gdtadv.getIresult(28, 1, value, name);
    }

    public static int saveBitmap(String extraParam, String dstLink, String fallbackLink, String note, Bitmap bitmap) {
        return gdtadv.getIresult(29, 1, extraParam, dstLink, fallbackLink, note, bitmap);
    }

    /**
     * The JSONObject is handed over as is, and the int comes back unchanged from
     * gdtadv.getIresult.
     */
    public static int parseCode(JSONObject json) {
        return gdtadv.getIresult(30, 1, json);
    }

    private static int parseCodeWithFlag(JSONObject info, boolean reportFlag) {
        return gdtadv.getIresult(31, 1, info, reportFlag);
    }

    private static Pair<Integer, Object> queryPair(Context context, String extraParam) {
        // The cast is unchecked because generic arguments are erased at run time. A Pair holding
        // something other than an Integer first element only fails later, where that element is
        // read as an Integer.
        return (Pair<Integer, Object>) gdtadv.getobjresult(32, 1, context, extraParam);
    }

    private static Object buildData(@NonNull String apiClass, @NonNull String contextInfo, String targetVersion, byte[] rawData) {
        return gdtadv.getobjresult(33, 1, apiClass, contextInfo, targetVersion, rawData);
    }

    public static JSONObject buildJson(WeChatInfo info) {
        // If gdtadv returns anything other than a JSONObject, this cast throws ClassCastException.
        // A null result passes through, and ReportTask then hands that null on to saveJson.
        return (JSONObject) gdtadv.getobjresult(34, 1, info);
    }

    /**
     * ReportTask hands this code to ResourceCache.doReportLoad together with the time that loading
     * started.
     */
    public static int saveJson(JSONObject json) {
        return gdtadv.getIresult(35, 1, json);
    }

    private static JSONObject createEmptyJson() {
        // Unlike the int methods, this result is cast here, so a wrongly typed object fails inside
        // this method rather than at the caller.
        return (JSONObject) gdtadv.getobjresult(36, 1);
    }

    public static int getCount() {
        return gdtadv.getIresult(37, 1);
    }
}
