package com.tencent.ysdk.module.icon.impl.memclean;

import java.util.List;

/**
 * Stand-in for YSDK's memory-clean listener: gets the running apps, then the memory freed (KB).
 */
public interface CleanCallback {
    void onRunningApps(List<RunningApp> apps);

    void onFreeMemory(long memory);
}
