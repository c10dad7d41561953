/*
 * Recolours a payment item's label as focus moves, reading the PaymentItemHolder that
 * buildPaymentViews sets as each view's tag. The gray colour is read from the fragment's activity
 * resources, so the fragment must be attached.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.graphics.Color;
import android.view.View;

import com.letv.tvos.paysdk.R;

/**
 * The focused item shows white text. An unfocused item uses the gray colour
 * resource.
 */
final class PaymentFocusListener implements View.OnFocusChangeListener {
	final PayWayFragment fragment;

	PaymentFocusListener(PayWayFragment payWayFragment)
  {
    this.fragment = payWayFragment;
  }

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		PaymentItemHolder paymentItemHolder = (PaymentItemHolder) view
				.getTag();
		if (hasFocus) {
			paymentItemHolder.descView.setTextColor(Color.WHITE);
		} else {
			paymentItemHolder.descView.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.gray));
		}
	}
}
