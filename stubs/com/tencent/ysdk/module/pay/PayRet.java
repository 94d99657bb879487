/*
 * Part of the stand-in for Tencent YSDK (a sign-in and payment service, not rebuilt here).
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;
    public static final int PAYSTATE_PAYUNKOWN = -1;

    public int ret;
    public int flag;
    public int payState;
}
