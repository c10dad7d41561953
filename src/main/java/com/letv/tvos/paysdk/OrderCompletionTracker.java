package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvHistoryOrder;

import java.util.List;

/**
 * Tracks the completion state of multiple orders.
 */
public final class OrderCompletionTracker {
    private boolean started = false;

    int pendingCount;

    private List<LetvHistoryOrder> orders;
    CompletionCallback callback;

    /**
     * Constructor.
     *
     * @param orders the order list will be tracked
     * @param callback  the action when tracking done
     */
    public OrderCompletionTracker(List<LetvHistoryOrder> orders, CompletionCallback callback) {
        this.orders = orders;
        this.callback = callback;
    }

    /**
     * Begin to track order completion.
     * After all are tracked, callback.onComplete() will be called.
     * Only the first call has an effect.
     */
    public final void completeAll() {
        // A null list or a second call does nothing, so the callback never fires for a null list.
        if (orders != null && !started) {
            started = true;
            // Set before any request starts, so each listener decrement counts down from the full
            // list size.
            pendingCount = orders.size();
            // An empty list has no requests to wait for, so the callback is fired at once.
            if (pendingCount == 0) {
                if (callback != null) {
                    callback.onComplete();
                }
            } else {
                for (int i = 0; i < orders.size(); i++) {
                    IRequest<String> request = RequestMaker.getInstance().getCompleteOrder(orders
                            .get(i).orderNumber);
                    // Every request shares this tracker, so one pending count covers the whole
                    // list.
                    request.setOnNetworkCompleteListener(new OrderCompleteListener(this));
                    request.start();
                }
            }
        }
    }
}
