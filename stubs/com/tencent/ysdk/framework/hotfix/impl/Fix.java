package com.tencent.ysdk.framework.hotfix.impl;

/**
 * Stand-in for YSDK's hot-fix marker class, which MemoryCleanTask only refers to.
 */
public class Fix {
}
