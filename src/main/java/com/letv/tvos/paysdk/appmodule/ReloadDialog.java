/*
 * Dialog that shows a message and a single button whose click is passed to a ReloadListener. One
 * constructor builds the load-failure form with a reload label. The other shows a caller-supplied
 * error message under a confirm label. Both use the same dialog_reload layout and
 * R.style.Transparent, and neither closes the dialog on click; listeners dismiss it themselves.
 */
package com.letv.tvos.paysdk.appmodule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.letv.tvos.paysdk.R;

public final class ReloadDialog extends Dialog implements OnClickListener {

    /**
     * Receives every button click; it may be null, and then a click has no effect.
     */
    private ReloadListener listener;

    public ReloadDialog(final Context context, final ReloadListener listener) {
        super(context, R.style.Transparent);
        this.listener = listener;
        // Load-failure form: fixed reload label and fixed failure text.
        View retryLayoutView = View.inflate(context,
                R.layout.dialog_reload, null);
        Button retryButton = (Button) retryLayoutView
                .findViewById(R.id.bt_reload);
        retryButton.setText(context.getResources().getString(
                R.string.letv_pay_sdk_reload));
        retryButton.setOnClickListener(this);
        ((TextView)retryLayoutView.findViewById(R.id.tv_load_desc))
            .setText(context.getResources().getString(
                    R.string.letv_pay_sdk_load_failure));
        setContentView(retryLayoutView);
    }

    public ReloadDialog(final Context context, final ReloadListener listener,
            final String errorMessage) {
        super(context, R.style.Transparent);
        this.listener = listener;
        // Error form: the description comes from the caller and the button confirms instead of
        // reloading.
        View retryLayoutView = View.inflate(context,
                R.layout.dialog_reload, null);
        ((TextView)retryLayoutView.findViewById(
                R.id.tv_load_desc)).setText(errorMessage);
        Button quitButton = (Button) retryLayoutView
                .findViewById(R.id.bt_reload);
        quitButton.setText(context.getResources().getString(
                R.string.letv_pay_sdk_sure));
        quitButton.setOnClickListener(this);
        setContentView(retryLayoutView);
    }

    @Override
    public final void onClick(final View view) {
        // The dialog stays open here; ErrorExitListener and RetryOrderListener each call dismiss
        // before acting.
        if (listener != null)
            listener.onRetry();
    }

}
