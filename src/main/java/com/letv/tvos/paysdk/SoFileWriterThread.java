/*
 * Copies libchecktime.so from the assets to armeabi/libchecktime.so under the app's files
 * directory on a background thread, then confirms it with LetvPay.checkSoFileIsExist. On success
 * it sets AppConfig.soFileExists and posts MSG_WHAT_INIT_SDK_SUCCESS with the callback to
 * LetvPay.checkSoFileHandler; otherwise it calls LetvPay.initSDK again. LetvPay.writing is cleared
 * however the run ends.
 */
package com.letv.tvos.paysdk;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Thread that copies the so file from the assets into the app's files directory.
 */
final class SoFileWriterThread extends Thread {
    private final ReadyCallback listener;
    private final Context context;

    SoFileWriterThread(ReadyCallback listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void run() {
        InputStream is = null;
        try {
            is = LetvPay.letvPaycontext.getAssets().open("libchecktime.so");
            File dir = LetvPay.letvPaycontext.getFilesDir();
            File checkSoFile = new File(dir, "armeabi/libchecktime.so");
            if (checkSoFile.exists()) {
                checkSoFile.delete();
            }
            File checkSoFolder = new File(dir, "armeabi");
            if (!checkSoFolder.exists()) {
                // mkdir creates only this one level, which is enough because getFilesDir returns
                // an existing directory.
                checkSoFolder.mkdir();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(checkSoFile);
                byte buf[] = new byte[1024];
                int n;
                while ((n = is.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
                fos.flush();
                // sync forces the bytes to storage before the existence check below runs.
                fos.getFD().sync();
                if (LetvPay.checkSoFileIsExist(LetvPay.letvPaycontext)) {
                    AppConfig.soFileExists = true;
                    Message message = Message.obtain();
                    message.what = LetvPay.MSG_WHAT_INIT_SDK_SUCCESS;
                    message.obj = listener;
                    // Posting through the handler moves the onReady(true) call off this worker
                    // thread onto the handler's looper.
                    LetvPay.checkSoFileHandler.sendMessage(message);
                } else {
                    // This retry runs on the worker thread itself, not through the handler.
                    LetvPay.initSDK(context, listener);
                }
            } catch (IOException e) {
                // On a read or write error no message is sent, so the ReadyCallback is never told.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            LetvPay.writing = false;
        }
    }
}
