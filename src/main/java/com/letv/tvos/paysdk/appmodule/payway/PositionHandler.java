/*
 * On message 0, sent by onShow, records paymentScroll's window location and the focus view's left
 * and top as the starting point for moveFocusView's animations.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.os.Handler;
import android.os.Message;

final class PositionHandler extends Handler {
	final PayWayFragment fragment;

	PositionHandler(PayWayFragment payWayFragment)
	  {
	    this.fragment = payWayFragment;
	  }

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			fragment.paymentScroll.getLocationInWindow(fragment.location);
			fragment.focusAnimX = fragment.focusView.getLeft();
			fragment.focusAnimY = fragment.focusView.getTop();
		}
	}
}
