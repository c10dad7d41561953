/*
 * Payment page that shows a QR code for an order and watches for the payment result. On view
 * creation it requests the signed order; OrderRequestListener then fills the details, draws the QR
 * code and calls startPolling, which runs PollOrderTask every 15 s on a Timer and posts a timeout
 * message to PayResultHandler after 120 s. Request errors open a ReloadDialog wired to
 * RetryOrderListener and CancelOrderListener, or to ErrorExitListener, which calls quit. The
 * handler, timer and dialog fields are package-visible so these helper classes in this package can
 * read and change them. Lifecycle callbacks pause, resume and detach the handler and cancel the
 * timer and pending messages.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.encode.EncodeBarcode;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.R;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.ErrorMessages;
import com.letv.tvos.paysdk.appmodule.BackListener;
import com.letv.tvos.paysdk.appmodule.PaySwitchListener;
import com.letv.tvos.paysdk.appmodule.ReloadDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Implements BackListener so PayActivity can forward back presses while this page is shown.
 */
public final class PayQrFragment extends BaseFragment implements BackListener {

    TextView noticeView, noticeSecondView, usernameView, subjectView, priceView, qualityView, sumPriceView, orderNumberView;
    View rootView;

    /**
     * Created in the constructor, so it exists before any lifecycle callback uses it.
     */
    public PayResultHandler handler;
    /**
     * Non-null only between startPolling and onDestroyView or clearTimer.
     */
    Timer timer;
    RetryOrPollDialog loadingView;
    /**
     * The last error dialog shown; the retry and exit listeners dismiss it through this field.
     */
    ReloadDialog dialog;
    /**
     * Set once in onDestroy and never cleared.
     */
    boolean destroyed = false;
    ImageView qrCodeView;
    LetvOrder order;
    /**
     * Null until the order request succeeds; checkPayState then queries with an empty order number
     * list.
     */
    SignedOrderModel signedOrder;
    /**
     * The host activity cast in onAttach; null if the host does not implement PaySwitchListener.
     */
    PaySwitchListener switchListener;
    RelativeLayout scanSuccessLayout;
    private TextView tipView;
    AsyncImageView thumbnailView;


    public PayQrFragment() {
        handler = new PayResultHandler(this);
    }

    /**
     * 发送支付结果轮询消息
     *
     * @param what   消息类型
     * @param delay  延时
     */
    final void scheduleMessage(final int what, final long delay, final LetvOrder order) {
        // The order travels as msg.obj so the handler knows which order a timeout or state check
        // belongs to.
        Message msg = new Message();
        msg.what = what;
        msg.obj = order;
        handler.sendMessageDelayed(msg, delay);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes both message kinds this class posts: 0 for the 120 s timeout and 1 for the
        // delayed state check.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a PaySwitchListener leaves the field null instead of failing the
            // attach.
            switchListener = (PaySwitchListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            switchListener = null;
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(R.layout.fragment_pay, null);
        noticeView = (TextView) rootView.findViewById(R.id.pay_tv_notice);
        noticeSecondView = (TextView) rootView.findViewById(R.id.pay_tv_notice1);
        usernameView = (TextView) rootView.findViewById(R.id.pay_tv_username);
        priceView = (TextView) rootView.findViewById(R.id.pay_tv_price);
        subjectView = (TextView) rootView.findViewById(R.id.pay_tv_subject);
        qualityView = (TextView) rootView.findViewById(R.id.pay_tv_quality);
        sumPriceView = (TextView) rootView.findViewById(R.id.pay_tv_sumprice);
        orderNumberView = (TextView) rootView.findViewById(R.id.pay_tv_order);
        tipView = (TextView) rootView.findViewById(R.id.tv_start_scan);
        scanSuccessLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scan_sucess);

        thumbnailView = (AsyncImageView) rootView.findViewById(R.id.pay_iv_order);
        final Bundle arguments = getArguments();
        LetvOrder order = null;
        if (arguments != null) {
            order = (LetvOrder) arguments.getSerializable("LetvOrderImpl");
        }

        if (order != null) {
            // The request is started before this.order is set, but it uses the local order, so the
            // order is equal either way.
            requestOrderInfo(order);
            this.order = order;
            // The literal "icefrog" in the tip template is replaced by the pay name, and the
            // result is shown as HTML.
            String tip = getResources().getString(R.string.letv_pay_sdk_pay_tv_desc).replace("icefrog", order.getPayName());
            tipView.setText(Html.fromHtml(tip));
        }
        return rootView;
    }

    final void requestOrderInfo(LetvOrder order) {
        showLoading();
        // showLoading runs first; both result paths of OrderRequestListener then call hideLoading.
        IRequest<SignedOrderModel> request = RequestMaker.getInstance().getOrderInfoRequest(order);
        request.setOnNetworkCompleteListener(new OrderRequestListener(this, order));
        request.start();
    }

    @Override
    public final void onDestroy() {
        // Detaching the activity from the handler keeps late messages from reaching a destroyed
        // screen.
        destroyed = true;
        handler.setActivity(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The handler gets the current activity again on each resume, matching the pause in
        // onPause.
        handler.setActivity(getActivity());
        handler.resume();
    }

    @Override
    public final void onBack() {
        Bundle arguments = getArguments();
        // Back goes to the page stored in the arguments, 0 when absent, animated the same way as a
        // dialog cancel.
        switchListener.switchPage(arguments.getInt("ReplaceToWhichFragment", 0), true);
    }

    /**
     * 退出 SDK
     */
    void quit(final int errorCode) {
        // The failure is reported only when both an order and a pay listener exist; the SDK quits
        // in every case.
        if (order != null && LetvPay.getOnPayListener() != null) {
            LetvPay.getOnPayListener().onPayFailed(order, errorCode);
        }
        LetvPay.quit();
    }

    /**
     * 延时检查支付状态
     */
    void scheduleStateCheck(final int what, final long delay, final LetvOrder order) {
        // Posts message 1 with a fixed 3000 ms delay for the given order.
        scheduleMessage(1, 3000L, order);
    }

    /**
     * 支付请求失败处理
     */
    void handleRequestError(IRequest request, final int errorCode) {
        hideLoading();
        // A network exception or HTTP 500 counts as temporary and gets a retry dialog; every other
        // failure is treated as a server error that ends the SDK.
        if (request.getNetException() || request.getHttpCode() == 500) {
            // 网络或服务器错误时，提示用户重试
            if (getActivity() != null) {
                // Retry reissues the order request; cancelling with back returns to the previous
                // page through CancelOrderListener.
                dialog = new ReloadDialog(getActivity(), new RetryOrderListener(this));
                dialog.setOnCancelListener(new CancelOrderListener(this));
                try {
                    // Show failures are printed and swallowed so the error path itself does not
                    // throw.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (getActivity() != null) {
            // 服务器返回错误码时直接退出
            dialog = new ReloadDialog(getActivity(), new ErrorExitListener(this, errorCode),
                    ErrorMessages.getErrorMessage(errorCode));
            // The error form cannot be cancelled, so the only way out is the confirm button, which
            // quits with the error code.
            dialog.setCancelable(false);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示不可取消的提示对话框
     */
    void showNoticeDialog(NoticeDialogListener listener) {
        if (getActivity() != null) {
            NoticeDialogFragment noticeDialog = new NoticeDialogFragment();
            // Not cancellable: the dialog can only close through the given listener.
            noticeDialog.setCancelable(false);
            try {
                noticeDialog.show(getActivity().getSupportFragmentManager(), "", listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始定时轮询支付结果
     */
    void startPolling(LetvOrder order) {
        timer = new Timer();
        // The first poll runs at once and then every 15,000 ms, so polls at 0, 15, 30 and on up to
        // 105 s all fall before the 120,000 ms timeout message.
        timer.schedule(new PollOrderTask(this, order), 0, 15 * 1000);
        scheduleMessage(0, 120 * 1000, order);
    }

    void clearTimer(Timer timer) {
        // Only drops the field; the timer passed in is not cancelled here.
        this.timer = null;
    }

    /**
     * 查询订单支付状态
     */
    void checkPayState(boolean tag, LetvOrder order) {
        List<String> orderNumbers = new ArrayList<>();
        // With no signed order yet the list stays empty.
        if (signedOrder != null) {
            orderNumbers.add(signedOrder.orderNumber);
        }
        IRequest<CheckedOrdersStateModel> request = RequestMaker.getInstance().checkPayStateRequest(orderNumbers,
                order.getUsername(), order.getAccessToken(),
                order.getMaster().equalsIgnoreCase("3rdUser") ? LetvPay.getAppKey() : order.getMaster());
        // The boolean tag travels with the request so CheckOrderStateListener can tell which kind
        // of check produced the result.
        request.setTag(tag);
        request.setOnNetworkCompleteListener(new CheckOrderStateListener(this, request, order));
        request.start();
    }

    /**
     * 显示支付结果
     */
    void updateStatusDisplay(PayStatus status) {
        if (getActivity() != null) {
            // The result dialog is shown only while attached, because it needs the activity's
            // fragment manager.
            new PayResultDialog().showWithStatus(getActivity().getSupportFragmentManager(), "", status);
        }
    }

    /**
     * 显示二维码
     */
    boolean showQrCode(final String qrCode) {
        boolean show2dcodeSuccess = true;
        qrCodeView = (ImageView) rootView.findViewById(R.id.pay_iv_show2dCode);
        // The encoder is built with the QR text and a size of 500.
        EncodeBarcode encoder = new EncodeBarcode(getActivity(), qrCode, 500);
        Bitmap bitmap = encoder.get2DCodeBitmap(0x00ffffff);
        // A null bitmap makes this return false, which keeps OrderRequestListener from starting
        // polling.
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        } else {
            show2dcodeSuccess = false;
        }
        return show2dcodeSuccess;
    }

    void showOrderInfo(SignedOrderModel signedOrder) {

        // Each template carries the placeholder "icefrog" for its value; the subject template also
        // carries "SKDAppName" for the host app's label.
        String serviceTelNum = getResources().getString(R.string.letv_pay_sdk_customer_service_phone);
        String deprecatedTime = getResources().getString(R.string.letv_pay_sdk_order_deprecated_time);
        String subjectName = getResources().getString(R.string.letv_pay_sdk_pay_tv_subject);
        String price = getResources().getString(R.string.letv_pay_sdk_pay_tv_price);
        String userName = getResources().getString(R.string.letv_pay_sdk_pay_tv_username);
        String quality = getResources().getString(R.string.letv_pay_sdk_pay_tv_quality);
        String sumPrice = getResources().getString(R.string.letv_pay_sdk_pay_tv_sumprice);
        String orderNo = getResources().getString(R.string.letv_pay_sdk_pay_tv_order);

        // Called only while attached, since getActivity() is used without a null check.
        final PackageManager pm = getActivity().getPackageManager();
        String appName;
        if (pm != null) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(getActivity()
                        .getPackageName(), 0);
                if (ai != null) {
                    appName = (String) pm.getApplicationLabel(ai);
                    // If the package manager or app info is unavailable, the "SKDAppName"
                    // placeholder stays in the subject.
                    subjectName = subjectName.replace("SKDAppName", appName);
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        subjectName = subjectName.replace("icefrog", signedOrder.marketName);
        // Numeric fields go through String.valueOf before substitution; the text is then rendered
        // as HTML.
        price = price.replace("icefrog", String.valueOf(signedOrder.price));
        quality = quality.replace("icefrog", String.valueOf(signedOrder.quantity));
        sumPrice = sumPrice.replace("icefrog", String.valueOf(signedOrder.totalAmount));
        userName = userName.replace("icefrog", signedOrder.username);
        orderNo = orderNo.replace("icefrog", signedOrder.orderNumber);

        usernameView.setText(Html.fromHtml(userName));
        priceView.setText(Html.fromHtml(price));
        subjectView.setText(Html.fromHtml(subjectName));
        qualityView.setText(Html.fromHtml(quality));
        sumPriceView.setText(Html.fromHtml(sumPrice));
        orderNumberView.setText(Html.fromHtml(orderNo));

        // The thumbnail is loaded from its URL by AsyncImageView.
        thumbnailView.setImageUrl(signedOrder.thumbnail);

        noticeView.setText(deprecatedTime);
        noticeSecondView.setText(serviceTelNum);
    }


    void shakeScanSuccess() {
        // A damped shake along x from the current position: +40, then -25, +13, -7 and back to the
        // start, over 500, 450, 350, 220 and 150 ms, 1670 ms in all.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(scanSuccessLayout, "x",
                scanSuccessLayout.getX(), scanSuccessLayout.getX() + 40);
        animator1.setDuration(500);
        animator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(scanSuccessLayout, "x",
                scanSuccessLayout.getX() + 40, scanSuccessLayout.getX() - 25);
        animator2.setDuration(450);
        animator2.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(scanSuccessLayout, "x",
                scanSuccessLayout.getX() - 25, scanSuccessLayout.getX() + 13);
        animator3.setDuration(350);
        animator3.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator4 = ObjectAnimator.ofFloat(scanSuccessLayout, "x",
                scanSuccessLayout.getX() + 13, scanSuccessLayout.getX() - 7);
        animator4.setDuration(220);
        animator4.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator animator5 = ObjectAnimator.ofFloat(scanSuccessLayout, "x",
                scanSuccessLayout.getX() - 7, scanSuccessLayout.getX());
        animator5.setDuration(150);
        animator5.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        // Chaining with before() makes the five steps run one after another, not together.
        animatorSet.play(animator1).before(animator2);
        animatorSet.play(animator2).before(animator3);
        animatorSet.play(animator3).before(animator4);
        animatorSet.play(animator4).before(animator5);

        animatorSet.start();
    }

}
