/*
 * Counts down the completion requests started by OrderCompletionTracker.completeAll and calls the
 * tracker's callback when the count reaches zero. Failure and success are counted alike, so a
 * failed completion still lets the check queue move on.
 */
package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;

/**
 * Listen to the complete request result.
 */
final class OrderCompleteListener implements OnNetworkCompleteListener<String> {
    final OrderCompletionTracker tracker;

    OrderCompleteListener(OrderCompletionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<String> request, String responseString, int statusCode) {
        System.out.println("change state failed");
        // Example: pendingCount 2 drops to 1 on the first reply, then to 0 on the second, which
        // triggers onComplete.
        tracker.pendingCount--;
        if (tracker.pendingCount == 0) {
            if (tracker.callback != null) {
                tracker.callback.onComplete();
            }
        }
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<String> request, String responseString) {
        System.out.println("change state success");
        tracker.pendingCount--;
        if (tracker.pendingCount == 0) {
            if (tracker.callback != null) {
                tracker.callback.onComplete();
            }
        }
    }
}
