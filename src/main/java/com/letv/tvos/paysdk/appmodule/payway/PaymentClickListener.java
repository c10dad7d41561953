/*
 * Handles choosing a payment item. It copies the tagged model's channel code, type code and name
 * onto the fragment's order and logs a letv_pay_channel statistics event with those three values.
 * It then asks the activity to switch pages.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.view.View;

import com.letv.tvos.statistics.LetvEventAgent;

import java.util.HashMap;

final class PaymentClickListener implements View.OnClickListener {
	final PayWayFragment fragment;

	PaymentClickListener(PayWayFragment payWayFragment)
	  {
	    fragment = payWayFragment;
	  }

	@Override
	public final void onClick(View view) {
		PaymentItemHolder paymentItemHolder = (PaymentItemHolder) view.getTag();
		// An item without a model ignores the click.
		if (paymentItemHolder.model != null) {
			fragment.order.setPaymentChannelCode(paymentItemHolder.model.channelCode);
			fragment.order.setPaymentTypeCode(paymentItemHolder.model.typeCode);
			fragment.order.setPayName(paymentItemHolder.model.name);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("channelCode", paymentItemHolder.model.channelCode);
			map.put("typeCode", paymentItemHolder.model.typeCode);
			map.put("name", paymentItemHolder.model.name);
			LetvEventAgent.onEvent(view.getContext(), "letv_pay_channel", map);
			// The target page comes from the ReplaceToWhichFragment argument, or 1 when it is
			// absent.
			fragment.activityCallback.switchPage(fragment.getArguments().getInt("ReplaceToWhichFragment", 1), true);
		}
	}
}
