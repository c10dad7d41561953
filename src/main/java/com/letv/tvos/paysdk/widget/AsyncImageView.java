/*
 * An ImageView whose setImageUrl downloads and decodes a picture on a background thread, then
 * posts the bitmap back to the view's thread.
 */
package com.letv.tvos.paysdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that loads its image from a URL off the main thread; until then, or when the load fails,
 * it keeps the image it has.
 */
public class AsyncImageView extends ImageView {

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call starts its own thread and nothing cancels an earlier one, so after two calls the
     * image shown is the one whose load finishes last.
     */
    public void setImageUrl(final String url) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // decodeStream gives null for data it cannot decode, and load gives null on
                // IOException; either way the current image stays.
                if (bitmap != null) {
                    // setImageBitmap must run on the UI thread, so the result is queued there
                    // through the view's post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }.start();
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, after the stream has been closed, so the connection is released
            // even when the download fails.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
