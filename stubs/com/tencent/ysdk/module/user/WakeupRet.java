package com.tencent.ysdk.module.user;

/**
 * Stand-in for YSDK's wake-up result: the account that woke the app, and the flag YSDK gives it.
 */
public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
    public String open_id;
}
