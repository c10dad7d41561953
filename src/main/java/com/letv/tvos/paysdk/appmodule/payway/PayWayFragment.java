/*
 * Lists the payment methods for an order as a grid of rows of three focusable items and records
 * the chosen one on the order. After onAttach takes the order and the activity's interfaces,
 * onCreateView calls checkCallback. That gets DevInfo from the holder cache or the server, then
 * calls loadPaymentTypes, which does the same for the types, and finally buildPaymentViews. The
 * package's listener classes read and write its package-private fields.
 */
package com.letv.tvos.paysdk.appmodule.payway;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.tvos.paysdk.R;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.PayInfoHolder;
import com.letv.tvos.paysdk.appmodule.PaySwitchListener;
import com.letv.tvos.paysdk.appmodule.ReloadDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;
import com.letv.tvos.paysdk.widget.AsyncImageView;
import com.letv.tvos.paysdk.widget.PaymentScrollView;

import java.util.List;

public final class PayWayFragment extends BaseFragment implements
		com.letv.tvos.paysdk.widget.FocusMoveListener {
	PaymentScrollView paymentScroll;
	View focusView;
	private int itemWidth;
	private int rowMargin;
	private float focusOffsetX;
	private float focusOffsetY;
	float focusAnimX;
	float focusAnimY;
	/**
	 * Window location of paymentScroll, filled by PositionHandler and subtracted in moveFocusView.
	 */
	int[] location;
	private Handler handler;
	PayInfoHolder paymentCallback;
	PaySwitchListener activityCallback;
	LetvOrder order;
	List<PaymentTypeModel> paymentTypes;
	ReloadDialog loadingDialog;

	public PayWayFragment() {
		location = new int[2];
		handler = new PositionHandler(this);
	}

	/**
	 * Row 1, column 2 gives (1 + 1) × 52000 + 2 = 104002. Any cell outside the grid gives 0, which
	 * buildPaymentViews treats as no neighbour.
	 */
	private int itemId(int row, int column) {
		if (row >= 0 && row < getRowCount() && column >= 0 && column < 3) {
			return (row + 1) * 52000 + column;
		}
		return 0;
	}

	/**
	 * With 7 types, row 2 gives 7 − 2 × 3 = 1, because (2 + 1) × 3 = 9 is not below 7; earlier
	 * rows give 3.
	 */
	private int countInRow(int row) {
		return (row + 1) * 3 < getPaymentCount() ? 3 : getPaymentCount()
				- row * 3;
	}

	/**
	 * Cached DevInfo skips the request. Otherwise DevInfoListener does the same callback copying
	 * once the reply arrives.
	 */
	final void checkCallback() {
		if (paymentCallback != null && paymentCallback.getDevInfo() != null) {
			if (TextUtils.isEmpty(paymentCallback.getDevInfo().callback)) {
				order.setCallbackIsNull(true);
			}
			order.setCallback(paymentCallback.getDevInfo().callback);
			loadPaymentTypes();
			return;
		}
		IRequest<DevInfo> iRequest = RequestMaker.getInstance()
				.getDevInfoRequest();
		showLoading();
		sendRequest(iRequest, new DevInfoListener(this));
	}

	/**
	 * Falls back to a request when the holder has no types or an empty list. PaymentTypeListener
	 * then caches the reply and builds the grid.
	 */
	final void loadPaymentTypes() {
		if (paymentCallback != null) {
			paymentTypes = paymentCallback.getPaymentTypes();
			hideLoading();
		}
		if (paymentTypes == null || getPaymentCount() <= 0){
			IRequest<List<PaymentTypeModel>> iRequest = RequestMaker
					.getInstance().getPaymentType();
			sendRequest(iRequest, new PaymentTypeListener(this, iRequest));
		} else {
			buildPaymentViews();
		}
	}

	/**
	 * Callers reach this only with at least one type, which the final requestFocus needs because
	 * it reads the first row's first item.
	 */
	final void buildPaymentViews() {
		for (int i = 0; i < getRowCount(); i++) {
			LinearLayout linearLayout = new LinearLayout(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.bottomMargin = rowMargin;
			linearLayout.setLayoutParams(layoutParams);
			for (int j = 0; j < countInRow(i); j++) {
				View view = View.inflate(getActivity(),
						R.layout.item_payment, null);
				view.setId(itemId(i, j));

				// The last item's right focus points at itself, so focus stops at the end of the
				// grid.
				if (i == getRowCount() - 1 && j == countInRow(i) - 1) {
					view.setNextFocusRightId(view.getId());
				}
				// Focus wraps between rows: column 0 goes left to the previous row's column 2, and
				// column 2 goes right to the next row's column 0. Where itemId gives 0 at a grid
				// edge, the default is kept.
				if (i < getRowCount() && i >= 0 && (j == 0 || j == 2)) {
					switch (j) {
					case 0:
						if (itemId(i - 1, 2) != 0) {
							view.setNextFocusLeftId(itemId(i - 1, 2));
						}
						break;
					case 2:
						if (itemId(i + 1, 0) != 0) {
							view.setNextFocusRightId(itemId(i + 1, 0));
						}
						break;
					}
				}
				PaymentItemHolder paymentItemHolder = new PaymentItemHolder(
						this);
				paymentItemHolder.logoView = (AsyncImageView) view
						.findViewById(R.id.aiv_logo);
				paymentItemHolder.descView = (TextView) view
						.findViewById(R.id.tv_desc);
				view.setTag(paymentItemHolder);
				PaymentTypeModel paymentTypeModel = paymentTypes
						.get(i * 3 + j);
				if (paymentTypeModel != null) {
					paymentItemHolder.model = paymentTypeModel;
					paymentItemHolder
							.logoView
							.setImageResource(R.drawable.letv_payment_default);
					paymentItemHolder.logoView.setImageUrl(paymentTypeModel.logoUrl);
					paymentItemHolder.descView.setText(paymentTypeModel.name);
				}
				view.setOnFocusChangeListener(new PaymentFocusListener(this));
				view.setOnClickListener(new PaymentClickListener(this));
				linearLayout.addView(view);
			}
			paymentScroll.addView(linearLayout);
		}
		((ViewGroup) paymentScroll.getChildAt(0)).getChildAt(0).requestFocus();
		focusView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rounds count / 3 up: 7 types give (7 − 1) / 3 + 1 = 3 rows, and zero types give 0.
	 */
	private int getRowCount() {
		return getPaymentCount() > 0 ? (getPaymentCount() - 1) / 3 + 1 : 0;
	}

	final int getPaymentCount() {
		return paymentTypes != null ? paymentTypes.size() : 0;
	}

	@Override
	public final void moveFocusView(Boolean flag, int position[]) {
		if (flag) {
			position[0] = (int) (position[0] - (location[0] + focusOffsetX));
			position[1] = (int) (position[1] - (location[1] + focusOffsetY));
			focusView.clearAnimation();
			ObjectAnimator animatorX = ObjectAnimator.ofFloat(focusView, "x", new float[] {
					focusAnimX, position[0] });
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(focusView, "y", new float[] {
					focusAnimY,position[1] });
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(new Animator[] { animatorX, animatorY });
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.setDuration(200L);
			animatorSet.start();
			focusAnimX = position[0];
			focusAnimY = position[1];
		}
	}

	@Override
	public final void onShow() {
		super.onShow();
		// PositionHandler reads the start positions 30 ms later, setting the values moveFocusView
		// subtracts and animates from.
		handler.sendEmptyMessageDelayed(0, 30L);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		order = (LetvOrder) getArguments().getSerializable("LetvOrderImpl");
		try {
			// If a cast fails, the exception is printed and that field and any after it stay null.
			// checkCallback and loadPaymentTypes null-check paymentCallback.
			activityCallback = (PaySwitchListener) activity;
			paymentCallback = (PayInfoHolder) activity;
		} catch (ClassCastException classCastException) {
			classCastException.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.fragment_pay_way, null);
		paymentScroll = (PaymentScrollView) view
				.findViewById(R.id.psv_payment);
		focusView = view.findViewById(R.id.vw_focus_move);
		itemWidth = (int) getActivity().getResources().getDimension(
				R.dimen.s_961);
		rowMargin = (int) getActivity().getResources().getDimension(
				R.dimen.s_45);
		focusOffsetX = getActivity().getResources().getDimension(
				R.dimen.s_22);
		focusOffsetY = getActivity().getResources().getDimension(
				R.dimen.s_13);
		paymentScroll.setFocusMoveListener(this);
		// Runs last because cached data builds the grid right away, which needs paymentScroll,
		// focusView, itemWidth and rowMargin already set.
		checkCallback();
		return view;
	}
}
