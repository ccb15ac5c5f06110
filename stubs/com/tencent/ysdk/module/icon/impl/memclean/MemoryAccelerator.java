package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for YSDK's memory accelerator, working through Android's ActivityManager: it lists the
 * running app processes with their memory and kills the background processes of the packages it
 * is given. Its whitelist holds the app's own package; clean runs a MemoryCleanTask in the
 * background.
 */
public class MemoryAccelerator {
    final List<String> whiteList = new ArrayList<String>();
    private final Context context;
    private final ActivityManager activityManager;

    public MemoryAccelerator(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        whiteList.add(context.getPackageName());
    }

    public void clean(CleanCallback callback) {
        AsyncTask.execute(new MemoryCleanTask(this, callback));
    }

    // System apps are listed only when includeSystem is true.
    List<RunningApp> getRunningApps(boolean includeSystem) {
        List<RunningApp> apps = new ArrayList<RunningApp>();
        for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
            RunningApp app = new RunningApp();
            app.packageName = process.pkgList[0];
            if (!includeSystem && isSystemApp(app.packageName)) {
                continue;
            }
            Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[] {process.pid});
            if (memoryInfo != null && memoryInfo.length > 0 && memoryInfo[0] != null) {
                app.memory = memoryInfo[0].getTotalPss();
            }
            apps.add(app);
        }
        return apps;
    }

    void killPackages(List<String> packages, CleanCallback callback) {
        for (String packageName : packages) {
            activityManager.killBackgroundProcesses(packageName);
        }
    }

    private boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
