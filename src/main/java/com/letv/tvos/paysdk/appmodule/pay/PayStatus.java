/*
 * The two outcomes a payment screen can display.
 */
package com.letv.tvos.paysdk.appmodule.pay;

enum PayStatus {
	PAY_SUCESS, PAY_FAILURE;
}
