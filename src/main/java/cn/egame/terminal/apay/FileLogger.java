package cn.egame.terminal.apay;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends the SDK's log lines to a file beside its log configuration, InAppBillingLibrary/log.txt on the
 * SD card; nothing is written while the card is not mounted.
 */
final class FileLogger {

    /**
     * Synchronized so that lines from several threads do not interleave in the file.
     */
    static synchronized void write(String tag, String msg) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "InAppBillingLibrary");
        FileWriter writer = null;
        try {
            dir.mkdirs();
            // True opens the file for appending, so earlier lines are kept.
            writer = new FileWriter(new File(dir, "log.txt"), true);
            // The time is the device's local time, to the second.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // the log file is best effort
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
