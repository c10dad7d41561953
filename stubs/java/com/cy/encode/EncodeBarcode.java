/*
 * Stand-in for the QR code library (com.cy.encode), which no package registry serves: draws the QR code
 * of a text as a bitmap, handing on to com.google.zxing:core.
 */
package com.cy.encode;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class EncodeBarcode {
    private final String content;
    private final int size;

    public EncodeBarcode(Context context, String content, int size) {
        this.content = content;
        this.size = size;
    }

    /**
     * @param color the colour of the light modules; the dark ones are black
     * @return the QR code, size pixels square, or null when the text cannot be encoded
     */
    public Bitmap get2DCodeBitmap(int color) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : color;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
