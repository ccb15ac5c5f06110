package com.tencent.tauth;

/**
 * Stand-in for the QQ app's error report.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
