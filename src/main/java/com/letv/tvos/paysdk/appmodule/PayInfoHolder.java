/*
 * Contract for storing developer info and the payment type list on the host, so pages can set and
 * read them.
 */
package com.letv.tvos.paysdk.appmodule;

import com.letv.tvos.paysdk.appmodule.payway.model.DevInfo;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;

import java.util.List;

public interface PayInfoHolder {

  void setDevInfo(DevInfo devInfo);
  
  void setPaymentTypes(List<PaymentTypeModel> types);

  List<PaymentTypeModel> getPaymentTypes();

  DevInfo getDevInfo();

}
