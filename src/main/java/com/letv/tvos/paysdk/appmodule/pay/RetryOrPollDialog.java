/*
 * Dialog offering two choices for an unpaid order: retry, which checks now, or continue, which
 * keeps polling. A click on either button goes to the listener passed to showWithListener. When a
 * button gains focus, its text turns white and a selection icon slides beside it; when it loses
 * focus, its text turns gray.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.letv.tvos.paysdk.R;

public final class RetryOrPollDialog extends DialogFragment implements View.OnClickListener, View.OnFocusChangeListener {

	private RetryOrPollListener listener;
	private ImageView selectIcon;
	private TextView tipText;
	private RadioButton retryButton, pollButton;
	private ObjectAnimator focusAnimator;

	// 保存回调后显示对话框
	public final void showWithListener(FragmentManager fragmentManager, String tag, RetryOrPollListener listener) {
		// The listener must be stored before show, because onClick calls it without a null check.
		this.listener = listener;
		super.show(fragmentManager, tag);
	}

	@Override
	public final void onClick(View view) {
		// Buttons are told apart by view id; clicks from any other view are ignored.
		if (R.id.button_retry == view.getId()) {
			listener.onRetry();
		} else if (R.id.button_poll == view.getId()) {
			listener.onPoll();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, R.style.Transparent);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dialog_retry_or_poll, container, false);
		selectIcon = (ImageView) rootView.findViewById(R.id.iv_select);
		tipText = (TextView) rootView.findViewById(R.id.autopay_textView1);
		tipText.setText(getResources().getString(R.string.letv_pay_sdk_is_continue_pay));
		retryButton = (RadioButton) rootView.findViewById(R.id.button_retry);
		retryButton.setText(getResources().getString(R.string.letv_pay_sdk_retry_pay));
		// The retry button starts with focus, so it is the default choice.
		retryButton.requestFocus();
		retryButton.setOnFocusChangeListener(this);
		retryButton.setOnClickListener(this);
		pollButton = (RadioButton) rootView.findViewById(R.id.button_poll);
		pollButton.setText(getResources().getString(R.string.letv_pay_sdk_continue_pay));
		pollButton.setOnClickListener(this);
		pollButton.setOnFocusChangeListener(this);
		return rootView;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// The icon ends at the focused button's x minus this pixel margin: for a button at x 300
		// and a margin of 15, it slides from its current x to 285 over 200 ms, slowing as it
		// arrives.
		int xmargin = getResources().getDimensionPixelSize(R.dimen.s_10);
		if (hasFocus) {
			if (R.id.button_retry == view.getId()) {
				retryButton.setTextColor(getResources().getColor(R.color.white));
				focusAnimator = ObjectAnimator.ofFloat(selectIcon, "x",
						new float[] { selectIcon.getX(), retryButton.getX() - xmargin });
				focusAnimator.setDuration(200);
				focusAnimator.setInterpolator(new DecelerateInterpolator());
				focusAnimator.start();
			} else if (R.id.button_poll == view.getId()) {
				pollButton.setTextColor(getResources().getColor(R.color.white));
				focusAnimator = ObjectAnimator.ofFloat(selectIcon, "x",
						new float[] { selectIcon.getX(), pollButton.getX() - xmargin });
				focusAnimator.setDuration(200);
				focusAnimator.setInterpolator(new DecelerateInterpolator());
				focusAnimator.start();
			}
		} else {
			// Losing focus only grays the text; the icon stays until the other button gains focus.
			if (R.id.button_retry == view.getId()) {
				retryButton.setTextColor(getResources().getColor(R.color.gray));
			} else if (R.id.button_poll == view.getId()) {
				pollButton.setTextColor(getResources().getColor(R.color.gray));
			}
		}
	}

}
