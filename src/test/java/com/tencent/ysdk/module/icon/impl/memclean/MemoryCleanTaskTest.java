/*
 * Tests MemoryAccelerator's memory clean under Robolectric, with ActivityManager replaced by a
 * shadow that makes memory figures and records kills. The test sets up three fake processes and
 * starts clean with a callback that captures the listed package names and the freed amount. It
 * then compares those results, and the shadow's kill list, with values worked out from pid × 10 KB
 * and a whitelist that holds only the app's own package.
 */
package com.tencent.ysdk.module.icon.impl.memclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;

import com.tencent.tmgp.brqihun.UnityExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryCleanTaskTest.MeasuringActivityManager.class)
public class MemoryCleanTaskTest {

    /** Gives each process pid x 10 KB and records every package killed. */
    @Implements(ActivityManager.class)
    public static class MeasuringActivityManager extends ShadowActivityManager {
        /**
         * Static so the test can read it after the shadow runs; it keeps its contents across
         * tests, hence the clear before each clean.
         */
        static final List<String> killed = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only the first pid gets a figure, matching the single-pid call MemoryAccelerator
            // makes. With the other PSS fields left at 0, getTotalPss gives 250 KB for pid 25.
            info.dalvikPss = pids[0] * 10;
            return new Debug.MemoryInfo[] {info};
        }

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // Does not call super, so the process list stays as set. Calls are recorded in order,
            // which the last assert checks.
            killed.add(packageName);
        }
    }

    @Test
    public void cleanKillsTheAppsOutsideTheWhitelist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(app.getPackageName(), 1), process("com.example.chat", 10), process("com.example.news", 25)));
        final List<String> listed = new ArrayList<String>();
        // A one-slot array lets the anonymous callback write the value; -1 shows that onFreeMemory
        // never ran.
        final long[] freed = {-1};
        MeasuringActivityManager.killed.clear();

        new MemoryAccelerator(app).clean(new CleanCallback() {
            @Override
            public void onRunningApps(List<RunningApp> apps) {
                for (RunningApp running : apps) {
                    listed.add(running.packageName);
                }
            }

            @Override
            public void onFreeMemory(long memory) {
                freed[0] = memory;
            }
        });
        // The asserts must come after this point, because clean only hands the task to
        // AsyncTask.execute and the callbacks may not have run when it returns.
        UnityExample.settle();

        assertEquals(Arrays.asList(app.getPackageName(), "com.example.chat", "com.example.news"), listed);
        // 350 is chat at 100 plus news at 250; the app's own 10 KB is left out because its package
        // is whitelisted and not killed.
        assertEquals(350, freed[0]);
        assertEquals(Arrays.asList("com.example.chat", "com.example.news"), MeasuringActivityManager.killed);
    }

    /**
     * The pid both identifies the process and sets its memory in the shadow; pkgList holds just
     * the package, which MemoryAccelerator reads as pkgList[0].
     */
    private static ActivityManager.RunningAppProcessInfo process(String packageName, int pid) {
        return new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[] {packageName});
    }
}
