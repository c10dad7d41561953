/*
 * Holds the report endpoint URLs as public static fields, which other code can reassign at
 * runtime.
 */
package com.letv.tvos.statistics.application.network;

/**
 * Retrieve urls in this file.
 */
public final class ReportUrls {
    public static String configUrl = "http://sdk-report.example" + "/log/config";
    public static String timeUrl = "http://sdk-report.example" + "/log/time";
    public static String batchUrl = "http://sdk-report.example" + "/log/batch";
    public static String errorUrl = "http://sdk-report.example" + "/log/sdk/error";
}
