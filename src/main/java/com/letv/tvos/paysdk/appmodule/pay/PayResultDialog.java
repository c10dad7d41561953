/*
 * Dialog fragment showing a payment success or failure icon and text. showWithStatus stores the
 * status and then shows the dialog, and onCreateView picks the drawable and string from that
 * status.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tvos.paysdk.R;

public final class PayResultDialog extends DialogFragment {

  public final void showWithStatus(FragmentManager fragmentManager, String tag, PayStatus status)
  {
    // The status must be set before show, because onCreateView switches on it; a null status there
    // would throw a NullPointerException.
    this.status = status;
    super.show(fragmentManager, tag);
  }

  private ImageView icon;
  private TextView statusText;
  private PayStatus status;
  private View rootView;

  public final void onCreate(Bundle savedInstanceState)
  {
    // Setting the style before super.onCreate means the dialog is built with no title and the
    // transparent theme.
    setStyle(STYLE_NO_TITLE, R.style.Transparent);
    super.onCreate(savedInstanceState);
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.dialog_pay_sucess_or_failure, null, false);
    this.icon = (ImageView)this.rootView.findViewById(R.id.iv_pay_status);
    this.statusText = (TextView)this.rootView.findViewById(R.id.tv_pay_status);
    switch (this.status) {
    case PAY_SUCESS:
      this.icon.setBackgroundResource(R.drawable.letv_scan_sucess);
      this.statusText.setText(getResources().getString(R.string.letv_pay_sdk_tv_pay_sucess));
      break;
    case PAY_FAILURE:
      this.icon.setBackgroundResource(R.drawable.letv_scan_failure);
      this.statusText.setText(getResources().getString(R.string.letv_pay_sdk_tv_pay_failure));
      break;
    }
    return this.rootView;
  }
}
