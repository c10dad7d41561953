/*
 * Callback through which the host activity hands a back-key press to the active page.
 */
package com.letv.tvos.paysdk.appmodule;

public interface BackListener {

  void onBack();
}
