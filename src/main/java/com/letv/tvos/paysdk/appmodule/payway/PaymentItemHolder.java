/*
 * View tag for each payment item, holding its logo and label views and the model the click handler
 * copies onto the order.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.widget.TextView;

import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;
import com.letv.tvos.paysdk.widget.AsyncImageView;

final class PaymentItemHolder {
	public AsyncImageView logoView;
	public TextView descView;
	public PaymentTypeModel model;
	final PayWayFragment fragment;

	PaymentItemHolder(PayWayFragment payWayFragment)
	  {
	    fragment = payWayFragment;
	  }

}
