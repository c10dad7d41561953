/*
 * Counts down a send timeout in one-second steps. Unless SmsResultReceiver cancels it first, it
 * marks the receiver finished and sends the given Message with a timeout result code.
 */
package cn.egame.terminal.apay;

import android.os.Message;

public final class SmsTimeoutThread extends Thread {
    private Message message;
    private int remainingSeconds;

    private static volatile Boolean isCancelled = false;

    public static void setCancelled(Boolean cancelled) {
        isCancelled = cancelled;
    }

    public SmsTimeoutThread(int timeout, Message msg) {
        super();
        // isCancelled is static, so constructing a new timer clears any cancel left by an earlier
        // one.
        isCancelled = false;
        this.remainingSeconds = timeout;
        this.message = msg;

    }

    @Override
    public final void run() {
        super.run();
        // Example: a timeout of 30 gives about 30 one-second sleeps. An interrupted sleep skips
        // the decrement, so that second is retried.
        while (!isCancelled && remainingSeconds > 0) {
            SmsResultReceiver.isFinished = false;

            try {

            	sleep(1000);
                remainingSeconds -= 1;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Reached only by counting down, not by a cancel; a timeout of 0 skips the loop and
        // reports at once.
        if (remainingSeconds == 0) {

            SdkLogger.debug("Timer", "send message failed,is timeout ");

            SmsResultReceiver.isFinished = true;
            switch (SdkConfig.currentRequest) {
                case 2:
                    message.arg1 = 1214;
                    break;
                default:

                    message.arg1 = -1;
                    break;
            }

            message.sendToTarget();

        }

    }
}
