/*
 * Callback for the single button of a ReloadDialog.
 */
package com.letv.tvos.paysdk.appmodule;

public interface ReloadListener {

    public void onRetry();

}
