package cn.egame.terminal.apay;

import android.util.Base64;

/**
 * Base64 for the data sent to and read from the server.
 */
final class Base64Codec {

    /**
     * NO_WRAP keeps the encoded text on one line, with no line breaks inside it.
     */
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Line breaks and other white space in the text are skipped.
     */
    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
