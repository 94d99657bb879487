/*
 * SDKHelper reports payment success, failure and cancel through this.
 */
package com.dorrivan.integrate.callback;

public interface GameNewPayCallBack {
    void payTransactionId(String transactionId);

    void paySuccess();

    void payFail();

    void payCancel();
}
