package com.letv.tvos.paysdk.application.network;

import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckConsumerHasBuyModel;

/**
 * @描述 查询用户是否已经购买指定商品的ModelTypeToken
 */

class CheckConsumerHasBuyTypeToken extends TypeToken<CheckConsumerHasBuyModel> {
}
