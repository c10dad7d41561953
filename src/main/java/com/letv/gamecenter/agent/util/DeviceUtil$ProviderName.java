/*
 * Enumerates mobile network carriers, each paired with a Chinese display label that getText
 * returns; the last constant stands for an unknown carrier.
 */
package com.letv.gamecenter.agent.util;

public enum DeviceUtil$ProviderName {
    chinaMobile("中国移动"),
    chinaUnicom("中国联通"),
    chinaTelecom("中国电信"),
    chinaNetcom("中国网通"),
    other("未知");
    
    private String text;

    private DeviceUtil$ProviderName(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
