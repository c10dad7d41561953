/*
 * Holds one mutable service-name string, defaulting to SMSManager.
 */
package cn.egame.terminal.apay;

public final class SmsManagerConfig {
    public String smsServiceName = "SMSManager";

}
