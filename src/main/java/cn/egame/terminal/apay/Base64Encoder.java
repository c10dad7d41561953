package cn.egame.terminal.apay;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64, 3 bytes to 4 characters per atom and 57 bytes (76 characters) per line.
 */
final class Base64Encoder extends BaseEncoder {

    @Override
    protected final void encodeLine(OutputStream outStream, byte[] inRaw, int offset, int length) throws IOException {
        // NO_WRAP: the encoded atoms get no line break of their own here.
        outStream.write(Base64.encode(inRaw, offset, length, Base64.NO_WRAP));
    }
}
