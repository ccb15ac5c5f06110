/*
 * Runs one memory-clean pass: it takes the accelerator's running apps, drops any whose package
 * name is on the accelerator's whitelist, totals the memory of the rest and asks the accelerator
 * to kill them. The callback first receives the app list, then the freed-memory total, and is
 * passed on to the kill step.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MemoryCleanTask implements Runnable {
    final MemoryAccelerator accelerator;
    final CleanCallback listener;

    MemoryCleanTask(MemoryAccelerator memoryAccelerator, CleanCallback cleanCallback) {
        this.accelerator = memoryAccelerator;
        this.listener = cleanCallback;
    }

    @Override
    public void run() {
        List<RunningApp> list = this.accelerator.getRunningApps(false);
        this.listener.onRunningApps(list);
        Log.d("YSDK MemoryAccelerate", "appList: " + list);
        // A null or empty list reports zero freed memory and skips filtering and killing.
        if (list == null || list.isEmpty()) {
            this.listener.onFreeMemory(0L);
            return;
        }
        if (this.accelerator.whiteList != null && !this.accelerator.whiteList.isEmpty()) {
            Iterator<RunningApp> appIterator = list.iterator();
            while (appIterator.hasNext()) {
                RunningApp app = appIterator.next();
                Iterator<String> whiteIterator = this.accelerator.whiteList.iterator();
                while (whiteIterator.hasNext()) {
                    // Removal goes through the iterator, so the list is changed in place without
                    // breaking the loop.
                    if (whiteIterator.next().equals(app.packageName)) {
                        appIterator.remove();
                        // One match is enough, so stop scanning the whitelist and move to the next
                        // app.
                        break;
                    }
                }
            }
        }
        ArrayList<String> packagesToKill = new ArrayList<>();
        long freedMemory = 0;
        for (RunningApp killApp : list) {
            packagesToKill.add(killApp.packageName);
            // Example: if apps using 30 and 50 remain, 80 is reported.
            freedMemory += killApp.memory;
        }
        Log.d("YSDK MemoryAccelerate", "pkgToKill----->" + packagesToKill.toString() + "memFree--->" + freedMemory);
        // The total is reported before the kill is requested, so it is an estimate rather than a
        // measured result.
        this.listener.onFreeMemory(freedMemory);
        this.accelerator.killPackages(packagesToKill, this.listener);
    }
}
