package com.standin.pay;

import android.app.Activity;

/**
 * Stand-in for the Alipay / WeChat Pay / UnionPay SDKs (payment services that can't run here):
 * it always answers unpaid. Paying with the user's balance is done by the server, not here.
 */
public class PayStandIn {

    /** The billing in use; tests may put another one here. */
    public static PayStandIn billing = new PayStandIn();

    /**
     * Pays an order the server has saved.
     *
     * @param payType 1 Alipay, 2 WeChat, 4 UnionPay
     * @return true when the money was taken; this stand-in never takes any
     */
    public boolean pay(Activity activity, int payType, String orderNo, double money) {
        return false;
    }
}
