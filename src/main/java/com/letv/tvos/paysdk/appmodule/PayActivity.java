/*
 * Hosts the payment flow as two pages that replace each other in one container: page 0 is
 * PayWayFragment and page 1 is PayQrFragment. The order arrives as the "LetvOrderImpl" intent
 * extra and is passed to every page in its arguments. Fragments call back through
 * PaySwitchListener to change page and through PayInfoHolder to keep data on the activity, so it
 * outlives any single fragment. The back key either ends the SDK from page 0 or is handed to the
 * QR page on page 1.
 */
package com.letv.tvos.paysdk.appmodule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.letv.tvos.paysdk.AppConfig.ErrorInfo;
import com.letv.tvos.paysdk.LetvPay;
import com.letv.tvos.paysdk.R;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.appmodule.pay.PayQrFragment;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.payway.PayWayFragment;
import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;

import java.util.List;

/**
 * Acts as both the page switcher and the shared data holder for its fragments.
 */
public class PayActivity extends BaseActivity implements PaySwitchListener, PayInfoHolder {

    private TextView paymentTypeView, autoPayView;
    /**
     * Page last shown by switchPage; onBackPressed branches on it.
     */
    private int currentPage;
    /**
     * Set only when page 1 is created, so it points at the current PayQrFragment whenever
     * currentPage is 1.
     */
    private BackListener backListener;
    private LetvOrder order;
    private List<PaymentTypeModel> paymentTypes;
    private DevInfo devInfo;
    /**
     * Horizontal offset in pixels used by the header title slide animations.
     */
    private int slideDistance;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pay);

        if (getIntent() != null) {
            // The order stays null if the extra is missing; switchPage(1) reads
            // order.getPayName(), so page 1 needs this extra.
            order = (LetvOrder) getIntent().getSerializableExtra("LetvOrderImpl");
        }
        paymentTypeView = (TextView) findViewById(R.id.tv_payment_type);
        autoPayView = (TextView) findViewById(R.id.tv_auto_pay);
        slideDistance = (int) getResources().getDimension(R.dimen.s_217);

        // Page 0 is shown first without animation, so the initial layout appears in place.
        switchPage(0, false);
    }

    @Override
    public final void switchPage(final int page, final boolean animate) {
        // The page value is expected to be 0 or 1; those are the only values that create a
        // fragment before setArguments runs.
        Fragment newFragment = null;
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("LetvOrderImpl", order);

        if (page == 1) {
            autoPayView.setText(order.getPayName());
            // Tells the QR page which page to go back to: from page 1, back and cancel lead to
            // page 0.
            bundle.putInt("ReplaceToWhichFragment", 0);
            newFragment = new PayQrFragment();
            // The QR fragment is kept so a back press on page 1 can be forwarded to it.
            backListener = (BackListener) newFragment;
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else if (page == 0) {
            paymentTypeView.setText(getResources().getString(R.string.letv_pay_sdk_paymentType));
            // Page 0 stores 1 as its target, the page it moves forward to.
            bundle.putInt("ReplaceToWhichFragment", 1);
            newFragment = new PayWayFragment();
            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        }

        newFragment.setArguments(bundle);
        // replace drops whatever fragment was in the container, so only one page exists at a time.
        transaction.replace(R.id.pay_container, newFragment);
        transaction.commit();
        // Set right after commit, so a back press routes by the page just requested.
        currentPage = page;
        if (animate) {
            // Made visible before animating, since both titles take part in each transition.
            autoPayView.setVisibility(View.VISIBLE);
            final AnimatorSet set = new AnimatorSet();
            ObjectAnimator anim3 = null, anim2 = null, anim4 = null;
            ObjectAnimator anim1 = null;
            switch (currentPage) {
                case 0:
                    // Going to page 0: the pay-name title slides right by slideDistance and fades
                    // out while the payment-type title comes in from -slideDistance to its layout
                    // left and fades in; e.g. left 100 and distance 50 moves the first title from
                    // x 100 to 150.
                    anim1 = ObjectAnimator.ofFloat(autoPayView, "x",
                            autoPayView.getLeft(),
                            autoPayView.getLeft() + slideDistance);
                    anim2 = ObjectAnimator.ofFloat(paymentTypeView, "x",
                            -slideDistance,
                            paymentTypeView.getLeft());
                    anim3 = ObjectAnimator.ofFloat(paymentTypeView, "alpha", 0f, 1f);
                    anim4 = ObjectAnimator.ofFloat(autoPayView, "alpha", 1f, 0f);
                    break;
                case 1:
                    // Going to page 1 mirrors this: the pay-name title slides in from
                    // -slideDistance and fades in, and the payment-type title fades out and slides
                    // right.
                    anim1 = ObjectAnimator.ofFloat(autoPayView, "x",
                            -slideDistance,
                            autoPayView.getLeft());
                    anim2 = ObjectAnimator.ofFloat(autoPayView, "alpha", 0f, 1f);
                    anim3 = ObjectAnimator.ofFloat(paymentTypeView, "alpha", 1f, 0f);
                    anim4 = ObjectAnimator.ofFloat(paymentTypeView, "x",
                            paymentTypeView.getLeft(),
                            paymentTypeView.getLeft() + slideDistance);
                    break;
                default:
                    break;
            }
            // All four animators run together for 400 ms with ease-in-out.
            set.playTogether(anim1, anim2, anim3, anim4);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.setDuration(400).start();
        }
    }

    @Override
    public final void setDevInfo(final DevInfo devInfo) {
        this.devInfo = devInfo;
    }

    @Override
    public final void setPaymentTypes(final List<PaymentTypeModel> types) {
        paymentTypes = types;
    }

    @Override
    public final List<PaymentTypeModel> getPaymentTypes() {
        return paymentTypes;
    }

    @Override
    public final DevInfo getDevInfo() {
        return devInfo;
    }

    @Override
    public void onClickEvent(final View view) {
    }

    @Override
    public void onBackPressed() {
        // On page 0 a back press means the user gives up: the pay listener gets a failure with the
        // user-give-up code if both order and listener exist, then the activity finishes and the
        // SDK quits.
        if (currentPage == 0) {
            if (order != null && LetvPay.getOnPayListener() != null) {
                LetvPay.getOnPayListener().onPayFailed(order,
                        ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
            }
            super.onBackPressed();
            LetvPay.quit();
        } else if (currentPage == 1) {
            // On page 1 the QR page handles back itself, switching back to page 0.
            backListener.onBack();
        }
    }

}
