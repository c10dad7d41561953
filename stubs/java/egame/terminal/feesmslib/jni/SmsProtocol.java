/*
 * Stand-in for the telecom route's native SMS protocol library (egame.terminal.feesmslib.jni), which no
 * package registry serves: builds the order SMS payload from its inputs, as upper-case hex of
 * "toolsCode#price#packageName#customerPayData" in UTF-8, where the real library encrypts them.
 */
package egame.terminal.feesmslib.jni;

import java.nio.charset.StandardCharsets;

public class SmsProtocol {

    /**
     * @return the payload, or null when an input is missing
     */
    public static String encrypt(long toolsCode, long price, String packageName, String customerPayData) {
        if (packageName == null || customerPayData == null) {
            return null;
        }
        byte[] bytes = (toolsCode + "#" + price + "#" + packageName + "#" + customerPayData).getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
