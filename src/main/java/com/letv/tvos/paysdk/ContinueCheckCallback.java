package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.application.network.IRequest;

/**
 * Once all orders of a check request are completed, starts the next queued check.
 */
final class ContinueCheckCallback implements CompletionCallback {
    final CheckOrderResultListener parent;
    private final IRequest request;

    ContinueCheckCallback(CheckOrderResultListener parent, IRequest request) {
        this.parent = parent;
        this.request = request;
    }

    @Override
    public final void onComplete() {
        // Releases this check's slot only after its order completions are done, so checks never
        // overlap.
        CheckOrderResultListener.dequeueNextRequest(request);
    }
}
