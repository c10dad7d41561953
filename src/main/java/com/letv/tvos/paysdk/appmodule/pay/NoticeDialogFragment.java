/*
 * Shows a ReloadDialog with the load-failure text and, when the user presses its retry action,
 * closes itself and then calls the NoticeDialogListener handed to show.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.letv.tvos.paysdk.R;
import com.letv.tvos.paysdk.appmodule.ReloadDialog;
import com.letv.tvos.paysdk.appmodule.ReloadListener;

/**
 * A notice with a confirm button, which tells the listener.
 */
public final class NoticeDialogFragment extends DialogFragment implements ReloadListener {
    private NoticeDialogListener listener;

    /**
     * The listener lives only in this field and not in the fragment's arguments, so a fragment the
     * system re-creates has none, and onRetry then only dismisses.
     */
    public final void show(FragmentManager fragmentManager, String tag, NoticeDialogListener listener) {
        this.listener = listener;
        super.show(fragmentManager, tag);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ReloadDialog(getActivity(), this, getResources().getString(R.string.letv_pay_sdk_load_failure));
    }

    /**
     * Dismisses first, so the listener runs with the notice already gone.
     */
    @Override
    public final void onRetry() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
