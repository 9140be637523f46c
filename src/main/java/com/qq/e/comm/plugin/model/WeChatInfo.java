/*
 * Plain mutable pair of ticket and nonce strings, filled from an ad's JSON by BaseAdInfo.
 */
package com.qq.e.comm.plugin.model;

public class WeChatInfo {
    public String ticket;
    public String nonce;
}
