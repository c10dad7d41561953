/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it stores a
 * crash record through EventStore and, in debug mode, writes the stack trace to a file. It then
 * passes the exception on to the handler that was installed before it. init must run before any
 * crash arrives, because it sets the context and the previous handler that uncaughtException uses.
 */
package com.letv.tvos.statistics;

import android.content.Context;

import com.letv.tvos.statistics.application.database.EventStore;
import com.letv.tvos.statistics.util.DeviceInfo;
import com.letv.tvos.statistics.util.TimeSync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    private Context appContext;

    public final void init(Context context) {
        appContext = context;
        // The earlier handler is kept so that, after local recording, the crash still reaches it
        // with its usual behaviour.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        PrintStream printer = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            printer = new PrintStream(stream);
            error.printStackTrace(printer);
            
            EventStore eventStore = EventStore.getInstance(appContext);
            // The current milliseconds are offset by the hash of a random UUID, so two crashes in
            // the same millisecond are unlikely to share an id.
            long crashId = System.currentTimeMillis()+UUID.randomUUID().toString().hashCode();
            String uuid = DeviceInfo.uuid;
            long crashTime = TimeSync.getCorrectedTimeMillis();
            PrintStream tracePrinter = null;
            try {
                ByteArrayOutputStream traceStream = new ByteArrayOutputStream();
                tracePrinter = new PrintStream(traceStream);
                error.printStackTrace(tracePrinter);
                eventStore.saveCrashLog(crashId,
                        UUID.randomUUID().toString(),
                        uuid,
                        crashTime,
                        error.toString(),
                        traceStream.toString());
            } catch (Exception e) {
                // A failure to store the crash does not stop the debug file write or the hand-off
                // to the earlier handler.
                error.printStackTrace();
            } finally {
                if (tracePrinter != null) {
                    tracePrinter.close();
                }
            }

            // 目前先写入调试目录
            if (StatisticsConfig.debugMode) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd-hh-mm-ss");
                FileOutputStream fileStream = new FileOutputStream(new File("mnt/sdcard/crash" + format.format(new Date(System.currentTimeMillis())) + ".txt"));
                fileStream.write(stream.toByteArray());
                fileStream.close();
            }
        } catch (Exception e) {
            error.printStackTrace();
        } finally {
	            if (printer != null) {
	                printer.close();
	            }
        }
        // The exception is forwarded after all local handling, even when storing or writing
        // failed.
        defaultCrashHandler.uncaughtException(thread, error);
    }

}
