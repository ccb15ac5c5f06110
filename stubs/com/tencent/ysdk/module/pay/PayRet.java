package com.tencent.ysdk.module.pay;

/**
 * Stand-in for YSDK's payment result: ret 0 with a payState, or a flag when the payment did not go
 * through.
 */
public class PayRet {
    public int ret;
    public int flag;
    public String msg;
    public int platform;
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo;
}
