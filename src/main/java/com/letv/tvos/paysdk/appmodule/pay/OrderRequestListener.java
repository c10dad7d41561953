/*
 * Completion callback for the order-info request started by PayQrFragment.requestOrderInfo. On
 * failure it hides the loading view and hands over to the fragment's error dialogs. On success it
 * stores the signed order, fills the order details, draws the QR code and, only when the code was
 * drawn, starts payment polling.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

final class OrderRequestListener implements OnNetworkCompleteListener<SignedOrderModel> {

    final PayQrFragment fragment;
    private final LetvOrder order;

    OrderRequestListener(PayQrFragment payQrFragment, LetvOrder order) {
        this.fragment = payQrFragment;
        this.order = order;
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<SignedOrderModel> request, String errorMessage, final int errorCode) {
        fragment.hideLoading();
        fragment.handleRequestError(request, errorCode);
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<SignedOrderModel> request, String message) {
        // Stored before anything else because checkPayState later reads the order number from
        // fragment.signedOrder.
        fragment.signedOrder = request.getResponseObject();
        fragment.hideLoading();
        // Views are filled only while the fragment is attached; showOrderInfo reads resources and
        // the package manager through the activity.
        if (fragment.getActivity() != null) {
            fragment.showOrderInfo(fragment.signedOrder);
        }
        // Polling starts only if the QR bitmap was produced, since without a code nothing can be
        // scanned.
        if (fragment.getActivity() != null && fragment.showQrCode(fragment.signedOrder.qrCode)) {
            fragment.startPolling(order);
        }
        // Runs on every success, even when detached or when no QR code was drawn.
        fragment.shakeScanSuccess();
    }

}
