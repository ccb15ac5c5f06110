package com.tencent.ysdk.framework.common;

/**
 * Stand-in for YSDK's sign-in platforms.
 */
public enum ePlatform {
    None(0), QQ(1), WX(2), Guest(3);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
