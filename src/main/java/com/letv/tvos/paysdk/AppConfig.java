package com.letv.tvos.paysdk;

public final class AppConfig {
    public static long checkIntervalMillis = 300000;
    public static String baseDir = "/letvPay/";
    public static boolean debugEnabled = false;
    public static boolean soFileExists = false;
    public static String soFilePath;
    public static String channelCodeKey = "channelCode";
    public static String typeCodeKey = "typeCode";
}
