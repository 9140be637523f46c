/*
 * Fluent setters that store one ad's report fields in the inherited JSON. Each returns this so
 * calls can chain, and a key set twice keeps its last value.
 */
package com.qq.e.comm.plugin.report;

import com.qq.e.comm.plugin.ad.AdType;

import org.json.JSONObject;

/**
 * What a report tells of one ad.
 */
public class ReportData extends ReportParams {

    public ReportData setTag(String tag) {
        put("tag", tag);
        return this;
    }

    public ReportData setAdType(AdType adType) {
        // A null type is stored as null, which org.json's put treats as removing the key, so the
        // report then has no adtype.
        put("adtype", adType == null ? null : adType.name());
        return this;
    }

    public ReportData setProductType(int productType) {
        put("producttype", productType);
        return this;
    }

    public ReportData setCl(String cl) {
        put("cl", cl);
        return this;
    }

    public ReportData setAdInfo(JSONObject adInfo) {
        put("adinfo", adInfo);
        return this;
    }
}
