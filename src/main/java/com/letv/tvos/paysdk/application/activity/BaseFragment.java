/*
 * Gives each page one lazily built loading dialog, calls onShow from onResume, and attaches a
 * listener to a request before starting it.
 */
package com.letv.tvos.paysdk.application.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.letv.tvos.paysdk.R;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;

/**
 * Base of the pay screen's pages: a loading dialog, requests, and onShow when the page shows.
 */
public abstract class BaseFragment extends Fragment {
    private Dialog loadingDialog;

    public void showLoading() {
        // A page not attached to an activity has no window to show a dialog in, so the call does
        // nothing.
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and reused, and show is skipped while it is already up, so
        // repeated calls never stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.Transparent);
            loadingDialog.setContentView(R.layout.dialog_loading_pay);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing when no dialog was ever built or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Called each time the page shows.
     */
    public void onShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onShow();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void sendRequest(IRequest request, OnNetworkCompleteListener listener) {
        request.setOnNetworkCompleteListener(listener);
        request.start();
    }
}
