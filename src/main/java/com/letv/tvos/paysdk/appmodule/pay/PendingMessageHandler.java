/*
 * Handler that can be paused. While paused, it keeps copies of incoming messages instead of
 * processing them, and holds only one message per what code. resume clears the flag and sends the
 * held messages again in arrival order, so subclasses see them through processMessage.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PendingMessageHandler extends Handler {

    public PendingMessageHandler(PayQrFragment fragment) {
        this.owner = fragment;
    }

    private boolean paused;
    final PayQrFragment owner;
    final Vector<Message> pendingMessages = new Vector<Message>();

    // 恢复处理并重新发送暂存的消息
    public final void resume() {
        this.paused = false;
        while (this.pendingMessages.size() > 0) {
            // Taking from the front keeps arrival order.
            Message pending = this.pendingMessages.elementAt(0);
            this.pendingMessages.removeElementAt(0);
            // Each one is sent again and arrives on a later loop turn; paused is already false
            // then, so it is processed.
            sendMessage(pending);
        }
    }

    protected abstract void processMessage(Message message);

    public final void pause() {
        this.paused = true;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.paused) {
            boolean queued = false;
            // Duplicates are matched by what alone: if two message 1s arrive while paused, only
            // the first, with its obj, is kept.
            for (Message pending : this.pendingMessages) {
                if (pending.what == message.what) {
                    queued = true;
                    break;
                }
            }
            if (queued) {
                System.out.println("该消息已经存在！！！");
            }
            if (!queued) {
                // A copy is stored because the looper recycles the original Message after
                // handleMessage returns.
                Message copy = new Message();
                copy.copyFrom(message);
                this.pendingMessages.add(copy);
            }
        } else {
            processMessage(message);
        }
    }
}
