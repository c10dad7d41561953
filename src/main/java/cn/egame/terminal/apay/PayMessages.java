package cn.egame.terminal.apay;

/**
 * The texts of the mobile route's result codes.
 */
final class PayMessages {

    /**
     * Codes that are not listed give the unknown-result text rather than null.
     */
    static String getMessage(int code) {
        switch (code) {
            case 1001:
                return "订购短信已发送";
            case 1213:
                return "订购短信发送失败";
            case 1214:
                return "订购短信发送超时";
            default:
                return "未知结果";
        }
    }
}
