package com.letv.tvos.paysdk.appmodule.payway;

import android.view.View;

import com.letv.tvos.paysdk.R;

/**
 * The focused item shows white text (-1 is 0xFFFFFFFF). An unfocused item uses the gray colour
 * resource.
 */
final class PaymentFocusListener implements View.OnFocusChangeListener {
	final PayWayFragment fragment;

	PaymentFocusListener(PayWayFragment payWayFragment)
  {
    this.fragment = payWayFragment;
  }

	@Override
	public final void onFocusChange(View view, boolean flag) {
		PaymentItemHolder paymentItemHolder = (PaymentItemHolder) view
				.getTag();
		if (flag) {
			paymentItemHolder.descView.setTextColor(-1);
		} else {
			paymentItemHolder.descView.setTextColor(fragment.getActivity()
					.getResources().getColor(R.color.gray));
		}
	}
}
