/*
 * Runnable that handles one ad JSON against ResourceCache. It builds a ReportData from the tag,
 * the ad type and the JSON's producttype and cl fields. If the cache reports the ticket and nonce
 * as expired, it only reports event 5000024. Otherwise it stamps the request time, builds and
 * saves the cache JSON through CacheUtil, marks the pair as loaded and reports the load result.
 */
package com.qq.e.comm.plugin.wechat;

import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.model.WeChatInfo;
import com.qq.e.comm.plugin.report.ReportData;
import com.qq.e.comm.plugin.report.Reporter;

import org.json.JSONObject;

class ReportTask implements Runnable {
    final ResourceCache cache;
    final JSONObject json;
    final String tag;
    final AdType adType;

    ReportTask(ResourceCache cache, JSONObject json, String tag, AdType adType) {
        this.cache = cache;
        this.json = json;
        this.tag = tag;
        this.adType = adType;
    }

    @Override
    public void run() {
        WeChatInfo info = BaseAdInfo.getWeChatInfo(json);
        ReportData reportData = new ReportData()
                .setTag(tag)
                .setAdType(adType)
                .setProductType(json.optInt("producttype"))
                .setCl(json.optString("cl"))
                .setAdInfo(json);

        // The same ticket and nonce taken from WeChatInfo key both the expiry check and the
        // doMarkLoaded call below.
        if (ResourceCache.checkExpired(cache, info.ticket, info.nonce)) {
            Reporter.report(5000024, reportData);

        } else {
            ResourceCache.setLastRequestTime(cache, System.currentTimeMillis());
            JSONObject cacheJson = CacheUtil.buildJson(info);
            // The start time is taken after buildJson, so the reported duration covers only the
            // 5000015 report and saveJson.
            long loadStartTime = System.currentTimeMillis();
            Reporter.report(5000015, reportData);

            int code = CacheUtil.saveJson(cacheJson);
            // The pair is marked loaded whatever code saveJson returned. The code itself reaches
            // only the load report.
            ResourceCache.doMarkLoaded(cache, info.ticket, info.nonce);
            ResourceCache.doReportLoad(cache, loadStartTime, code, reportData);
        }

    }
}
