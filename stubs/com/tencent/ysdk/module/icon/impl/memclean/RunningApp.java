package com.tencent.ysdk.module.icon.impl.memclean;

/**
 * Stand-in for YSDK's running app: a process's package and its memory (KB, 0 when the system
 * gives none).
 */
public class RunningApp {
    public String packageName;
    public long memory;

}
