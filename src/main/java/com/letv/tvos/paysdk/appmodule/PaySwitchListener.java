package com.letv.tvos.paysdk.appmodule;

/**
 * Switches the pay screen between its two pages.
 */
public interface PaySwitchListener {

  /**
   * 界面切换
   *
   * @param page 0：付款方式选择者；1：扫描二维码缴费显示界面
   */
  void switchPage(int page, boolean animate);
}
