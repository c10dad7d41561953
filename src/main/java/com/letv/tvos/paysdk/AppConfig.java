/*
 * Holds the pay SDK's process-wide settings as mutable static fields; LetvPay sets soFilePath
 * during initialization and sets and reads soFileExists when it checks the native library.
 */
package com.letv.tvos.paysdk;

public final class AppConfig {
    /**
     * 300000 ms is five minutes.
     */
    public static long checkIntervalMillis = 300000;
    public static String baseDir = "/letvPay/";
    public static boolean debugEnabled = false;
    public static boolean soFileExists = false;
    public static String soFilePath;
    public static String channelCodeKey = "channelCode";
    public static String typeCodeKey = "typeCode";

    /**
     * The SDK's own error codes, given to LetvOnPayListener.onPayFailed.
     */
    public enum ErrorInfo {
        STATE_CODE_USER_GIVEUP(-1),
        STATE_CODE_LOAD_DATA_FAILED(-2);

        private final int errorCode;

        ErrorInfo(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
